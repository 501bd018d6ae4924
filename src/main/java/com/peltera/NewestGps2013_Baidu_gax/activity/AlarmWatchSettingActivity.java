/*
 * Lets the user edit one alarm of a device and send it as a "REMIND" command. The caller passes
 * that alarm's stored value ("HH:mm-1-mode[-days]"), which alarm it is, and the other alarms'
 * values; getDate restores the time, mode and weekdays from them. The mode checkboxes exclude each
 * other, and only custom mode lets the seven weekday images toggle. On confirm, the value is
 * rebuilt and merged with the other alarms by setValue, then sent by AsyncSetAlarmWatch. Success
 * returns the new value to the caller and finishes.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.XiaFaZhiling2DAL;

import java.util.Calendar;

/**
 * Alarm clock setting screen.
 * */
public class AlarmWatchSettingActivity extends Activity {
	private Context context;
	private TextView textview_title;
	private ImageView button_Back;

	/**
	 * Shows pickTime; tapping it opens the time dialog, and confirming there writes the new time
	 * back into this label.
	 */
	private TextView alarmWatchSettingTime;// time picker trigger

	/**
	 * Weekday images act as checkboxes: the check_box_y background marks a selected day, and the
	 * matching is...Check flag below mirrors it.
	 */
	private ImageView alarmWatchSettingSundayCheck;
	private ImageView alarmWatchSettingMondayCheck;
	private ImageView alarmWatchSettingTuesdayCheck;
	private ImageView alarmWatchSettingWednesdayCheck;
	private ImageView alarmWatchSettingThirsdayCheck;
	private ImageView alarmWatchSettingFridayCheck;
	private ImageView alarmWatchSettingSaturdayCheck;

	/**
	 * Repeat-mode boxes; onCheckChangeListener keeps at most one of them checked, and
	 * setCheckValue maps them to "-1", "-2" or "-3-days".
	 */
	private CheckBox alarmWatchSettingOnceCheck;
	private CheckBox alarmWatchSettingEveryDayCheck;
	private CheckBox alarmWatchSettingCustomCheck;

	private Button alarmWatchSettingConfigBut;

	// true means the day is NOT selected
	private boolean isSundayCheck = true;
	private boolean isMondayCheck = true;
	private boolean isTuesdayCheck = true;
	private boolean isWednesdayCheck = true;
	private boolean isThirsdayCheck = true;
	private boolean isFridayCheck = true;
	private boolean isSaturdayCheck = true;

	private XiaFaZhiling2DAL xiaFaZhiling2DAL;
	private SharedPreferences deviceinformationsp;

	private ProgressDialog progressDialog;

	/**
	 * Time as "HH:mm", taken from the intent value or the time dialog; stays empty if neither
	 * supplies one.
	 */
	private String pickTime = "";
	private String content = "";// value sent to the device
	String contentValue = "";// value returned for local display

	/**
	 * Mode suffix appended after "-1" in contentValue, e.g. "-2" or "-3-0100010"; keeps its
	 * previous value when no mode box is checked.
	 */
	private String AralmWatchValue = "";

	private Calendar calendar;
	/**
	 * Start at the current time so the dialog has a default, then get overwritten by the time
	 * parsed in getDate.
	 */
	private int mHour, mMinute;
	/**
	 * Which alarm is being edited: "1", "2" or anything else, which setValue treats as the last
	 * position.
	 */
	private String whichAlarmWatch = "";

	/**
	 * Values of the other alarms joined by commas; setValue splices this alarm's value into it.
	 */
	private String othercmdValue = "";
	private String cmdvalue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_watch_setting_layout);
		initViews();
		initTitleMenu();
	}

	private void getDate() {
		Intent intent = getIntent();
		try {
			// A missing extra or a malformed value throws, and the empty catch then ends restoring
			// at that point, so later steps (mode, days, time label) keep their defaults.
			cmdvalue = intent.getExtras().getString("cmdvalue");
			whichAlarmWatch = intent.getExtras().getString("whichAlarmWatch");
			othercmdValue = intent.getExtras().getString("otherValue");
			System.out.println("----cmdvalue  " + cmdvalue);
			// Example "12:00-1-3-1000000" splits into time "12:00", a fixed "1", mode "3" and the
			// weekday mask "1000000".
			String[] cmdParts = cmdvalue.split("-");// 12:00-1-3-1000000
			pickTime = cmdParts[0];
			String alarmwatch = cmdParts[1];
			// Overwrites the current-time defaults so the time dialog opens at the stored alarm
			// time.
			mHour = Integer.parseInt(pickTime.split(":")[0]);
			mMinute = Integer.parseInt(pickTime.split(":")[1]);
			String AlarmWatchNum = cmdParts[2];

			setAlarmWatchState(cmdParts);
			if (!pickTime.equals("")) {
				alarmWatchSettingTime.setText(pickTime);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Checks the mode box named by cmdParts[2]; checking it fires onCheckChangeListener, which
	 * unchecks the other two boxes.
	 */
	private void setAlarmWatchState(String[] cmdParts) {
		String AlarmWatchNum = cmdParts[2];
		if (AlarmWatchNum.equals("1")) {// once
			alarmWatchSettingOnceCheck.setChecked(true);
		} else if (AlarmWatchNum.equals("2")) {// every day
			alarmWatchSettingEveryDayCheck.setChecked(true);
		} else if (AlarmWatchNum.equals("3")) {// custom days
			alarmWatchSettingCustomCheck.setChecked(true);
			// Seven characters, one per day from Sunday to Saturday; "1000000" selects only
			// Sunday, so only isSundayCheck becomes false.
			String repeatNum = cmdParts[3];// 1000000, Sunday first
			System.out.println("---" + repeatNum);
			// Makes the day images clickable again, since setAlarmWatchNormalChooseState turned
			// that off before getDate ran.
			setAlarmCustomCanClick();

			if (repeatNum.substring(0, 1).equals("1")) {
				alarmWatchSettingSundayCheck.setBackgroundResource(R.drawable.check_box_y);
				isSundayCheck = false;
			}

			if (repeatNum.substring(1, 2).equals("1")) {
				alarmWatchSettingMondayCheck.setBackgroundResource(R.drawable.check_box_y);
				isMondayCheck = false;
			}

			if (repeatNum.substring(2, 3).equals("1")) {
				alarmWatchSettingTuesdayCheck.setBackgroundResource(R.drawable.check_box_y);
				isTuesdayCheck = false;
			}

			if (repeatNum.substring(3, 4).equals("1")) {
				alarmWatchSettingWednesdayCheck.setBackgroundResource(R.drawable.check_box_y);
				isWednesdayCheck = false;
			}

			if (repeatNum.substring(4, 5).equals("1")) {
				alarmWatchSettingThirsdayCheck.setBackgroundResource(R.drawable.check_box_y);
				isThirsdayCheck = false;
			}

			if (repeatNum.substring(5, 6).equals("1")) {
				alarmWatchSettingFridayCheck.setBackgroundResource(R.drawable.check_box_y);
				isFridayCheck = false;
			}

			if (repeatNum.substring(6, 7).equals("1")) {
				alarmWatchSettingSaturdayCheck.setBackgroundResource(R.drawable.check_box_y);
				isSaturdayCheck = false;
			}
		}
	}

	private void initViews() {
		// Assigned first because initProgressDialog and every later resource lookup use context.
		context = AlarmWatchSettingActivity.this;
		initProgressDialog();

		alarmWatchSettingTime = (TextView) findViewById(R.id.AlarmWatchSetting_time);
		alarmWatchSettingConfigBut = (Button) findViewById(R.id.AlarmWatchSetting_But);

		calendar = Calendar.getInstance();
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);

		alarmWatchSettingOnceCheck = (CheckBox) findViewById(R.id.AlarmWatchSetting_Once_Checked);
		alarmWatchSettingEveryDayCheck = (CheckBox) findViewById(R.id.AlarmWatchSetting_EveryDay_Checked);
		alarmWatchSettingCustomCheck = (CheckBox) findViewById(R.id.AlarmWatchSetting_Custom_Checked);

		alarmWatchSettingSundayCheck = (ImageView) findViewById(R.id.AlarmWatchSetting_sunday_Checked);
		alarmWatchSettingMondayCheck = (ImageView) findViewById(R.id.AlarmWatchSetting_monday_Checked);
		alarmWatchSettingTuesdayCheck = (ImageView) findViewById(R.id.AlarmWatchSetting_tuesday_Checked);
		alarmWatchSettingWednesdayCheck = (ImageView) findViewById(R.id.AlarmWatchSetting_wednesday_Checked);
		alarmWatchSettingThirsdayCheck = (ImageView) findViewById(R.id.AlarmWatchSetting_thirsday_Checked);
		alarmWatchSettingFridayCheck = (ImageView) findViewById(R.id.AlarmWatchSetting_friday_Checked);
		alarmWatchSettingSaturdayCheck = (ImageView) findViewById(R.id.AlarmWatchSetting_saturday_Checked);
		deviceinformationsp = getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);

		alarmWatchSettingOnceCheck.setOnCheckedChangeListener(onCheckChangeListener);
		alarmWatchSettingEveryDayCheck.setOnCheckedChangeListener(onCheckChangeListener);
		alarmWatchSettingCustomCheck.setOnCheckedChangeListener(onCheckChangeListener);

		alarmWatchSettingConfigBut.setOnClickListener(onClickListener);
		alarmWatchSettingTime.setOnClickListener(onClickListener);

		alarmWatchSettingSundayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingMondayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingTuesdayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingWednesdayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingThirsdayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingFridayCheck.setOnClickListener(onClickListener);
		alarmWatchSettingSaturdayCheck.setOnClickListener(onClickListener);
		// Must come after the setOnClickListener calls, because setting a listener makes a view
		// clickable; this resets every day to unselected and not clickable.
		setAlarmWatchNormalChooseState();
		// Runs last so the restored mode and days override the defaults just applied.
		getDate();
	}

	private CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking one mode unchecks the others, and the setChecked(false) calls re-enter this
			// listener with isChecked false.
			switch (buttonView.getId()) {
			case R.id.AlarmWatchSetting_Once_Checked:
				if (isChecked) {
					alarmWatchSettingEveryDayCheck.setChecked(false);
					alarmWatchSettingCustomCheck.setChecked(false);
					// Choosing a non-custom mode clears any picked weekdays, so custom days don't
					// survive a mode switch.
					setAlarmWatchNormalChooseState();
				}
				break;
			case R.id.AlarmWatchSetting_EveryDay_Checked:
				if (isChecked) {
					alarmWatchSettingOnceCheck.setChecked(false);
					alarmWatchSettingCustomCheck.setChecked(false);
					setAlarmWatchNormalChooseState();
				}
				break;
			case R.id.AlarmWatchSetting_Custom_Checked:
				if (isChecked) {
					alarmWatchSettingOnceCheck.setChecked(false);
					alarmWatchSettingEveryDayCheck.setChecked(false);
					setAlarmCustomCanClick();
				} else {
					// Only unchecking custom resets the weekdays; unchecking once or every day
					// leaves no mode selected and changes nothing else.
					setAlarmWatchNormalChooseState();
				}
				break;
			default:
				break;
			}
		}
	};

	// Resets all weekday boxes to unselected and not clickable
	private void setAlarmWatchNormalChooseState() {
		alarmWatchSettingSundayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingSundayCheck.setClickable(false);
		isSundayCheck = true;
		alarmWatchSettingMondayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingMondayCheck.setClickable(false);
		isMondayCheck = true;
		alarmWatchSettingTuesdayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingTuesdayCheck.setClickable(false);
		isTuesdayCheck = true;
		alarmWatchSettingWednesdayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingWednesdayCheck.setClickable(false);
		isWednesdayCheck = true;
		alarmWatchSettingThirsdayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingThirsdayCheck.setClickable(false);
		isThirsdayCheck = true;
		alarmWatchSettingFridayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingFridayCheck.setClickable(false);
		isFridayCheck = true;
		alarmWatchSettingSaturdayCheck.setBackgroundResource(R.drawable.check_box);
		alarmWatchSettingSaturdayCheck.setClickable(false);
		isSaturdayCheck = true;
	}

	/**
	 * Only turns clicks on; selection state and backgrounds stay as they are, so restored days
	 * remain visible.
	 */
	private void setAlarmCustomCanClick() {
		alarmWatchSettingSundayCheck.setClickable(true);
		alarmWatchSettingMondayCheck.setClickable(true);
		alarmWatchSettingTuesdayCheck.setClickable(true);
		alarmWatchSettingWednesdayCheck.setClickable(true);
		alarmWatchSettingThirsdayCheck.setClickable(true);
		alarmWatchSettingFridayCheck.setClickable(true);
		alarmWatchSettingSaturdayCheck.setClickable(true);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Weekday cases can only fire in custom mode, since the day images are not clickable
			// otherwise; each one flips its flag and swaps the background.
			switch (v.getId()) {
			case R.id.AlarmWatchSetting_sunday_Checked:
				if (isSundayCheck) {
					alarmWatchSettingSundayCheck.setBackgroundResource(R.drawable.check_box_y);
					isSundayCheck = false;
				} else {
					alarmWatchSettingSundayCheck.setBackgroundResource(R.drawable.check_box);
					isSundayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_monday_Checked:
				if (isMondayCheck) {
					alarmWatchSettingMondayCheck.setBackgroundResource(R.drawable.check_box_y);
					isMondayCheck = false;
				} else {
					alarmWatchSettingMondayCheck.setBackgroundResource(R.drawable.check_box);
					isMondayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_tuesday_Checked:
				if (isTuesdayCheck) {
					alarmWatchSettingTuesdayCheck.setBackgroundResource(R.drawable.check_box_y);
					isTuesdayCheck = false;
				} else {
					alarmWatchSettingTuesdayCheck.setBackgroundResource(R.drawable.check_box);
					isTuesdayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_wednesday_Checked:
				if (isWednesdayCheck) {
					alarmWatchSettingWednesdayCheck.setBackgroundResource(R.drawable.check_box_y);
					isWednesdayCheck = false;
				} else {
					alarmWatchSettingWednesdayCheck.setBackgroundResource(R.drawable.check_box);
					isWednesdayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_thirsday_Checked:
				if (isThirsdayCheck) {
					alarmWatchSettingThirsdayCheck.setBackgroundResource(R.drawable.check_box_y);
					isThirsdayCheck = false;
				} else {
					alarmWatchSettingThirsdayCheck.setBackgroundResource(R.drawable.check_box);
					isThirsdayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_friday_Checked:
				if (isFridayCheck) {
					alarmWatchSettingFridayCheck.setBackgroundResource(R.drawable.check_box_y);
					isFridayCheck = false;
				} else {
					alarmWatchSettingFridayCheck.setBackgroundResource(R.drawable.check_box);
					isFridayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_saturday_Checked:
				if (isSaturdayCheck) {
					alarmWatchSettingSaturdayCheck.setBackgroundResource(R.drawable.check_box_y);
					isSaturdayCheck = false;
				} else {
					alarmWatchSettingSaturdayCheck.setBackgroundResource(R.drawable.check_box);
					isSaturdayCheck = true;
				}
				break;
			case R.id.AlarmWatchSetting_But:
				// Must run before contentValue is built, because it sets the mode suffix that is
				// appended.
				setCheckValue();
				progressDialog.show();
				// Example: time "07:30" with Monday and Friday in custom mode gives
				// "07:30-1-3-0100010"; with no time chosen the value starts with "-".
				contentValue = pickTime + "-" + "1" + AralmWatchValue;
				// content goes to the device, while contentValue is this alarm's part alone and is
				// handed back to the caller.
				content = setValue(whichAlarmWatch,contentValue);
				System.out.println("-----"+content+"  "+contentValue);
				// A new task is created for each press, since an AsyncTask instance can be
				// executed only once.
				asyncSetAlarmWatch =  new AsyncSetAlarmWatch();
				asyncSetAlarmWatch.execute(0);
				break;
			case R.id.AlarmWatchSetting_time:
				showTimeDialog();
				break;
			default:
				break;
			}
		}
	};

	private AsyncSetAlarmWatch asyncSetAlarmWatch ;
	/**
	 * Sends the alarm clock setting to the device.
	 */
	private class AsyncSetAlarmWatch extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Sends the merged content with command type "REMIND" for the stored DeviceID (default
			// 0) and model (default -1).
			xiaFaZhiling2DAL = new XiaFaZhiling2DAL();

			xiaFaZhiling2DAL.GetXiaFaZhilingData(context, deviceinformationsp.getInt("DeviceID", 0), "REMIND",
					content, deviceinformationsp.getInt("model", -1));
			System.out.println("----"+deviceinformationsp.getInt("DeviceID", 0)+"  REMIND"+" content"+" "+deviceinformationsp.getInt("model", -1));
			// The status code read here is what onPostExecute branches on.
			return xiaFaZhiling2DAL.returnaw();
		}
		
		@Override
	protected void onPostExecute(Integer result) {
		System.out.println("-----ststu"+result);
		progressDialog.dismiss();
		// 0 shows a failure message and -1 a saved message, and both keep the screen open; any
		// other code counts as success.
		if (result == 0) {
			Toast.makeText(context,
					context.getResources().getString(R.string.LeftFragment_Failure),
					Toast.LENGTH_SHORT).show();
		} else if (result == -1) {
			Toast.makeText(
					context,
					context.getResources().getString(
							R.string.LeftFragment_Saved_Success),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context,
					context.getResources().getString(R.string.LeftFragment_Success),
					Toast.LENGTH_SHORT).show();
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			// The caller gets back which alarm was edited and its new value alone, in the same
			// format getDate parses.
			bundle.putString("backWhichAralmWatch", whichAlarmWatch);
			bundle.putString("cmdvalue1", contentValue);
			resultIntent.putExtras(bundle);
			setResult(Activity.RESULT_OK, resultIntent);
			finish();
		}
		super.onPostExecute(result);
	}
	}

	/**
	 * Only one branch can apply because the listener keeps the boxes exclusive; with none checked,
	 * AralmWatchValue keeps its last value.
	 */
	private void setCheckValue() {
		if (alarmWatchSettingOnceCheck.isChecked()) {
			AralmWatchValue = "-1";
		} else if (alarmWatchSettingEveryDayCheck.isChecked()) {
			AralmWatchValue = "-2";
		} else if (alarmWatchSettingCustomCheck.isChecked()) {
			setCustomChooseValue();
		}
	}

	/**
	 * Turns the inverted flags into a Sunday-first mask: Monday and Friday selected gives
	 * "0100010", so AralmWatchValue becomes "-3-0100010".
	 */
	private void setCustomChooseValue() {
		String sundayValue = "", mondayValue = "", tuesdayValue = "", wednesdayayValue = "", thirsdayValue = "", fridayValue = "", saturdayValue = "";
		if (isSundayCheck) {// not selected
			sundayValue = "0";
		} else {
			sundayValue = "1";
		}

		if (isMondayCheck) {
			mondayValue = "0";
		} else {
			mondayValue = "1";
		}

		if (isTuesdayCheck) {
			tuesdayValue = "0";
		} else {
			tuesdayValue = "1";
		}

		if (isWednesdayCheck) {
			wednesdayayValue = "0";
		} else {
			wednesdayayValue = "1";
		}

		if (isThirsdayCheck) {
			thirsdayValue = "0";
		} else {
			thirsdayValue = "1";
		}

		if (isFridayCheck) {
			fridayValue = "0";
		} else {
			fridayValue = "1";
		}

		if (isSaturdayCheck) {
			saturdayValue = "0";
		} else {
			saturdayValue = "1";
		}

		AralmWatchValue = "-3" + "-" + sundayValue + mondayValue + tuesdayValue + wednesdayayValue + thirsdayValue
				+ fridayValue + saturdayValue;
	}

	// Places this alarm's value at its position among the other alarms' values
	private String setValue(String whichAlarm,String contentValue) {
		// For "1" the value goes first; for "2" it goes between the first and second
		// comma-separated parts of othercmdValue, which therefore needs at least two parts;
		// otherwise it is appended.
		String valuea ="";
		if(whichAlarm.equals("1")){
			valuea = contentValue +","+ othercmdValue;
		}else if(whichAlarm.equals("2")){
			// Example: othercmdValue "08:00-1-1,09:00-1-2" and contentValue "07:30-1-2" give
			// "08:00-1-1,07:30-1-2,09:00-1-2".
			valuea = othercmdValue.split(",")[0]+","+ contentValue +","+othercmdValue.split(",")[1] ;
		}else{
			valuea =  othercmdValue +","+contentValue;
		}
		
		return valuea;
	}

	/**
	 * Sets the shared title bar's center text and turns its left image into a back button that
	 * closes the screen without returning a result.
	 */
	private void initTitleMenu() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch_setting));
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getResources().getString(R.string.app_dialog_loading_please_wait));
		// Cancelling the dialog also cancels the running send with interruption; AsyncTask then
		// calls onCancelled instead of onPostExecute, so no result toast appears.
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSetAlarmWatch.cancel(true);
			}
		});
	}

	private void showTimeDialog() {
		AlertDialog.Builder Builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(R.layout.time_dialog, null);
		final TimePicker timePicker = (TimePicker) timepickerview.findViewById(R.id.time_picker);

		// Only hour and minute are read back from calendar, so the date fields passed here do not
		// affect the picker.
		calendar.set(1, 2, 5, mHour, mMinute);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

		Builder.setView(timepickerview);
		Builder.setTitle(context.getString(R.string.OrderSet_Alarm_watch_setting_chose_time));

		Builder.setPositiveButton(context.getString(R.string.app_confirm), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				mHour = timePicker.getCurrentHour();
				mMinute = timePicker.getCurrentMinute();
				// Pads to two digits: hour 7 and minute 5 become "07:05", matching the "HH:mm"
				// form that getDate splits on ":".
				pickTime = String
						.valueOf(new StringBuilder().append(mHour < 10 ? "0" + mHour : mHour).append(":")
								.append(mMinute < 10 ? "0" + mMinute : mMinute));

				alarmWatchSettingTime.setText(pickTime);
				dialog.cancel();
			}
		});
		Builder.setNegativeButton(context.getString(R.string.app_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Builder.create().show();
	}

}
