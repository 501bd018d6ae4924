/*
 * Shows a health screen with a title bar, a chart and a date label that opens a date dialog when
 * tapped. onCreate sets the layout, caches the resources in res and calls initView. initView wires
 * the back button to finish, the right button to start TotalFuelActivity and the date label to
 * AlertDialogTimePicker, which writes the picked date back as text. initView also inflates a
 * wheel-based picker view once and has initiWheelView fill its five wheels from string arrays at
 * the current date and time; popoFilterTimePicker shows that view in a popup and copies the chosen
 * year, month and day into a TextView.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.peltera.NewestGps2013_Baidu_gax.chart.ChartView;

import java.util.Calendar;
import java.util.Date;

public class HealthActivity extends Activity{

	private TextView centerTitle;
	private ImageView buttonLeft;
	private ImageView buttonRight;
	private ChartView chartView;
	/**
	 * Cached in onCreate before initView runs; AlertDialogTimePicker reads its strings from it, so
	 * it must be set before the date label can be tapped.
	 */
	private Resources res;
	
	private TextView date;
	private LinearLayout layout_chart;

	/**
	 * Built anew on each popoFilterTimePicker call around the shared timePickView, and dismissed
	 * by either of its two buttons.
	 */
	private PopupWindow popupWindow;
	private View timePickView;
	private Button popWinComfirmBtn;
	private Button popWinCancelBtn;
	private WheelView timePicker_Year = null;
	private WheelView timePicker_Month = null;
	private WheelView timePicker_Day = null;
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;
	/**
	 * Labels shown by the wheels; a wheel's current item is used directly as an index into the
	 * matching array.
	 */
	private String[] year = null;
	private String[] month = null;
	private String[] day = null;
	private String[] hour = null;
	private String[] mins = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView, or requestWindowFeature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.health);
		res = getResources();
		initView();
	}

	private void initView(){
		buttonLeft = (ImageView) findViewById(R.id.main_title_button_left);
		buttonLeft.setImageResource(R.drawable.back_btn);
		buttonLeft.setVisibility(View.VISIBLE);
		buttonLeft.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}		
		});
		
		centerTitle = (TextView) findViewById(R.id.main_title_textview_center);
		centerTitle.setText("健康");
		centerTitle.setVisibility(View.VISIBLE);
		buttonRight = (ImageView) findViewById(R.id.main_title_button_right);
		buttonRight.setImageResource(R.drawable.barchart);
		buttonRight.setVisibility(View.VISIBLE);
		buttonRight.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HealthActivity.this, TotalFuelActivity.class);
				startActivity(intent);
			}		
		});

		layout_chart =(LinearLayout) findViewById(R.id.chartArea);  
		chartView = new ChartView(this);  
		// Cleared first so the chart area ends up holding only the new ChartView.
		layout_chart.removeAllViews();  
		layout_chart.addView(chartView);  
	    date = (TextView)findViewById(R.id.date);
	    date.setOnClickListener(new OnClickListener(){
	    	@Override
			public void onClick(View v) {
				AlertDialogTimePicker(date);
			}		
	    });
	    
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflated once and kept, so the wheel setup below and every later popup share the same
		// views and selections.
		timePickView = mLayoutInflater.inflate(R.layout.timepicker_view, null, true); 
		popWinComfirmBtn = (Button)timePickView.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button)timePickView.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Year = (WheelView)timePickView.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView)timePickView.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView)timePickView.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView)timePickView.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView)timePickView.findViewById(R.id.timepicker_minutes);
		
		// Must run after the five wheel lookups above, since it sets adapters on those fields.
		initiWheelView();
	}
	
	private void AlertDialogTimePicker(final TextView txtview)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Starts the picker on today's date; the null listener means no callback fires while the
		// user scrolls.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setTitle(res.getString(R.string.date_start));
		builder.setPositiveButton(res.getString(R.string.btn_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// DatePicker months are zero-based, so 1 is added: year 2024, month index
						// 2, day 5 becomes "2024-03-05".
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker
										.getDayOfMonth()));
						txtview.setText(sb);
						// 关闭Dialog
						dialog.cancel();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	private void popoFilterTimePicker(final TextView view){
		
		try {
			// The true flag makes the popup focusable so its buttons get taps; the listeners are
			// rebound on each call so they capture this call's view.
			popupWindow = new PopupWindow(timePickView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true); 
			popWinComfirmBtn.setOnClickListener(new OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// Each wheel's current item indexes its string array, so an array shorter than
					// the selected index would throw here.
					String yearStr = year[timePicker_Year.getCurrentItem()];
					String monthStr = month[timePicker_Month.getCurrentItem()];
					String dayStr = day[timePicker_Day.getCurrentItem()];
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minStr = mins[timePicker_Min.getCurrentItem()];
					view.setText((yearStr+"-"+monthStr+"-"+dayStr));
					popupWindow.dismiss();
				}
			});
			popWinCancelBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}	
			});
			// Anchored to the deviceHistoryTimePickerLayout view, placed at the right edge,
			// centred vertically and shifted 140 pixels down.
			popupWindow.showAtLocation((View)findViewById(R.id.deviceHistoryTimePickerLayout),Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140); 
			popupWindow.update();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initiWheelView()
	{
		year = this.getResources().getStringArray(R.array.timepicker_year_array);
		month = this.getResources().getStringArray(R.array.timepicker_month_array);
		day = this.getResources().getStringArray(R.array.timepicker_day_array);
		hour = this.getResources().getStringArray(R.array.timepicker_hour_array);
		mins = this.getResources().getStringArray(R.array.timepicker_mins_array);
		

		timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
		timePicker_Year.setVisibleItems(7);
		timePicker_Year.setCyclic(true);
		int yearCur = 0; 
		// Date.getYear counts years since 1900, so in 2024 this gives 124 + 2 = 126 as the wheel
		// index.
		yearCur = (new Date().getYear()+2);
		timePicker_Year.setCurrentItem(yearCur);
		timePicker_Year.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_year));

		timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
		timePicker_Month.setVisibleItems(7);
		timePicker_Month.setCyclic(true);

		int monthCur = 0; 
		// Date.getMonth is zero-based, so January selects item 0.
		monthCur = (new Date().getMonth());
		timePicker_Month.setCurrentItem(monthCur);
		timePicker_Month.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_month));

		timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
		timePicker_Day.setVisibleItems(7);
		timePicker_Day.setCyclic(true);
		int dayCur = 0; 
		// Date.getDate is 1-based, so 1 is subtracted: the 5th selects item 4.
		dayCur = (new Date().getDate()-1);
		timePicker_Day.setCurrentItem(dayCur);
		timePicker_Day.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_day));

		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		int hourCur = 0; 
		// Date.getHours runs 0 to 23 and is used unchanged as the index.
		hourCur = (new Date().getHours());
		timePicker_Hour.setCurrentItem(hourCur);
		timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));

		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		int minCur = 0; 
		// Date.getMinutes runs 0 to 59 and is used unchanged as the index.
		minCur = (new Date().getMinutes());
		timePicker_Min.setCurrentItem(minCur);
		timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));

	}	
}
