/*
 * Shows a bar chart of a device's tumble counts per day, covering six days before the chosen date
 * up to that date. onCreate builds a one-series dataset and renderer, adds the chart view, and
 * starts a background task. The task asks GetTumbleAndStepsDAL for data using the device ID and
 * time zone from the "deviceinformation" preferences. On success it refills the series, day labels
 * and Y range, then repaints. The date button's text holds the end date as yyyy-MM-dd; picking a
 * new date rewrites it and starts a fresh task that reads it back, with a cancellable progress
 * dialog shown during each load.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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

public class FlipActivity extends Activity{
	private ImageView buttonLeft;
	private TextView centerTitle;
	private Context context;
	private Resources res;
	private LinearLayout ChartViewLinearLayout;
	private SharedPreferences deviceinformationsp;
	private GraphicalView mChartView;
	private Button TimeBtn;
	/**
	 * Dataset and renderer exist from construction so initView can fill them before the chart view
	 * is built; onRestoreInstanceState may replace both with the saved copies.
	 */
	private XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
	private XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer(); 
	/**
	 * Both point at entry 0 of the dataset and renderer; onPostExecute writes into mCurrentSeries,
	 * so it must be the very object the chart draws.
	 */
	private XYSeriesRenderer mCurrentRenderer;
	private XYSeries mCurrentSeries;
	private GetTumbleAndStepsDAL getTumbleAndStepsDAL;
	private ArrayList<TumbleAndStepsModel> tumbleAndStepsModelList;//模型列表
	/**
	 * Only the latest task is kept here, so the cancel listener and onDestroy reach only the most
	 * recently started load.
	 */
	private AsyncTaskGetTumbleAndSteps taskGetTumbleAndSteps;
	private ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.flip_view);
		// Holds the DeviceID and TimeZone values that each load passes to the data layer.
		deviceinformationsp=getSharedPreferences("deviceinformation", MODE_PRIVATE); 
		context=this;
		res=context.getResources();
		initView();
		tumbleAndStepsModelList=new ArrayList<TumbleAndStepsModel>();
		getTumbleAndStepsDAL=new GetTumbleAndStepsDAL();
		taskGetTumbleAndSteps=new AsyncTaskGetTumbleAndSteps();
		// The dialog stays up until onPostExecute dismisses it; if the user cancels it instead,
		// AsyncTask skips onPostExecute and the chart keeps its previous bars.
		taskGetTumbleAndSteps.execute();
		progressDialog.show();
	}
	
	private void initView()
	{
		progressDialog=new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(res.getString(R.string.app_dialog_load));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				// Uses the field at cancel time, so it cancels whichever task a date pick last
				// started.
				taskGetTumbleAndSteps.cancel(true);
			}
		});
		buttonLeft=(ImageView)findViewById(R.id.main_title_button_left);
		buttonLeft.setImageResource(R.drawable.back_btn);
		buttonLeft.setVisibility(View.VISIBLE);
		buttonLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		centerTitle=(TextView)findViewById(R.id.main_title_textview_center);
		centerTitle.setText(R.string.Flip_title);
		centerTitle.setVisibility(View.VISIBLE);
	
		TimeBtn=(Button)findViewById(R.id.TimeBtn);
		// Starts as today's date in yyyy-MM-dd form; AlertDialogTimePicker and the task both split
		// or parse this text, so it must keep that form.
		TimeBtn.setText(getNowTimeStr());
		TimeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogTimePicker(TimeBtn);
			}
		});
		//设置数据源
		String seriesTitle = res.getString(R.string.Flip_seriesTitle);
		XYSeries series = new XYSeries(seriesTitle);
		mDataset.addSeries(series);
		// The single series every load clears and refills.
		mCurrentSeries = series;
		//设置Renderer
		XYSeriesRenderer mXYSeriesRenderer = new XYSeriesRenderer();
		mXYSeriesRenderer.setColor(Color.CYAN);//柱形颜色
		mXYSeriesRenderer.setFillBelowLine(false);
		mXYSeriesRenderer.setFillPoints(true);
		mXYSeriesRenderer.setPointStyle(PointStyle.CIRCLE);
		mXYSeriesRenderer.setLineWidth(3);
	
		
		mRenderer.addSeriesRenderer(mXYSeriesRenderer);
		//设置文字显示
		mRenderer.setLabelsTextSize(20);
		mRenderer.setAxisTitleTextSize(30);
		mRenderer.setChartTitleTextSize(50);
		mRenderer.setLegendTextSize(30);
		
		//设置点的大小
		mRenderer.setPointSize(8);
		//设置最大最小及格数
		mRenderer.setYAxisMin(0);
		mRenderer.setYAxisMax(1000);
		mRenderer.setXAxisMin(0);
		mRenderer.setXAxisMax(80);
		mRenderer.setShowGrid(true);
		// Overridden to 0 after each load so only the per-day text labels show.
		mRenderer.setXLabels(8);
		mRenderer.setYLabels(10);
		mRenderer.setAxesColor(Color.BLACK);
		mRenderer.setLabelsColor(Color.BLACK);
		mRenderer.setChartTitle(res.getString(R.string.Flip_sleepHistogram));
		mRenderer.setXTitle(res.getString(R.string.Flip_Date));
		mRenderer.setYTitle(res.getString(R.string.Flip_Frequency));
		mRenderer.setMarginsColor(Color.WHITE);  
		mRenderer.setBarSpacing(0.5);//设置柱形间距
		
		mRenderer.setMargins(new int[] {100, 60, 40, 80}); 
		mCurrentRenderer = mXYSeriesRenderer;
		
		// Index 0 is the renderer added above, so the bar value labels apply to the only series.
		SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(0);  
		r.setDisplayChartValues(true);  
		r.setChartValuesTextAlign(Paint.Align.CENTER);  
		r.setChartValuesTextSize(18);  
		r.setDisplayChartValuesDistance(2); //设置柱状图文字显示距离底部的高
		r.setHighlighted(true);
		
		
		// Always null on first creation, so the container is looked up and the chart added once
		// here.
		if (mChartView == null)  
		{  
			ChartViewLinearLayout=(LinearLayout)findViewById(R.id.ChartViewLinearLayout);
			addChartView();
			//设置图表为不可点击
			ChartViewLinearLayout.setClickable(false);
			// Returning true consumes every touch so the chart cannot be dragged or zoomed.
			ChartViewLinearLayout.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
	}
	
	/**
	 * 用当前的数据源和渲染器建图表，加进图表容器
	 */
	private void addChartView()
	{
		// STACKED with a single series draws one plain bar per point.
		mChartView = ChartFactory.getBarChartView(this, mDataset, mRenderer,BarChart.Type.STACKED);
		//设置图表点为不可点击
		mChartView.setClickable(false);
		mChartView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		ChartViewLinearLayout.addView(mChartView, new LinearLayout.LayoutParams(  
				LinearLayout.LayoutParams.FILL_PARENT,  
				LinearLayout.LayoutParams.FILL_PARENT));
	}
	
	private void AlertDialogTimePicker(final  TextView txtview)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(FlipActivity.this);
		View DateTimeDialog = View.inflate(FlipActivity.this,R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker)DateTimeDialog.findViewById(R.id.date_picker);
		builder.setView(DateTimeDialog);
	
		// Example: "2013-05-07" splits into 2013, 5, 7; DatePicker months count from zero, so
		// month 5 becomes 4.
		String[] Time=txtview.getText().toString().trim().split("-");
		datePicker.init(Integer.valueOf(Time[0]), Integer.valueOf(Time[1])-1, Integer.valueOf(Time[2]), null);
				
			
		
			
		builder.setTitle(res.getString(R.string.date_start));
		builder.setPositiveButton(res.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb=new StringBuffer();
				// Converts back to a one-based, zero-padded month, e.g. year 2013, month 4, day 7
				// gives "2013-05-07".
				sb.append(String.format("%d-%02d-%02d",
						datePicker.getYear(),datePicker.getMonth()+1,
						datePicker.getDayOfMonth()));
				txtview.setText(sb);
				dialog.cancel();
				// A new task is needed because an AsyncTask instance can run only once.
				taskGetTumbleAndSteps=new AsyncTaskGetTumbleAndSteps();
				taskGetTumbleAndSteps.execute();
				progressDialog.show();
			}
		});
		builder.setNegativeButton(res.getString(R.string.btn_cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		Dialog dialog = builder.create();
		dialog.show(); 
	}
	
	private String getNowTimeStr() {
        // Stays null if formatting throws, which would leave the button without a parseable date.
        String nowTimeStr = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
            nowTimeStr = formatter.format(curDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowTimeStr;
    }
	
	/**
	 * Returns the yyyy-MM-dd date lying days before date; throws ParseException if date is not in
	 * that form.
	 */
	public  String getDate(String date, int   days) throws ParseException   { 
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");   
        Date inputDate = dateFormat.parse(date);   
        Calendar cal = Calendar.getInstance();   
        cal.setTime(inputDate);   
        int   inputDayOfYear = cal.get(Calendar.DAY_OF_YEAR);   
        // Calendar is lenient by default, so a day-of-year below 1 rolls back into the previous
        // year: "2013-01-03" minus 6 sets day -3 and yields "2012-12-28".
        cal.set(Calendar.DAY_OF_YEAR,   inputDayOfYear-days);   
        String date1=dateFormat.format(cal.getTime());
        return date1;
    } 
	
	/**
	 * 销毁后恢复图表状态
	 */
	protected void onRestoreInstanceState(Bundle state) {  
	  super.onRestoreInstanceState(state);  
	  // Keys must match those written in onSaveInstanceState.
	  mDataset = (XYMultipleSeriesDataset) state.getSerializable("dataset");  
	  mRenderer = (XYMultipleSeriesRenderer) state.getSerializable("renderer");  
	  // 单独保存的序列和渲染器是另一份副本，要用恢复的数据源和渲染器里的那一个
	  mCurrentSeries = mDataset.getSeriesAt(0);  
	  mCurrentRenderer = (XYSeriesRenderer) mRenderer.getSeriesRendererAt(0);  
	  // onCreate建的图表画的是原来的对象，换成画恢复的数据源和渲染器的图表，之后的加载才看得到
	  ChartViewLinearLayout.removeView(mChartView);
	  addChartView();
	}
	
	/**
	 * 销毁前保存画面状态
	 */
	 protected void onSaveInstanceState(Bundle outState) {  
		  super.onSaveInstanceState(outState);  
		  outState.putSerializable("dataset", mDataset);  
		  outState.putSerializable("renderer", mRenderer);  
		  outState.putSerializable("current_series", mCurrentSeries);  
		  outState.putSerializable("current_renderer", mCurrentRenderer);  
		}
	 
	 @Override
	 protected void onDestroy() {
		 // 销毁（如旋转）时取消加载并关掉进度框，免得窗口泄漏、旧任务再去关已脱离的对话框
		 taskGetTumbleAndSteps.cancel(true);
		 progressDialog.dismiss();
		 super.onDestroy();
	 }
	 
	 /**
		 * 获取翻身和步数数据的异步任务
		 */
		class AsyncTaskGetTumbleAndSteps extends AsyncTask<String,Integer,Integer>
		{

			@Override
			protected Integer doInBackground(String... params) {
				// A fresh DAL each run, so onPostExecute reads this run's list and state.
				getTumbleAndStepsDAL=new GetTumbleAndStepsDAL();
				try {
					// Requests the range from six days before the button's date to that date, e.g.
					// "2013-05-01" to "2013-05-07".
					getTumbleAndStepsDAL.getTumbleAndSteps(context, deviceinformationsp.getInt("DeviceID", -1),
							getDate(TimeBtn.getText().toString().trim(),6), TimeBtn.getText().toString().trim(), 
							deviceinformationsp.getString("TimeZone", ""));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			
				// Returned even after a parse failure; only a state of 0 makes onPostExecute
				// redraw.
				return getTumbleAndStepsDAL.returnState();
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result==0)
				{
					 // Tracks the largest Tumble; starting at -1 means an empty list gives a Y
					 // maximum of 99.
					 int num = -1; 
					 mCurrentSeries.clear();
					 // Zero numeric X labels and clearing the old day labels leaves only the day
					 // labels added below.
					 mRenderer.setXLabels(0);
					 mRenderer.clearXTextLabels();
					 tumbleAndStepsModelList = getTumbleAndStepsDAL.returnTumbleAndStepsModelList();
					 // Item i-1 goes at x = i*10, e.g. three days land at 10, 20 and 30.
					 for (int i = 1; i <= tumbleAndStepsModelList.size(); i++)  {  
	                        double x = i*10;
	                        double y =  tumbleAndStepsModelList.get(i-1).Tumble;
	                        
	                        mCurrentSeries.add(x,y);  
	                        // Uses characters 8 and 9 of Created, which is the day when it begins
	                        // yyyy-MM-dd.
	                        mRenderer.addXTextLabel(i*10, tumbleAndStepsModelList.get(i-1).Created.substring(8,10));
	                       	if(tumbleAndStepsModelList.get(i-1).Tumble > num)
	                       	{
	                       		num=tumbleAndStepsModelList.get(i-1).Tumble;
	                       	}
					 }
					
					 // Leaves headroom above the tallest bar, e.g. tumbles 3, 12 and 5 give a Y
					 // maximum of 112.
					 mRenderer.setYAxisMax(num+100);//Y的高度
		         	 mChartView.repaint();  
				}
				// Dismissed whatever the result, so a failed load leaves the old bars on screen.
				progressDialog.dismiss();
				
			}
			
		}

}
