/*
 * Shows a bar chart of daily step counts for the seven days ending on a chosen date. onCreate
 * builds the loading dialog, title bar, date button and chart renderer in initView, then starts
 * AsyncTaskGetTumbleAndSteps. That task reads the device ID and time zone from the
 * "deviceinformation" preferences and asks GetTumbleAndStepsDAL for the range; on a zero state it
 * refills the single series and repaints. The date button's text is the shared state: it holds the
 * end date in yyyy-MM-dd form, the task reads it, and the picker dialog rewrites it and starts a
 * fresh task on confirm.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetTumbleAndStepsDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.TumbleAndStepsModel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StepActivity extends Activity {

	/**
	 * Built in addChartView; onPostExecute changes the series and renderer in place and only calls
	 * repaint on this view.
	 */
	private GraphicalView mChartView;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	private Context context;
	private SharedPreferences deviceinformationsp;
	private Resources res;

	private Button TimeBtn;
	private TextView centerTitle;
	private ImageView buttonLeft;
	private LinearLayout ChartViewLinearLayout;
	private ProgressDialog progressDialog;
	private AsyncTaskGetTumbleAndSteps taskGetTumbleAndSteps;
	private GetTumbleAndStepsDAL getTumbleAndStepsDAL;
	/**
	 * Replaced by the DAL's list on each successful load and read only in onPostExecute.
	 */
	private ArrayList<TumbleAndStepsModel> tumbleAndStepsModelList;

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.step_view);
		// Each task run reads the device ID and time zone from these preferences, so they must be
		// loaded before the task starts.
		deviceinformationsp = this.getSharedPreferences("deviceinformation",
				Context.MODE_PRIVATE);
		this.context = this;
		res = context.getResources();
		// initView runs before the task is created because it builds progressDialog and the chart
		// that onPostExecute dismisses and repaints.
		initView();
		tumbleAndStepsModelList = new ArrayList<TumbleAndStepsModel>();
		getTumbleAndStepsDAL = new GetTumbleAndStepsDAL();
		// The dialog's cancel listener reads this field when it fires, so it always cancels the
		// task stored here last.
		taskGetTumbleAndSteps = new AsyncTaskGetTumbleAndSteps();
		taskGetTumbleAndSteps.execute();
		progressDialog.show();
	}

	private void initView() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(res.getString(R.string.app_dialog_load));
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so cancelling the
		// spinner leaves the chart's previous bars untouched.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				taskGetTumbleAndSteps.cancel(true);
			}
		});
		buttonLeft = (ImageView) findViewById(R.id.main_title_button_left);
		buttonLeft.setImageResource(R.drawable.back_btn);
		buttonLeft.setVisibility(View.VISIBLE);
		buttonLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				StepActivity.this.finish();
			}
		});
		centerTitle = (TextView) findViewById(R.id.main_title_textview_center);
		centerTitle.setText(R.string.LeftFragment_Step_title);
		centerTitle.setVisibility(View.VISIBLE);
		TimeBtn = (Button) findViewById(R.id.TimeBtn);
		// The picker and the task both parse this text back, so it must stay in yyyy-MM-dd form.
		TimeBtn.setText(getNowTimeStr());
		TimeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialogTimePicker(TimeBtn);
			}
		});
		String seriesTitle = res.getString(R.string.LeftFragment_Step_steps);
		XYSeries series = new XYSeries(seriesTitle);
		mDataset.addSeries(series);
		mCurrentSeries = series;
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setColor(Color.CYAN);
		renderer.setFillBelowLine(false);
		renderer.setFillPoints(true);
		renderer.setPointStyle(PointStyle.CIRCLE);
		renderer.setLineWidth(3);
		mRenderer.addSeriesRenderer(renderer);

		// set some renderer properties
		mRenderer.setLabelsTextSize(20.0f);
		mRenderer.setAxisTitleTextSize(30.0f);
		mRenderer.setChartTitleTextSize(50.0f);
		mRenderer.setLegendTextSize(30.0f);
		mRenderer.setPointSize(8.0f);// about X Y Points
		// Starting axis ranges. Bars are placed at x = 10, 20, … 70 for seven days, so 0–80 leaves
		// one empty slot of 10 at each end. The Y maximum is overwritten after every successful
		// load.
		mRenderer.setYAxisMin(0);
		mRenderer.setYAxisMax(1000);
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(80);
		
		mRenderer.setShowGrid(true);
		// Numeric X labels only until the first load, which sets the count to 0 and uses day text
		// labels instead.
		mRenderer.setXLabels(8);
		mRenderer.setYLabels(10);
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);

		mRenderer.setChartTitle(res.getString(R.string.LeftFragment_Histogram));
		mRenderer.setXTitle(res.getString(R.string.LeftFragment_Date));
		mRenderer.setYTitle(res.getString(R.string.LeftFragment_Step_steps));

		mRenderer.setMarginsColor(Color.WHITE);
		mRenderer.setBarSpacing(0.5f);
		
		mRenderer.setMargins(new int[] { 100, 60, 40, 80 });
		
		mCurrentRenderer = renderer;

		// Series renderer 0 is the one added above, so these value-label settings apply to the
		// steps series.
		SimpleSeriesRenderer simpleSeriesRenderer = mRenderer
				.getSeriesRendererAt(0);
		simpleSeriesRenderer.setDisplayChartValues(true);
		simpleSeriesRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
		simpleSeriesRenderer.setChartValuesTextSize(18.0f);
		simpleSeriesRenderer.setDisplayChartValuesDistance(2);
		simpleSeriesRenderer.setHighlighted(true);

		// mChartView is still null on the call from onCreate, so the chart is added here exactly
		// once.
		if (mChartView == null) {
			ChartViewLinearLayout = (LinearLayout) findViewById(R.id.ChartViewLinearLayout);
			addChartView();
			ChartViewLinearLayout.setClickable(false);
			// Returning true consumes every touch on the container as well as on the chart itself.
			ChartViewLinearLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					return true;
				}
			});
		}
	}

	/**
	 * Builds the chart on the current dataset and renderer and adds it to the chart container.
	 */
	private void addChartView() {
		// With one series, STACKED draws plain bars. The view is built on the current mDataset and
		// mRenderer objects, which is why onRestoreInstanceState rebuilds it after swapping them.
		mChartView = ChartFactory.getBarChartView(this, mDataset, mRenderer,
				BarChart.Type.STACKED);
		mChartView.setClickable(false);
		// swallow touches so the chart cannot be panned or zoomed
		mChartView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		ChartViewLinearLayout.addView(mChartView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

	private void AlertDialogTimePicker(final TextView txtview) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialog = View.inflate(this, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.date_picker);

		builder.setView(dialog);
		// Splits the button text into year, month and day. DatePicker months are zero-based, so a
		// text month of 03 becomes 2. Text that is not three dash-separated numbers throws here.
		String Time[] = txtview.getText().toString().trim().split("-");
		datePicker.init(Integer.valueOf(Time[0]),
				Integer.valueOf(Time[1]) - 1, Integer.valueOf(Time[2]), null);

		builder.setTitle(res.getString(R.string.date_start));
		builder.setPositiveButton(res.getString(R.string.btn_confirm),
				new DialogInterface.OnClickListener()

				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// Adds 1 back to the zero-based month and zero-pads month and day, so the
						// text keeps the yyyy-MM-dd form that getDate and this dialog parse.
						sb.append(String.format(
								"%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));

						txtview.setText(sb);
						dialog.cancel();
						// An AsyncTask instance can execute only once, so each confirm creates a
						// new one and stores it for the cancel listener and onDestroy.
						taskGetTumbleAndSteps = new AsyncTaskGetTumbleAndSteps();
						taskGetTumbleAndSteps.execute();
						progressDialog.show();
					}
				});

		builder.setNegativeButton(res.getString(R.string.btn_cancle),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}

	private String getNowTimeStr() {
		// Returns null if formatting throws.
		String dateStr = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			dateStr = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * Returns the date lying i days before curDate.
	 *
	 * @param curDate
	 *            (YYYY-MM-DD)
	 * @throws ParseException
	 */
	public String getDate(String curDate, int i) throws ParseException {
		DateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date dateTemp = formatDate.parse(curDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateTemp);
		// Steps back by setting DAY_OF_YEAR to the current day minus i. The default lenient
		// Calendar rolls values below 1 into the prior year: for example, day-of-year 3 minus 6
		// gives -3, which lands in late December.
		int temp = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(Calendar.DAY_OF_YEAR, temp - i);
		String strDate = formatDate.format(calendar.getTime());
		return strDate;
	}

	class AsyncTaskGetTumbleAndSteps extends
			AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {

			getTumbleAndStepsDAL = new GetTumbleAndStepsDAL();
			try {
				// With i = 6 the request covers seven days, from six days before the button date
				// through the button date. DeviceID falls back to -1 and TimeZone to an empty
				// string when they are not stored.
				getTumbleAndStepsDAL.getTumbleAndSteps(context,
						deviceinformationsp.getInt("DeviceID", -1),
						getDate(TimeBtn.getText().toString().trim(), 6),
						TimeBtn.getText().toString().trim(),
						deviceinformationsp.getString("TimeZone", ""));
			} catch (ParseException e) {
				// On a parse failure no request is made, yet returnState is still read from the
				// fresh DAL created above.
				e.printStackTrace();
			}

			return getTumbleAndStepsDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only a zero state refills the chart; any other value keeps the old bars and just
			// closes the spinner.
			if (result == 0) {
				mCurrentSeries.clear();
				// Numeric X labels are turned off and the old day labels cleared, so that only the
				// day text labels added below appear.
				mRenderer.setXLabels(0);
				mRenderer.clearXTextLabels();
				tumbleAndStepsModelList = getTumbleAndStepsDAL
						.returnTumbleAndStepsModelList();
				int i;
				double x;
				double y;
				int max = -1;
				for (i = 1; i <= tumbleAndStepsModelList.size(); i++) {
					// Bar i (1-based) sits at x = 10·i, so a seven-item list fills x = 10 to 70
					// inside the 0–80 axis.
					x = i * 10;
					y = tumbleAndStepsModelList.get(i - 1).Steps;
					mCurrentSeries.add(x, y);

					// The label is characters 8–9 of Created, which is the day when Created starts
					// with yyyy-MM-dd. Created must be at least 10 characters long.
					mRenderer.addXTextLabel(i * 10, tumbleAndStepsModelList
							.get(i - 1).Created.substring(8, 10));
					if (tumbleAndStepsModelList.get(i - 1).Steps > max) {
						max = tumbleAndStepsModelList.get(i - 1).Steps;
					}
				}
				// Adds 100 of headroom above the tallest bar; for example, a top of 850 steps
				// gives an axis up to 950. With an empty list max stays -1, so the axis tops out
				// at 99.
				mRenderer.setYAxisMax(max + 100);
				mChartView.repaint();
			}
			// Dismissed after every result, whether or not the chart was refilled.
			progressDialog.dismiss();
		}
	}

	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);

		mDataset = (XYMultipleSeriesDataset) savedState
				.getSerializable("dataset");

		mRenderer = (XYMultipleSeriesRenderer) savedState
				.getSerializable("renderer");

		// The series and renderer saved on their own are separate copies, so the ones inside the
		// restored dataset and renderer are taken instead.
		mCurrentSeries = mDataset.getSeriesAt(0);

		mCurrentRenderer = (XYSeriesRenderer) mRenderer.getSeriesRendererAt(0);

		// The chart built in onCreate draws the objects replaced above, so it is rebuilt on the
		// restored ones; otherwise later loads would never show.
		ChartViewLinearLayout.removeView(mChartView);
		addChartView();
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
	}

	@Override
	protected void onDestroy() {
		// When the screen is destroyed (e.g. rotated) while loading, the task is cancelled and the
		// spinner closed, so its window does not leak and no late result touches it.
		taskGetTumbleAndSteps.cancel(true);
		progressDialog.dismiss();
		super.onDestroy();
	}

}
