/*
 * Shows a bar chart of daily step counts for the seven days ending at a chosen date, plus the step
 * count for that date alone, for the device ID held in shared preferences. onCreate builds a
 * one-series AChartEngine dataset and renderer, reads the device ID and time zone, and through
 * init sets dateStr to today, with startTime six days earlier and endTime equal to dateStr. The
 * previous and next buttons, the date dialog and each onResume update those date fields, show the
 * spinner and start an AsyncLoader. The loader fetches two step lists in the background, then
 * redraws the series, the Y maximum and the labels on the UI thread. The loader reads startTime
 * and endTime from the activity, so they must be set before each execute.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView;
import com.peltera.NewestGps2013_Baidu_gax.logic.StepDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.TotalFuelDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.StepModel;
import com.peltera.NewestGps2013_Baidu_gax.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.peltera.NewestGps2013_Baidu_gax.util.MDatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class TotalFuelActivity extends Activity{
	private Context context;
	private Resources res;
	private StepModel stepModel;
	private TotalFuelModel totalFuelModel;
	private StepDAL stepDAL;
	/**
	 * Results of the seven-day query drawn as bars. The background task replaces it, and
	 * onPostExecute reads it. If a fetch throws, it keeps whatever it held before.
	 */
	private List<StepModel> stepList = new ArrayList<StepModel>();
	/**
	 * Results of the query for endTime alone, used for the text line above the chart.
	 */
	private List<StepModel> stepList2 = new ArrayList<StepModel>();
	private TextView monthFuelTxt;
	private TextView dayAvgFuelTxt;
	
	private Button beforeBtn;
	private Button dateBtn;
	private Button nextBtn;
	/**
	 * End date as a yyyy-MM-dd string, shown on dateBtn and parsed by the previous and next
	 * buttons.
	 */
	private String dateStr;
	private TotalFuelDAL totalFuelDAL;
	private SharedPreferences deviceinformationsp;
	private ProgressDialog mProgressDialogDownload;
	private int deviceId;
	private ImageView buttonLeft;
	private TextView centerTitle;
	private String TimeZoneStr;
	private Calendar calendar;
	/**
	 * Start of the queried range, always derived as six days before endTime, so the range covers
	 * seven days with both ends included.
	 */
	private String startTime;
	private String endTime;
	private SimpleDateFormat dateFormat;
	public static final String TYPE = "type";
	private MDatePickerDialog mDatePickerDialog;
	
	private TextView totalFuel_stepTxt,totalFuel_stepTxt_content;
	private GraphicalView mChartView;
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
	private XYSeries mCurrentSeries;
	private XYSeriesRenderer mCurrentRenderer;
	private String mDateFormat;
	private AppData appData;
	private View timePickView;
	private PopupWindow popupWindow;
	private WheelView timePicker_Year = null, timePicker_Month = null, timePicker_Day = null,
			timePicker_Hour = null, timePicker_Min = null;
	private Button popWinComfirmBtn, popWinCancelBtn;
	private String[] year, month, day, hour, mins;

	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// This runs after onCreate and before onResume, so the restored dataset and renderer
		// replace the ones built in onCreate. The chart view created in onResume then draws the
		// restored objects. The series and renderer saved on their own are separate copies, so the
		// ones inside the restored dataset and renderer are taken instead.
		mDataset = (XYMultipleSeriesDataset) savedState.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mCurrentSeries = mDataset.getSeriesAt(0);
		mCurrentRenderer = (XYSeriesRenderer) mRenderer.getSeriesRendererAt(0);
		mDateFormat = savedState.getString("date_format");
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The dataset and renderer carry the chart's points and settings across recreation under
		// these keys.
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_series", mCurrentSeries);
		outState.putSerializable("current_renderer", mCurrentRenderer);
		outState.putString("date_format", mDateFormat);
	}
	
	
    @Override
    @SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, or Android refuses the
        // request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.totalfuel); 
        
        context = this;
		res = context.getResources();
		deviceinformationsp = getSharedPreferences("deviceinformation",Context.MODE_PRIVATE);
        appData = (AppData) this.getApplicationContext();
		
		// Shared formatter with the same pattern that getDate and getNowTimeStr produce, so date
		// strings parse back and forth.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		
		 String title = "步数" ;
		    // The single series at index 0. onPostExecute clears and refills it in place, and
		    // onRestoreInstanceState looks it up by that index.
		    XYSeries series = new XYSeries(title);
		    mDataset.addSeries(series);
		    mCurrentSeries = series;
		    XYSeriesRenderer renderer = new XYSeriesRenderer();
		    renderer.setColor(Color.GREEN);
		    
		    renderer.setFillBelowLine(false);
		    renderer.setFillPoints(true);
		    renderer.setPointStyle(PointStyle.CIRCLE);
		    renderer.setLineWidth(5);
		    mRenderer.addSeriesRenderer(renderer);
		    mRenderer.setBarWidth(60);
		    mRenderer.setLabelsTextSize(18);
		    mRenderer.setLabelsColor(Color.BLACK);
		    mRenderer.setAxisTitleTextSize(20);
		    mRenderer.setChartTitleTextSize(20);
		    mRenderer.setAxesColor(Color.BLACK);
		    mRenderer.setLabelsColor(Color.BLACK);
		    // An X range of -0.5 to 7 leaves room around bars at x 0 to 6. The Y maximum set here
		    // is replaced after each load.
		    mRenderer.setYAxisMin(-0.1);
		    mRenderer.setYAxisMax(1000);
		    mRenderer.setXAxisMin(-0.5);
		    mRenderer.setXAxisMax(7);
		    mRenderer.setXLabelsAlign(Align.CENTER);
		    mRenderer.setXLabelsPadding(10);
		    mRenderer.setXLabelsAngle(8);
		    // The later setXLabels(7) call overrides this value until onPostExecute sets it back
		    // to 0.
		    mRenderer.setXLabels(0);
		    // Settings on the series renderer draw each bar's value centred above it.
		    SimpleSeriesRenderer r =mRenderer.getSeriesRendererAt(0);
		    r.setDisplayChartValues(true);
		    r.setChartValuesTextAlign(Align.CENTER);
		    r.setChartValuesTextSize(35);		  
		    r.setDisplayChartValuesDistance(2);
		    r.setHighlighted(true);
		    mRenderer.setShowGrid(true);
		    mRenderer.setXLabels(7);
		    mRenderer.setYLabels(5);
		    mRenderer.setChartTitle(res.getString(R.string.totalFuel_monthDayFuel));
		    mRenderer.setXTitle(res.getString(R.string.avgFuel_date));
		    mRenderer.setYTitle(res.getString(R.string.totalFuel_dayFuelUnit));
		    mRenderer.setMarginsColor(Color.WHITE);
		    // AChartEngine margins are given as top, left, bottom and right.
		    mRenderer.setMargins(new int[] {20, 30, 20, 0 });
		    mRenderer.setLegendTextSize(20);
		    mRenderer.setFitLegend(true);
		    // The chart pans only horizontally and does not zoom on either axis.
		    mRenderer.setPanEnabled(true, false);
		    mRenderer.setZoomEnabled(false, false);
		    
		    mCurrentRenderer = renderer;
        
		    
        totalFuelDAL = new TotalFuelDAL();
        stepDAL = new StepDAL();
        // A missing device ID reads as 0, and a missing time zone as the default string.
        deviceId = deviceinformationsp.getInt("DeviceID", 0);
		TimeZoneStr = deviceinformationsp.getString("TimeZone",
				"China Standard Time");
		
        // init must run before the listeners below are attached, because it looks up the buttons.
        // It also sets dateStr before onResume starts the first load.
        init();
        
        beforeBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Moves the end date back one calendar month, keeping the day. Calendar clamps the
				// day, so the 31st moved into a 30-day month becomes the 30th. A parse failure
				// leaves everything unchanged and starts no load.
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, -1);
					dateStr=dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);	
					startTime = getDate(dateStr, 6);
					endTime = dateStr;
					// The spinner shown here is dismissed in onPostExecute.
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}			
			}        	
        });
        
        nextBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Mirror of the previous button: moves the end date forward one month, then
				// recomputes the range and reloads.
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					date= dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.MONTH, 1);
					dateStr=dateFormat.format(calendar.getTime());
					setDateBtnTxt(dateStr);
					startTime = getDate(dateStr, 6);
					endTime = dateStr;
					mProgressDialogDownload.show();
					new AsyncLoader().execute(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}			
			}        	
        });
        dateBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens the date dialog, which writes the picked date into dateBtn and starts a
				// load.
				AlertDialogTimePicker(dateBtn);
			}
        	
        });
        
        // monthOfYear is zero-based, so 1 is added and months below 10 get a leading zero:
        // monthOfYear 2 gives "-03".
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if(monthOfYear+1<10){
					dateStr = year+"-0"+(monthOfYear+1);
				}else{
					dateStr = year+"-"+(monthOfYear+1);
				}	
				setDateBtnTxt(dateStr);
				Date date = new Date();
				try {
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				calendar.setTime(date);
				mProgressDialogDownload.show();
				new AsyncLoader().execute(dateStr);
			}
		};
		calendar = Calendar.getInstance();
		// The dialog starts at the current year and the zero-based current month.
		mDatePickerDialog = new MDatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
		
    }
    
    private void setDateBtnTxt(String dateStr) {
    	dateBtn.setText(dateStr);
	}
	
    /**
     * Runs both step queries on a worker thread. onPostExecute then updates the views and chart on
     * the UI thread, where touching views is allowed.
     */
    class AsyncLoader extends AsyncTask<String, Integer, TotalFuelModel> {
        @Override
        protected TotalFuelModel doInBackground(String... params) {
           try {	
        	   // steps for the 7 days up to endTime
        	   stepDAL = new StepDAL();
        	   stepDAL.getStepsData(context, deviceId, startTime, endTime, TimeZoneStr);
        	   stepList = stepDAL.returnStepList();
        	   
        	   // steps for endTime only
        	   stepDAL = new StepDAL();
        	   stepDAL.getStepsData(context, deviceId, endTime, endTime, TimeZoneStr);
        	   stepList2 = stepDAL.returnStepList();
        	   
			} catch (Exception e ) {
				e.printStackTrace();
			}
            return totalFuelModel;
        }
        

		@Override
		protected void onPostExecute(TotalFuelModel totalFuelModel) {
			// Dismissing first closes the spinner even if drawing below throws.
			mProgressDialogDownload.dismiss();
			// Clearing before either branch keeps bars from an earlier range from staying on
			// screen.
			mCurrentSeries.clear();
			// The text shows the first entry of the single-day result. An empty result falls back
			// to endTime with a count of 0.
			if(stepList2.size()!=0){
				totalFuel_stepTxt.setText(stepList2.get(0).date+" 步数："); 
				totalFuel_stepTxt_content.setText(stepList2.get(0).steps +"");
			}else{
				totalFuel_stepTxt.setText(endTime+" 步数："); 
				totalFuel_stepTxt_content.setText("0");
			}
				
			try {
			      // With no numeric x labels and the old date labels cleared, only the date text
			      // labels added in the loop are drawn under the bars.
			      mRenderer.setXLabels(0);
			      mRenderer.clearXTextLabels();
			      int length = 7;
			      // Exactly seven entries are read, with index k as the bar's x position and its
			      // date as the x label. Fewer than seven entries throws here, and the catch below
			      // then shows "No Data" and puts seven zero bars in place of those added.
			      for (int k = 0; k < length; k++) {
			        double x =  k;
			        // The step count goes through a string to a double, so 4321 becomes 4321.0.
			        double y = Double.parseDouble(stepList.get(k).steps+""); 
			        Log.v("steps", stepList.get(k).steps+"");
			        mCurrentSeries.add(x, y);
			        mRenderer.addXTextLabel(x, stepList.get(k).date);
			      }
			      // The maximum is taken over every entry in the list, not only the seven drawn. A
			      // highest count of 5000 gives a Y maximum of 6000.
			      int temp = 0;
			      for(int i=0 ;i<stepList.size(); i++){
			    	  if(temp < stepList.get(i).steps){
			    		  temp = stepList.get(i).steps;
			    	  }
			      }	 	
			      // leave 20% headroom above the highest bar
			      double d_max = temp + temp*0.2;
			      mRenderer.setYAxisMax(d_max);
			      // Clears any "No Data" text left from an earlier failed load.
			      monthFuelTxt.setText("");
			      dayAvgFuelTxt.setText("");
			      
			      // The series changed in place, so the view has to be told to redraw.
			      mChartView.repaint();
					
			} catch (Exception e) {
				e.printStackTrace();			
				monthFuelTxt.setText("No Data");
				dayAvgFuelTxt.setText("No Data");
				mCurrentSeries.clear();
				
				  for (int k = 0; k < 7; k++) {
				        double x =  k;
				        double y =  0d;
				        mCurrentSeries.add(x, y);
				      }
				  mChartView.repaint();
			}
		}
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// The dialog is built on the first resume only, so a load still running from an earlier
		// resume dismisses the same dialog. Because it cannot be cancelled, it stays up until
		// onPostExecute dismisses it.
		if (mProgressDialogDownload == null) {
			mProgressDialogDownload = new ProgressDialog(context);
	        mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
	        mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mProgressDialogDownload.setCancelable(false);
		}
      	mProgressDialogDownload.show();
      	
		// Every resume reloads with the current date fields, including a return from another
		// screen. On the first resume the chart view does not exist yet. This works because
		// onPostExecute is posted to the UI thread and cannot run until onResume returns, by which
		// time mChartView is set.
		new AsyncLoader().execute(dateStr);
        // The chart view is created once and bound to mDataset and mRenderer. Later changes to
        // those objects appear through repaint.
        if (mChartView == null) {
            LinearLayout layout = (LinearLayout) findViewById(R.id.totalfuel_chart);
            
            mChartView = ChartFactory.getBarChartView(this, mDataset,
                    mRenderer, BarChart.Type.DEFAULT);
               
            layout.addView(mChartView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
        } 
	}
    
    @Override
	protected void onDestroy() {
		// A screen destroyed (e.g. rotated) while loading closes its spinner, so its window does
		// not leak. The spinner exists only once the screen has resumed.
		if (mProgressDialogDownload != null) {
			mProgressDialogDownload.dismiss();
		}
		super.onDestroy();
	}
    
	/**
	 * Looks up the title bar, buttons and text views, prepares the wheel picker layout, and sets
	 * the first date range to the seven days ending today.
	 */
	private void init(){
    	buttonLeft = (ImageView) findViewById(R.id.main_title_button_left);
		buttonLeft.setImageResource(R.drawable.back_btn);
		buttonLeft.setVisibility(View.VISIBLE);
		buttonLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the previous one.
				finish();
			}
		});
		centerTitle = (TextView) findViewById(R.id.main_title_textview_center);
		centerTitle.setText("健康");
		centerTitle.setVisibility(View.VISIBLE);
		
		totalFuel_stepTxt = (TextView) findViewById(R.id.totalFuel_stepTxt);
		totalFuel_stepTxt_content = (TextView) findViewById(R.id.totalFuel_stepTxt_content);
		
    	beforeBtn = (Button) findViewById(R.id.totalFuel_beforeBtn);
    	dateBtn = (Button) findViewById(R.id.totalFuel_dataBtn);
    	nextBtn = (Button) findViewById(R.id.totalFuel_nextBtn);
		
    	monthFuelTxt = (TextView) findViewById(R.id.totalFuel_monthFuelTxt_content);
    	dayAvgFuelTxt = (TextView) findViewById(R.id.totalFuel_dayFuelTxt_content);
		
		// Inflates the wheel date-time picker layout, then looks up its two buttons and five
		// wheels.
		timePickView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.timepicker_view, null, true);
		
		popWinComfirmBtn = (Button) timePickView.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Year = (WheelView) timePickView.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView.findViewById(R.id.timepicker_minutes);
		
		initiWheelView();
		// Today becomes the end date. A parse failure in getDate is ignored and leaves startTime
		// unset.
		dateStr = getNowTimeStr();
		try {
			startTime = getDate(dateStr, 6);
		} catch (Exception e) {			
		}
		endTime = dateStr;
		
		setDateBtnTxt(dateStr);
		
    }
    
    /**
     * Formats the current time as yyyy-MM-dd in the default time zone. It returns null only if
     * formatting throws.
     */
    private String getNowTimeStr(){
    	String str = null;
    	try {
    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        	Date curDate = new Date(System.currentTimeMillis());
        	str = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return str;
    }
    
    /**
     * Shows a DatePicker set to today. Confirming writes the picked date into txtview, sets the
     * range and starts a load. Dismissing the dialog changes nothing.
     */
    private void AlertDialogTimePicker(final TextView txtview) {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    	
    	View view = View.inflate(this, R.layout.date_time_dialog, null);
    	final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);

    	alertDialog.setView(view);

    	Calendar cal = Calendar.getInstance();
    	cal.setTimeInMillis(System.currentTimeMillis());
    	datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal
    	  .get(Calendar.DAY_OF_MONTH), null);

    	 
    	alertDialog.setTitle(res.getString(R.string.date_start));
    	alertDialog.setPositiveButton(res.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {

    	 @Override
    	 public void onClick(DialogInterface dialog, int which) {

    	  StringBuffer sb = new StringBuffer();

    	  // DatePicker months are zero-based, so 1 is added and both month and day are
    	  // zero-padded: month index 0 and day 5 give "-01-05".
    	  sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
    	    datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
    	  
    	  txtview.setText(sb);

    	  dialog.cancel();
    	  
    	  // dateStr is read back from the button text, so the queried range matches the date
    	  // shown.
    	  dateStr = txtview.getText().toString().trim();
    	  try {
    		 startTime = getDate(dateStr, 6);
    	  } catch (Exception e){    	  
    	  }
  	  	  endTime = dateStr;
    	  
    	  mProgressDialogDownload.show();
		  new AsyncLoader().execute(txtview.getText().toString().trim());
    	 }

    	});
    	
    	Dialog dialog = alertDialog.create();
    	dialog.show();
    	
	}
    
    /**
     * Fills each wheel from a string array resource and selects the item for the current date and
     * time, with wrap-around scrolling.
     */
    private void initiWheelView() {
		year = getResources().getStringArray(R.array.timepicker_year_array);
		month = getResources().getStringArray(R.array.timepicker_month_array);
		day = getResources().getStringArray(R.array.timepicker_day_array);
		hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);

		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
		timePicker_Year.setVisibleItems(7);
		timePicker_Year.setCyclic(true);
		// Date.getYear counts years since 1900, and 2 is added to form the index. The order of the
		// year array decides which year that item shows.
		timePicker_Year.setCurrentItem(new Date().getYear()+2);
		timePicker_Year.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_year));

		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
		timePicker_Month.setVisibleItems(7);
		timePicker_Month.setCyclic(true);
		// getMonth is zero-based, which matches the wheel index directly.
		timePicker_Month.setCurrentItem(new Date().getMonth());
		timePicker_Month.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_month));

		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		timePicker_Day.setVisibleItems(7);
		timePicker_Day.setCyclic(true);
		// getDate returns 1 to 31, so 1 is subtracted to get a zero-based index.
		timePicker_Day.setCurrentItem(new Date().getDate()-1);
		timePicker_Day.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_day));

		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		// Hours 0 to 23 and, below, minutes 0 to 59 are used as indexes directly.
		timePicker_Hour.setCurrentItem(new Date().getHours());
		timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));

		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem(new Date().getMinutes());
		timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));
	}
    
    // Returns the yyyy-MM-dd date lying beforeDays days before dateString.
    public String getDate(String dateString, int beforeDays) throws ParseException{
    	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date inputDate = dateFormat.parse(dateString);
        
        Calendar cal = Calendar.getInstance();
        cal.setTime(inputDate);
        
        // Day-of-year 10 with beforeDays 6 gives day 4. Calendar is lenient by default, so a
        // result below 1 rolls back into the previous year: day 3 minus 6 gives -3, which becomes
        // a late-December date.
        int inputDayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        
        cal.set(Calendar.DAY_OF_YEAR, inputDayOfYear-beforeDays);
        String dateString1 = dateFormat.format(cal.getTime());
        return dateString1;
    }
}
