/*
 * Three pieces of state meet when the main confirm button is pressed. timeTypeInt comes from the
 * radio group, timeInt comes from the time field that was tapped, and the wheel positions live in
 * one picker view built in init. Tapping a field opens a popup over that shared view, and the
 * popup's confirm button writes the selected wheel texts into that field. getTime then turns
 * timeTypeInt, together with the current date or those field texts, into startTimeStr and
 * endTimeStr. Confirm saves both strings and starts the history screen without finishing this one.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for choosing a time range: today, the three days before today, or a custom start and end.
 * Confirm stores the range in the deviceinformation preferences and opens DevicesHistoryActivity.
 */
public class DeviceHistoryTimePickerActivity extends Activity{
	private AppData appData;
	
	private RadioGroup timePickerRadioGroup;
	private RadioButton timePickerRadioBtn_Today, timePickerRadioBtn_LastThreeDay,timePickerRadioBtn_SelfDefined; 
	private Button  comfirmBtn;
	
	private ImageView backBtn;
	private TextView deviceHistoryTimePickerTittle;
	private TextView startTimeTxt,endTimeTxt;
	/**
	 * 0 = today, 1 = the three days before today, 2 = custom range from the two text fields. The
	 * radio group listener keeps this in step with the checked button.
	 */
	private int timeTypeInt;
	/**
	 * Which field the wheel popup's confirm button writes to: 0 is the start field, 1 is the end
	 * field.
	 */
	private int timeInt;
	/**
	 * Null until getTime assigns it. It is saved under the "StartTime" key on confirm, and
	 * endTimeStr is saved under "EndTime".
	 */
	private String startTimeStr;
	private String endTimeStr;

	/**
	 * Replaced each time the popup opens. The popup's confirm and cancel buttons dismiss whichever
	 * instance was created last.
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
	 * Loaded from resources in initiWheelView. Each wheel's current position indexes its own array
	 * when the popup's confirm button builds the text.
	 */
	private String[] year = null;
	private String[] month = null;
	private String[] day = null;
	private String[] hour = null;
	private String[] mins = null;

	/**
	 * The two values timeInt takes and that popoFilterTimePicker compares against.
	 */
	private final int STARTTIME = 0;
	private final int ENDTIME = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);
		
		// init fills every view field used below, so the listeners can only be attached after it
		// runs.
		init();
		// Only the three known button ids change timeTypeInt. Any other id keeps the previous
		// choice and the previous field visibility.
		timePickerRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == timePickerRadioBtn_Today.getId()){
					timeTypeInt = 0 ;
					editeTextShowOrClose(timeTypeInt);
				}else if(checkedId == timePickerRadioBtn_LastThreeDay.getId()){
					timeTypeInt = 1 ;
					editeTextShowOrClose(timeTypeInt);
				}else if(checkedId == timePickerRadioBtn_SelfDefined.getId()){
					timeTypeInt = 2 ;
					editeTextShowOrClose(timeTypeInt);
				}
			}

		});
		comfirmBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// getTime has to run first because it fills startTimeStr and endTimeStr. If
				// timeTypeInt were outside 0–2, the fields would keep their earlier values, which
				// are null on first use.
				getTime();
				// commit writes synchronously before the next screen starts.
				getSharedPreferences("deviceinformation", Context.MODE_PRIVATE).edit().putString("StartTime", startTimeStr).putString("EndTime", endTimeStr).commit();
				Intent intent = new Intent(DeviceHistoryTimePickerActivity.this , DevicesHistoryActivity.class);
				startActivity(intent);
			}
			
		});
		startTimeTxt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// timeInt is set before the popup opens, and the popup also receives it as a
				// parameter, so confirm writes to the field that was tapped.
				timeInt = STARTTIME;
				popoFilterTimePicker(timeInt);
			}
					
		});
		endTimeTxt.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				timeInt = ENDTIME;
				popoFilterTimePicker(timeInt);
			}
			
			});
		backBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only this screen closes; the history screen opened by confirm is separate.
				finish();
			}		
			});
		}
		
		private void init(){
			// Starts as today whatever the layout checks. Only a change in the radio group's
			// checked button updates it, and the fields keep the visibility set in the layout
			// until then.
			timeTypeInt = 0;
			timeInt = STARTTIME;
			// This cast only works while the manifest names AppData as the application class.
			// Otherwise it throws ClassCastException when the screen opens.
			appData = (AppData)getApplicationContext();
			
			timePickerRadioGroup = (RadioGroup)findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
			timePickerRadioBtn_Today = (RadioButton)findViewById(R.id.deviceHistoryTimePicker_Today);
			timePickerRadioBtn_LastThreeDay = (RadioButton)findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
			timePickerRadioBtn_SelfDefined = (RadioButton)findViewById(R.id.deviceHistoryTimePicker_SelfDefined);
			comfirmBtn = (Button)findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);
			
			backBtn = (ImageView) findViewById(R.id.main_title_button_left);
			backBtn.setVisibility(View.VISIBLE);
			backBtn.setImageResource(R.drawable.back_btn);
			deviceHistoryTimePickerTittle = (TextView) findViewById(R.id.main_title_textview_center);
			deviceHistoryTimePickerTittle.setText(R.string.deviceshistorytimepick_timeset);
			deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);
			
			startTimeTxt = (TextView)findViewById(R.id.deviceHistoryTimePicker_StartTime);
			endTimeTxt = (TextView)findViewById(R.id.deviceHistoryTimePicker_EndTime);
			
			LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			// The picker view is inflated once and shared by every popup. Wheel positions
			// therefore carry over between picking the start and picking the end.
			timePickView = mLayoutInflater.inflate(R.layout.timepicker_view, null, true); 
			popWinComfirmBtn = (Button)timePickView.findViewById(R.id.timepicker_comfirmbtn);
			popWinCancelBtn = (Button)timePickView.findViewById(R.id.timepicker_cancelbtn);
			timePicker_Year = (WheelView)timePickView.findViewById(R.id.timepicker_year);
			timePicker_Month = (WheelView)timePickView.findViewById(R.id.timepicker_month);
			timePicker_Day = (WheelView)timePickView.findViewById(R.id.timepicker_day);
			timePicker_Hour = (WheelView)timePickView.findViewById(R.id.timepicker_hours);
			timePicker_Min = (WheelView)timePickView.findViewById(R.id.timepicker_minutes);
			
			// This needs the wheels looked up above, so it has to stay after those lookups.
			initiWheelView();
			
		}
		
		/**
		 * Builds "yyyy-MM-dd" plus a time of day for the chosen range, using the default locale
		 * and time zone.
		 */
		private void getTime(){
			if(timeTypeInt == 0){
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date curDate = new Date(System.currentTimeMillis());
					// Today's date with 0:00 as the start and 23:59 as the end. The start hour is
					// written as a single digit while the end uses two.
					startTimeStr = formatter.format(curDate).toString()+" "+"0"+":"+"00";
					endTimeStr = formatter.format(curDate).toString()+" "+"23"+":"+"59";
					// Logging runs only after both strings are set.
					Log.i("timeTypeInt", timeTypeInt+"");
					Log.i("Time", startTimeStr+" ================= "+endTimeStr);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(timeTypeInt == 1){
				try {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					
					Calendar startTimeC = Calendar.getInstance();
					// If today is the 10th, the start is the 7th at 0:00 and the end is the 9th at
					// 23:59, so today is not in the range. Calendar.add carries across month and
					// year ends.
					startTimeC.add(Calendar.DATE,-3);
					Calendar endTimeC = Calendar.getInstance();
					endTimeC.add(Calendar.DATE,-1);
					startTimeStr = formatter.format(startTimeC.getTime()).toString()+" "+"0"+":"+"00";
					endTimeStr = formatter.format(endTimeC.getTime()).toString()+" "+"23"+":"+"59";
					Log.i("timeTypeInt", timeTypeInt+"");
					Log.i("Time", startTimeStr+" ================= "+endTimeStr);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}else if(timeTypeInt == 2){
				try {
					// A custom range takes the field text as shown, only trimmed. Nothing checks
					// its format or that the start comes before the end, and an empty field gives
					// an empty string.
					startTimeStr = startTimeTxt.getText().toString().trim();
					endTimeStr = endTimeTxt.getText().toString().trim();
					Log.i("timeTypeInt", timeTypeInt+"");
					Log.i("Time", startTimeStr+" ================= "+endTimeStr);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * The start and end fields are shown only for the custom choice (2) and hidden for today
		 * and the last three days.
		 */
		private void editeTextShowOrClose(int timeTypeInt){
			// Any value other than 0 or 1 shows the two fields.
			if((timeTypeInt == 0) || (timeTypeInt == 1)){
				startTimeTxt.setVisibility(View.GONE);
				endTimeTxt.setVisibility(View.GONE);
			}else{
				startTimeTxt.setVisibility(View.VISIBLE);
				endTimeTxt.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Opens the wheel popup. On confirm it writes "year-month-day hour:min", built from the
		 * selected array entries, into the field picked by timeInt.
		 */
		private void popoFilterTimePicker(final int timeInt){
			
			try {
				// A new focusable PopupWindow is created on every call, so it takes touches and
				// the back key while shown.
				popupWindow = new PopupWindow(timePickView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, true); 
				// The listener is set again on each call so that it captures this call's timeInt.
				// Confirm therefore always fills the field that opened the popup.
				popWinComfirmBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// getCurrentItem is used directly as an array index, so it must stay below
						// each array's length.
						String yearStr = year[timePicker_Year.getCurrentItem()];
						String monthStr = month[timePicker_Month.getCurrentItem()];
						String dayStr = day[timePicker_Day.getCurrentItem()];
						String hourStr = hour[timePicker_Hour.getCurrentItem()];
						String minStr = mins[timePicker_Min.getCurrentItem()];
						if(timeInt == STARTTIME){
							// This text is exactly what getTime later reads back for the custom
							// choice.
							startTimeTxt.setText((yearStr+"-"+monthStr+"-"+dayStr+" "+hourStr+":"+minStr));
						}else if(timeInt == ENDTIME){
							endTimeTxt.setText((yearStr+"-"+monthStr+"-"+dayStr+" "+hourStr+":"+minStr));
						}
						// The popup closes only after the field has been written.
						popupWindow.dismiss();
					}
				});
				popWinCancelBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}	
				});
				// Anchored to the layout's root view, at the right edge, centred vertically and
				// shifted 140 px down.
				popupWindow.showAtLocation((View)findViewById(R.id.deviceHistoryTimePickerLayout),Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140); 
				// Runs after showAtLocation so the newly shown popup applies its current state.
				popupWindow.update();
			}catch (Exception e) {
				// Any exception while building or showing the popup is only printed, and the popup
				// may then not appear.
				e.printStackTrace();
			}
		}
		
		/**
		 * Loads the wheel entries from resources and moves each wheel to an index worked out from
		 * the current Date.
		 */
		private void initiWheelView()
		{
			// The same arrays back the wheels and the text built on confirm, so a wheel position
			// always matches an entry.
			year = this.getResources().getStringArray(R.array.timepicker_year_array);
			month = this.getResources().getStringArray(R.array.timepicker_month_array);
			day = this.getResources().getStringArray(R.array.timepicker_day_array);
			hour = this.getResources().getStringArray(R.array.timepicker_hour_array);
			mins = this.getResources().getStringArray(R.array.timepicker_mins_array);
			

			// setAdapter resets the wheel to index 0, so each wheel is given its adapter before
			// its position is set.
			timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
			// Seven rows for the date wheels and five for hour and minute set each wheel's
			// requested height.
			timePicker_Year.setVisibleItems(7);
			// Cyclic wheels wrap from the last entry back to the first.
			timePicker_Year.setCyclic(true);
			int yearCur = 0; 
			// Date.getYear counts years since 1900, and this index is that count plus 2. The wheel
			// wraps it, so with 10 entries an index of 12 lands on 2.
			yearCur = (new Date().getYear()+2);
			timePicker_Year.setCurrentItem(yearCur);
			// The label adds to the wheel's width, so it triggers a new layout.
			timePicker_Year.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_year));

			timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
			timePicker_Month.setVisibleItems(7);
			timePicker_Month.setCyclic(true);

			int monthCur = 0; 
			// Date.getMonth is zero-based, so January selects index 0.
			monthCur = (new Date().getMonth());
			timePicker_Month.setCurrentItem(monthCur);
			timePicker_Month.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_month));

			timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
			timePicker_Day.setVisibleItems(7);
			timePicker_Day.setCyclic(true);
			int dayCur = 0; 
			// getDate is 1 to 31, and subtracting 1 makes it a zero-based index.
			dayCur = (new Date().getDate()-1);
			timePicker_Day.setCurrentItem(dayCur);
			timePicker_Day.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_day));

			timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
			timePicker_Hour.setVisibleItems(5);
			timePicker_Hour.setCyclic(true);
			int hourCur = 0; 
			// getHours gives 0–23 and getMinutes gives 0–59, used as indices as they are. The hour
			// array needs at least 24 entries and the minute array at least 60.
			hourCur = (new Date().getHours());
			timePicker_Hour.setCurrentItem(hourCur);
			timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));

			timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
			timePicker_Min.setVisibleItems(5);
			timePicker_Min.setCyclic(true);
			int minCur = 0; 
			minCur = (new Date().getMinutes());
			timePicker_Min.setCurrentItem(minCur);
			timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));

		}	
}
