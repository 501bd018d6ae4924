/*
 * Shows seven rows of morning and afternoon start/end times, each with an on/off switch, loads
 * them for the device stored in shared preferences, and sends the edited set back. On creation,
 * AsyncGetTimerSpan fills classTimeModelList and setView copies it into the rows. Row clicks then
 * edit that same list, either by flipping Switch or by opening a shared hour/minute wheel popup.
 * Submitting runs AsyncSaveTimerSpan, which joins the list into one string and uploads it; a
 * result that is not an error starts AsyncGetStatus, which polls until the device confirms. One
 * progress dialog covers all three tasks, and cancelling it cancels them all.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetStatusDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetTimerSpanDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SaveBaby_SetInfoDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SaveTimerSpanDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.ClassTimeModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassTimeSettingActivity extends Activity {
	private ImageView trackingBackBtn;
	private TextView tittleCenterTxt, submitBtn;
	private Context context;
	private View timePickView;
	private String commandID;
	/**
	 * A new window is built on every picker open around the same timePickView, and the confirm and
	 * cancel handlers dismiss whichever window is current.
	 */
	private PopupWindow popupWindow;
	// 底部弹出popuwindow的确定和取消按钮
	private Button popWinComfirmBtn, popWinCancelBtn;

	// 时间转轮用到的小时和分钟列表
	private String[] hour, mins;

	/**
	 * Both the load and the save read the "DeviceID" int from this store, with 3 as the default
	 * when it is absent.
	 */
	private SharedPreferences deviceinformationsp;
	/**
	 * Written by AsyncSaveTimerSpan from the save call's non-error result and read by
	 * AsyncGetStatus as the id to poll.
	 */
	private int pendingCommandId;

	/**
	 * An AsyncTask instance can execute only once, so each run assigns a fresh instance here; the
	 * dialog's cancel listener reads these fields, so it always cancels the latest instances.
	 */
	private AsyncSaveTimerSpan asyncSaveTimerSpan;
	private AsyncGetTimerSpan asyncGetTimerSpan;
	private AsyncGetStatus asyncGetStatus;
	/**
	 * Assigned in AsyncGetTimerSpan's background step and read again in its onPostExecute to get
	 * the loaded list.
	 */
	private GetTimerSpanDAL getTimerSpanDAL;
	private SaveTimerSpanDAL saveTimerSpanDAL;

	/**
	 * Shared by the load, the save and the status poll: each shows it or leaves it open, and the
	 * final step of each path dismisses it.
	 */
	private ProgressDialog mProgressDialogSend;

	/**
	 * Both wheels live inside timePickView, which every popup reuses, so the wheel positions carry
	 * over from one pick to the next.
	 */
	private WheelView timePicker_Hour = null;
	private WheelView timePicker_Min = null;

	/**
	 * Row n (1 to 7) consists of kaiqiN plus four time views, and every one of them reads and
	 * writes classTimeModelList entry n-1.
	 */
	private ImageView kaiqi1;
	private TextView time1_morning_start;
	private TextView time1_morning_end;
	private TextView time1_afternoon_start;
	private TextView time1_afternoon_end;

	private ImageView kaiqi2;
	private TextView time2_morning_start;
	private TextView time2_morning_end;
	private TextView time2_afternoon_start;
	private TextView time2_afternoon_end;

	private ImageView kaiqi3;
	private TextView time3_morning_start;
	private TextView time3_morning_end;
	private TextView time3_afternoon_start;
	private TextView time3_afternoon_end;

	private ImageView kaiqi4;
	private TextView time4_morning_start;
	private TextView time4_morning_end;
	private TextView time4_afternoon_start;
	private TextView time4_afternoon_end;

	private ImageView kaiqi5;
	private TextView time5_morning_start;
	private TextView time5_morning_end;
	private TextView time5_afternoon_start;
	private TextView time5_afternoon_end;

	private ImageView kaiqi6;
	private TextView time6_morning_start;
	private TextView time6_morning_end;
	private TextView time6_afternoon_start;
	private TextView time6_afternoon_end;

	private ImageView kaiqi7;
	private TextView time7_morning_start;
	private TextView time7_morning_end;
	private TextView time7_afternoon_start;
	private TextView time7_afternoon_end;

	/**
	 * setView and every row listener index entries 0 to 6 directly, so the list must hold at least
	 * seven entries before any of them run; defultList is what guarantees that after a failed or
	 * cancelled load.
	 */
	private List<ClassTimeModel> classTimeModelList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setinvisibilityview);
		deviceinformationsp = this.getSharedPreferences("deviceinformation",
				Activity.MODE_PRIVATE);
		classTimeModelList = new ArrayList<ClassTimeModel>();
		asyncGetStatus = new AsyncGetStatus();
		asyncGetTimerSpan = new AsyncGetTimerSpan();
		asyncSaveTimerSpan = new AsyncSaveTimerSpan();
		saveTimerSpanDAL = new SaveTimerSpanDAL();
		getTimerSpanDAL = new GetTimerSpanDAL();

		// context is set before the listeners and tasks are created because the toasts and the
		// data-access calls all receive it.
		context = this;
		// getView must run before setListener, because setListener attaches handlers to the views
		// that getView finds.
		getView();
		setListener();

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend
				.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog is cancelable, so back or an outside tap triggers the cancel listener below
		// instead of simply hiding the dialog.
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling an AsyncTask with true interrupts its worker thread;
						// AsyncGetStatus relies on this to break out of its sleep.
						asyncSaveTimerSpan.cancel(true);
						asyncGetTimerSpan.cancel(true);
						asyncGetStatus.cancel(true);
						// 加载被取消时列表还是空的，显示七行默认时间
						if (classTimeModelList.size() == 0) {
							// A cancelled AsyncTask skips onPostExecute, so when the load is
							// cancelled this is the only place that fills the list. Without it,
							// setView and every row click would index an empty list.
							defultList();
							setView();
						}
					}
				});
		mProgressDialogSend.show();
		// This replaces the instance built a few lines above, and execution starts only after the
		// dialog is showing.
		asyncGetTimerSpan = new AsyncGetTimerSpan();
		asyncGetTimerSpan.execute(0);
	}

	/**
	 * Looks up the title bar and the seven rows in the activity layout, and inflates the popup
	 * layout once so that every picker open can reuse it.
	 */
	private void getView() {
		submitBtn = (TextView) findViewById(R.id.submitBtn);
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
		tittleCenterTxt.setText("上下课设置");
		tittleCenterTxt.setVisibility(View.VISIBLE);

		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);

		// 初始化次此Activity用到的时间转轮
		timePickView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.hour_minute_timepicker_view, null, true);
		// 获取时间确认及取消按钮的实例对象
		popWinComfirmBtn = (Button) timePickView
				.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView
				.findViewById(R.id.timepicker_cancelbtn);
		// 小时和分钟的时间轮
		timePicker_Hour = (WheelView) timePickView
				.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView
				.findViewById(R.id.timepicker_minutes);
		// Must come after both wheels are found, since it sets their adapters, labels and starting
		// positions.
		initiWheelView();

		kaiqi1 = (ImageView) findViewById(R.id.kaiqi1);
		time1_morning_start = (TextView) findViewById(R.id.time1_morning_start);
		time1_morning_end = (TextView) findViewById(R.id.time1_morning_end);
		time1_afternoon_start = (TextView) findViewById(R.id.time1_afternoon_start);
		time1_afternoon_end = (TextView) findViewById(R.id.time1_afternoon_end);

		kaiqi2 = (ImageView) findViewById(R.id.kaiqi2);
		time2_morning_start = (TextView) findViewById(R.id.time2_morning_start);
		time2_morning_end = (TextView) findViewById(R.id.time2_morning_end);
		time2_afternoon_start = (TextView) findViewById(R.id.time2_afternoon_start);
		time2_afternoon_end = (TextView) findViewById(R.id.time2_afternoon_end);

		kaiqi3 = (ImageView) findViewById(R.id.kaiqi3);
		time3_morning_start = (TextView) findViewById(R.id.time3_morning_start);
		time3_morning_end = (TextView) findViewById(R.id.time3_morning_end);
		time3_afternoon_start = (TextView) findViewById(R.id.time3_afternoon_start);
		time3_afternoon_end = (TextView) findViewById(R.id.time3_afternoon_end);

		kaiqi4 = (ImageView) findViewById(R.id.kaiqi4);
		time4_morning_start = (TextView) findViewById(R.id.time4_morning_start);
		time4_morning_end = (TextView) findViewById(R.id.time4_morning_end);
		time4_afternoon_start = (TextView) findViewById(R.id.time4_afternoon_start);
		time4_afternoon_end = (TextView) findViewById(R.id.time4_afternoon_end);

		kaiqi5 = (ImageView) findViewById(R.id.kaiqi5);
		time5_morning_start = (TextView) findViewById(R.id.time5_morning_start);
		time5_morning_end = (TextView) findViewById(R.id.time5_morning_end);
		time5_afternoon_start = (TextView) findViewById(R.id.time5_afternoon_start);
		time5_afternoon_end = (TextView) findViewById(R.id.time5_afternoon_end);

		kaiqi6 = (ImageView) findViewById(R.id.kaiqi6);
		time6_morning_start = (TextView) findViewById(R.id.time6_morning_start);
		time6_morning_end = (TextView) findViewById(R.id.time6_morning_end);
		time6_afternoon_start = (TextView) findViewById(R.id.time6_afternoon_start);
		time6_afternoon_end = (TextView) findViewById(R.id.time6_afternoon_end);

		kaiqi7 = (ImageView) findViewById(R.id.kaiqi7);
		time7_morning_start = (TextView) findViewById(R.id.time7_morning_start);
		time7_morning_end = (TextView) findViewById(R.id.time7_morning_end);
		time7_afternoon_start = (TextView) findViewById(R.id.time7_afternoon_start);
		time7_afternoon_end = (TextView) findViewById(R.id.time7_afternoon_end);

	}

	/**
	 * Copies entries 0 to 6 into the rows: a Switch of exactly "1" shows select_btn, any other
	 * value shows unselect_btn, and shangwuStart, shangwuEnd, xiawuStart and xiawuEnd go to the
	 * morning start, morning end, afternoon start and afternoon end views. A list with fewer than
	 * seven entries throws here.
	 */
	public void setView() {
		if (this.classTimeModelList.get(0).Switch.equals("1")) {
			kaiqi1.setImageResource(R.drawable.select_btn);
			
		} else {
			kaiqi1.setImageResource(R.drawable.unselect_btn);
			
		}
		time1_morning_start.setText(this.classTimeModelList.get(0).shangwuStart);
		time1_morning_end.setText(this.classTimeModelList.get(0).shangwuEnd);
		time1_afternoon_start.setText(this.classTimeModelList.get(0).xiawuStart);
		time1_afternoon_end.setText(this.classTimeModelList.get(0).xiawuEnd);

		if (this.classTimeModelList.get(1).Switch.equals("1")) {
			kaiqi2.setImageResource(R.drawable.select_btn);
			
		} else {
			kaiqi2.setImageResource(R.drawable.unselect_btn);
			
		}
		time2_morning_start.setText(this.classTimeModelList.get(1).shangwuStart);
		time2_morning_end.setText(this.classTimeModelList.get(1).shangwuEnd);
		time2_afternoon_start.setText(this.classTimeModelList.get(1).xiawuStart);
		time2_afternoon_end.setText(this.classTimeModelList.get(1).xiawuEnd);

		if (this.classTimeModelList.get(2).Switch.equals("1")) {
			kaiqi3.setImageResource(R.drawable.select_btn);
			
		} else {
			kaiqi3.setImageResource(R.drawable.unselect_btn);
			
		}
		time3_morning_start.setText(this.classTimeModelList.get(2).shangwuStart);
		time3_morning_end.setText(this.classTimeModelList.get(2).shangwuEnd);
		time3_afternoon_start.setText(this.classTimeModelList.get(2).xiawuStart);
		time3_afternoon_end.setText(this.classTimeModelList.get(2).xiawuEnd);

		if (this.classTimeModelList.get(3).Switch.equals("1")) {
			kaiqi4.setImageResource(R.drawable.select_btn);
			
		} else {
			kaiqi4.setImageResource(R.drawable.unselect_btn);
			
		}
		time4_morning_start.setText(this.classTimeModelList.get(3).shangwuStart);
		time4_morning_end.setText(this.classTimeModelList.get(3).shangwuEnd);
		time4_afternoon_start.setText(this.classTimeModelList.get(3).xiawuStart);
		time4_afternoon_end.setText(this.classTimeModelList.get(3).xiawuEnd);

		if (this.classTimeModelList.get(4).Switch.equals("1")) {
			kaiqi5.setImageResource(R.drawable.select_btn);
			
		} else {
			kaiqi5.setImageResource(R.drawable.unselect_btn);
			
		}
		time5_morning_start.setText(this.classTimeModelList.get(4).shangwuStart);
		time5_morning_end.setText(this.classTimeModelList.get(4).shangwuEnd);
		time5_afternoon_start.setText(this.classTimeModelList.get(4).xiawuStart);
		time5_afternoon_end.setText(this.classTimeModelList.get(4).xiawuEnd);

		if (this.classTimeModelList.get(5).Switch.equals("1")) {
			kaiqi6.setImageResource(R.drawable.select_btn);
			
		} else {
			kaiqi6.setImageResource(R.drawable.unselect_btn);
			
		}
		time6_morning_start.setText(this.classTimeModelList.get(5).shangwuStart);
		time6_morning_end.setText(this.classTimeModelList.get(5).shangwuEnd);
		time6_afternoon_start.setText(this.classTimeModelList.get(5).xiawuStart);
		time6_afternoon_end.setText(this.classTimeModelList.get(5).xiawuEnd);

		if (this.classTimeModelList.get(6).Switch.equals("1")) {
			kaiqi7.setImageResource(R.drawable.select_btn);
			
		} else {
			kaiqi7.setImageResource(R.drawable.unselect_btn);

		}
		time7_morning_start.setText(this.classTimeModelList.get(6).shangwuStart);
		time7_morning_end.setText(this.classTimeModelList.get(6).shangwuEnd);
		time7_afternoon_start.setText(this.classTimeModelList.get(6).xiawuStart);
		time7_afternoon_end.setText(this.classTimeModelList.get(6).xiawuEnd);
	}

	/**
	 * Wires up submit, back, and for each of the seven rows a switch toggle plus four time
	 * pickers; every handler reads or writes classTimeModelList, so they may only fire after the
	 * list has been filled.
	 */
	private void setListener() {
		submitBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is needed on each submit because a finished AsyncTask cannot be
				// executed again; the dialog stays up until the save fails or the status poll
				// ends.
				asyncSaveTimerSpan = new AsyncSaveTimerSpan();
				asyncSaveTimerSpan.execute(0);
				mProgressDialogSend.show();
			}
		});

		trackingBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		kaiqi1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact value "1" counts as on, so any other stored value, including one
				// loaded from the server, becomes "1" on the first click.
				if (classTimeModelList.get(0).Switch.equals("1")) {
					// 当前为开启状态，点击后关闭
					kaiqi1.setImageResource(R.drawable.unselect_btn);
					classTimeModelList.get(0).Switch = "0";
				} else {
					// 当前为关闭状态，点击后开启
					kaiqi1.setImageResource(R.drawable.select_btn);
					classTimeModelList.get(0).Switch = "1";
				}

			}
		});

		time1_morning_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mark string tells the shared confirm handler which field to write: "ms" is
				// shangwuStart, "me" is shangwuEnd, "as" is xiawuStart, "ae" is xiawuEnd, and the
				// trailing digit n selects entry n-1.
				popoFilterTimePicker(time1_morning_start, "ms1");

			}
		});

		time1_morning_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The end picker opens only when the start in the model is not an empty string.
				// defultList writes "00:00", so this only blocks a start that came back empty from
				// the load.
				if (classTimeModelList.get(0).shangwuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time1_morning_end, "me1");

			}
		});

		time1_afternoon_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popoFilterTimePicker(time1_afternoon_start, "as1");

			}
		});

		time1_afternoon_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The afternoon end picker opens only when the same entry's xiawuStart is not an
				// empty string.
				if (classTimeModelList.get(0).xiawuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time1_afternoon_end, "ae1");

			}
		});

		// Row 2 follows the same pattern as row 1 against entry 1, with marks ms2, me2, as2 and
		// ae2.
		kaiqi2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(1).Switch.equals("1")) {
					// 当前为开启状态，点击后关闭
					kaiqi2.setImageResource(R.drawable.unselect_btn);
					classTimeModelList.get(1).Switch = "0";
				} else {
					// 当前为关闭状态，点击后开启
					kaiqi2.setImageResource(R.drawable.select_btn);
					classTimeModelList.get(1).Switch = "1";
				}

			}
		});

		time2_morning_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popoFilterTimePicker(time2_morning_start, "ms2");

			}
		});

		time2_morning_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(1).shangwuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time2_morning_end, "me2");

			}
		});

		time2_afternoon_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popoFilterTimePicker(time2_afternoon_start, "as2");

			}
		});

		time2_afternoon_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(1).xiawuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time2_afternoon_end, "ae2");

			}
		});

		// Row 3 acts on entry 2 with marks ending in 3.
		kaiqi3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(2).Switch.equals("1")) {
					// 当前为开启状态，点击后关闭
					kaiqi3.setImageResource(R.drawable.unselect_btn);
					classTimeModelList.get(2).Switch = "0";
				} else {
					// 当前为关闭状态，点击后开启
					kaiqi3.setImageResource(R.drawable.select_btn);
					classTimeModelList.get(2).Switch = "1";
				}

			}
		});

		time3_morning_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popoFilterTimePicker(time3_morning_start, "ms3");

			}
		});

		time3_morning_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(2).shangwuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time3_morning_end, "me3");

			}
		});

		time3_afternoon_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popoFilterTimePicker(time3_afternoon_start, "as3");

			}
		});

		time3_afternoon_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(2).xiawuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time3_afternoon_end, "ae3");

			}
		});

		// Row 4 acts on entry 3 with marks ending in 4.
		kaiqi4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(3).Switch.equals("1")) {
					// 当前为开启状态，点击后关闭
					kaiqi4.setImageResource(R.drawable.unselect_btn);
					classTimeModelList.get(3).Switch = "0";
				} else {
					// 当前为关闭状态，点击后开启
					kaiqi4.setImageResource(R.drawable.select_btn);
					classTimeModelList.get(3).Switch = "1";
				}

			}
		});

		time4_morning_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popoFilterTimePicker(time4_morning_start, "ms4");

			}
		});

		time4_morning_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(3).shangwuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time4_morning_end, "me4");

			}
		});

		time4_afternoon_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popoFilterTimePicker(time4_afternoon_start, "as4");

			}
		});

		time4_afternoon_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(3).xiawuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time4_afternoon_end, "ae4");

			}
		});

		// Row 5 acts on entry 4 with marks ending in 5.
		kaiqi5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(4).Switch.equals("1")) {
					// 当前为开启状态，点击后关闭
					kaiqi5.setImageResource(R.drawable.unselect_btn);
					classTimeModelList.get(4).Switch = "0";
				} else {
					// 当前为关闭状态，点击后开启
					kaiqi5.setImageResource(R.drawable.select_btn);
					classTimeModelList.get(4).Switch = "1";
				}

			}
		});

		time5_morning_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popoFilterTimePicker(time5_morning_start, "ms5");

			}
		});

		time5_morning_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(4).shangwuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time5_morning_end, "me5");

			}
		});

		time5_afternoon_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popoFilterTimePicker(time5_afternoon_start, "as5");

			}
		});

		time5_afternoon_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(4).xiawuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time5_afternoon_end, "ae5");

			}
		});

		// Row 6 acts on entry 5 with marks ending in 6.
		kaiqi6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(5).Switch.equals("1")) {
					// 当前为开启状态，点击后关闭
					kaiqi6.setImageResource(R.drawable.unselect_btn);
					classTimeModelList.get(5).Switch = "0";
				} else {
					// 当前为关闭状态，点击后开启
					kaiqi6.setImageResource(R.drawable.select_btn);
					classTimeModelList.get(5).Switch = "1";
				}

			}
		});

		time6_morning_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popoFilterTimePicker(time6_morning_start, "ms6");

			}
		});

		time6_morning_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(5).shangwuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time6_morning_end, "me6");

			}
		});

		time6_afternoon_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popoFilterTimePicker(time6_afternoon_start, "as6");

			}
		});

		time6_afternoon_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(5).xiawuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time6_afternoon_end, "ae6");

			}
		});
		// Row 7 acts on entry 6, the last index that setView and the defaults provide.
		kaiqi7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(6).Switch.equals("1")) {
					// 当前为开启状态，点击后关闭
					kaiqi7.setImageResource(R.drawable.unselect_btn);
					classTimeModelList.get(6).Switch = "0";
				} else {
					// 当前为关闭状态，点击后开启
					kaiqi7.setImageResource(R.drawable.select_btn);
					classTimeModelList.get(6).Switch = "1";
				}

			}
		});

		time7_morning_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popoFilterTimePicker(time7_morning_start, "ms7");

			}
		});

		time7_morning_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(6).shangwuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time7_morning_end, "me7");

			}
		});

		time7_afternoon_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popoFilterTimePicker(time7_afternoon_start, "as7");

			}
		});

		time7_afternoon_end.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (classTimeModelList.get(6).xiawuStart.equals(""))
					Toast.makeText(context, "请先输入开始时间!", Toast.LENGTH_SHORT)
							.show();
				else
					popoFilterTimePicker(time7_afternoon_end, "ae7");

			}
		});
	}

	/**
	 * The confirm handler is set again on every call, so it captures the textView and mark of the
	 * row that was just tapped; an earlier row's handler is simply replaced.
	 */
	private void popoFilterTimePicker(final TextView textView,final String mark) {
		try {
			// Passing true makes the window focusable, so it receives the touches on its buttons
			// and on the wheels.
			popupWindow = new PopupWindow(timePickView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			// 弹窗按钮确定事件
			popWinComfirmBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The wheel positions index straight into the same arrays that back the
					// adapters, so the text always matches the visible item.
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minStr = mins[timePicker_Min.getCurrentItem()];
					// Only the hour is padded: a one-character hour "7" with minute "05" gives
					// "07:05", while the minute string is used exactly as it appears in the array.
					if (hourStr.length() == 1)
						hourStr = "0" + hourStr;
					// The view is updated immediately; the model field is then written through the
					// mark chain below.
					textView.setText(hourStr + ":" + minStr);
					
					// Each row has its own if-chain, but one mark can match only one branch, so
					// each confirm writes exactly one field. An unknown mark updates the text but
					// no model field.
					if (mark.equals("ms1")) {
						classTimeModelList.get(0).shangwuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("me1")) {
						classTimeModelList.get(0).shangwuEnd = hourStr + ":"
								+ minStr;
					} else if (mark.equals("as1")) {
						classTimeModelList.get(0).xiawuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("ae1")) {
						classTimeModelList.get(0).xiawuEnd = hourStr + ":"
								+ minStr;
					}

					if (mark.equals("ms2")) {
						classTimeModelList.get(1).shangwuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("me2")) {
						classTimeModelList.get(1).shangwuEnd = hourStr + ":"
								+ minStr;
					} else if (mark.equals("as2")) {
						classTimeModelList.get(1).xiawuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("ae2")) {
						classTimeModelList.get(1).xiawuEnd = hourStr + ":"
								+ minStr;
					}

					if (mark.equals("ms3")) {
						classTimeModelList.get(2).shangwuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("me3")) {
						classTimeModelList.get(2).shangwuEnd = hourStr + ":"
								+ minStr;
					} else if (mark.equals("as3")) {
						classTimeModelList.get(2).xiawuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("ae3")) {
						classTimeModelList.get(2).xiawuEnd = hourStr + ":"
								+ minStr;
					}
					
					
					if (mark.equals("ms4")) {
						classTimeModelList.get(3).shangwuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("me4")) {
						classTimeModelList.get(3).shangwuEnd = hourStr + ":"
								+ minStr;
					} else if (mark.equals("as4")) {
						classTimeModelList.get(3).xiawuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("ae4")) {
						classTimeModelList.get(3).xiawuEnd = hourStr + ":"
								+ minStr;
					}
					
					if (mark.equals("ms5")) {
						classTimeModelList.get(4).shangwuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("me5")) {
						classTimeModelList.get(4).shangwuEnd = hourStr + ":"
								+ minStr;
					} else if (mark.equals("as5")) {
						classTimeModelList.get(4).xiawuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("ae5")) {
						classTimeModelList.get(4).xiawuEnd = hourStr + ":"
								+ minStr;
					}
					if (mark.equals("ms6")) {
						classTimeModelList.get(5).shangwuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("me6")) {
						classTimeModelList.get(5).shangwuEnd = hourStr + ":"
								+ minStr;
					} else if (mark.equals("as6")) {
						classTimeModelList.get(5).xiawuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("ae6")) {
						classTimeModelList.get(5).xiawuEnd = hourStr + ":"
								+ minStr;
					}
					if (mark.equals("ms7")) {
						classTimeModelList.get(6).shangwuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("me7")) {
						classTimeModelList.get(6).shangwuEnd = hourStr + ":"
								+ minStr;
					} else if (mark.equals("as7")) {
						classTimeModelList.get(6).xiawuStart = hourStr + ":"
								+ minStr;
					} else if (mark.equals("ae7")) {
						classTimeModelList.get(6).xiawuEnd = hourStr + ":"
								+ minStr;
					}
					// The window is dismissed only after the model is written, so a later save
					// always sees the confirmed value.
					popupWindow.dismiss();
					
				}
			});
			// 弹窗按钮取消事件
			popWinCancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// The window is anchored to the checkingTittle view only to get a window token, and
			// bottom gravity places it at the bottom of the screen.
			popupWindow.showAtLocation(
					(View)findViewById(R.id.checkingTittle),
					Gravity.BOTTOM, 0, 0);
			popupWindow.update();
		} catch (Exception e) {
			// If the popup cannot be built or shown, the error is only logged and the row stays as
			// it was.
			e.printStackTrace();
		}
	}
	/**
	 * Appends entries with every time "00:00" and the switch off until the list holds seven. It
	 * does not clear the list, so entries already there are kept.
	 */
	public void defultList(){
		// The loop starts at the current size, so a list of three gets four defaults and a list of
		// seven or more gets none; existing entries are never replaced.
		for(int i = classTimeModelList.size();i < 7; i++){
			ClassTimeModel classTimeModel = new ClassTimeModel();
			classTimeModel.shangwuStart = "00:00";
			classTimeModel.shangwuEnd = "00:00";
			classTimeModel.xiawuStart = "00:00";
			classTimeModel.xiawuEnd = "00:00";
			classTimeModel.Switch = "0";
			classTimeModelList.add(classTimeModel);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void initiWheelView() {
		// Both wheels draw on these resource arrays, and the confirm handler reads the same arrays
		// back to turn wheel positions into text.
		hour = this.getResources().getStringArray(R.array.timepicker_hour_array);
		mins = this.getResources().getStringArray(R.array.timepicker_mins_array);

		timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		timePicker_Hour.setVisibleItems(5);
		timePicker_Hour.setCyclic(true);
		// The wheels open at the index equal to the device's current hour (0 to 23) and minute (0
		// to 59); cyclic mode lets the user scroll past either end.
		timePicker_Hour.setCurrentItem((new Date()).getHours());
		timePicker_Hour.setLabel(this.getResources().getString(
				R.string.deviceshistorytimepick_timeset_hour));

		timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		timePicker_Min.setVisibleItems(5);
		timePicker_Min.setCyclic(true);
		timePicker_Min.setCurrentItem((new Date()).getMinutes());
		timePicker_Min.setLabel(this.getResources().getString(
				R.string.deviceshistorytimepick_timeset_minute));
	}

	/**
	 * Joins the list and uploads it on a worker thread. The return value is 0 or 100 for the two
	 * error cases, and any other value is taken as the id that AsyncGetStatus should poll.
	 */
	class AsyncSaveTimerSpan extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			Integer state = 1;
			String content = "";
			// Each entry adds shangwuStart-shangwuEnd,xiawuStart-xiawuEnd,Switch, and a comma goes
			// before every entry after the first. Two entries give
			// "08:00-11:30,14:00-17:00,1,00:00-00:00,00:00-00:00,0"; seven entries give 21
			// comma-separated fields. Every entry is written, even if there are more than seven.
			for (int i = 0; i < classTimeModelList.size(); i++) {
				if (content.equals("")) {
					content = content
							+ classTimeModelList.get(i).shangwuStart
							+ "-"
							+ classTimeModelList.get(i).shangwuEnd
							+ ","
							+ classTimeModelList.get(i).xiawuStart
							+ "-"
							+ classTimeModelList.get(i).xiawuEnd
							+ ","
							+ classTimeModelList.get(i).Switch;
				} else {
					content = content
							+ ","
							+ classTimeModelList.get(i).shangwuStart
							+ "-"
							+ classTimeModelList.get(i).shangwuEnd
							+ ","
							+ classTimeModelList.get(i).xiawuStart
							+ "-"
							+ classTimeModelList.get(i).xiawuEnd
							+ ","
							+ classTimeModelList.get(i).Switch;
				}
			}
			try {
				SaveBaby_SetInfoDAL saveBaby_SetInfoDAL = new SaveBaby_SetInfoDAL();
				// The list is read here on the worker thread while the UI thread may still change
				// it, and the device id again defaults to 3.
				saveBaby_SetInfoDAL.GetSaveBaby_SetInfoData(context, deviceinformationsp.getInt("DeviceID", 3),10, 0, content);
				state = saveBaby_SetInfoDAL.returnaw();
			} catch (Exception e) {
				// Any exception during the request becomes 100, the value that onPostExecute
				// reports as a network failure.
				state = 100;
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The dialog is dismissed here only on the two error results; on success it stays up
			// until the status poll finishes.
			if (result == 0) {
				Toast.makeText(context, "保存上下课时间失败!", Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			} else if (result == 100) {
				Toast.makeText(context, "网络请求失败...", Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			} else {
				// Any result other than 0 or 100 is stored as the command id, and a fresh status
				// task starts polling with it.
				pendingCommandId = result;
				asyncGetStatus = new AsyncGetStatus();
				asyncGetStatus.execute(0);
			}
		}
	}
	/**
	 * Loads the saved times. Here 0 means success, unlike the save task, where 0 is a failure; any
	 * exception becomes 100 and is handled as a failure.
	 */
	class AsyncGetTimerSpan extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			Integer state = 1;
			try {
				getTimerSpanDAL = new GetTimerSpanDAL();
				getTimerSpanDAL.GetTimerSpanData(context, deviceinformationsp.getInt("DeviceID", 3));
				state = getTimerSpanDAL.returnState();
			} catch (Exception e) {
				state = 100;
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (result == 0) {
				// The loaded list replaces the field outright, so anything edited before the load
				// finished is lost.
				classTimeModelList = getTimerSpanDAL.returnClassTimeModel();
				// Exactly seven entries are shown as loaded. Any other count is padded first:
				// fewer than seven are topped up with defaults, and more than seven are left as
				// they are, with setView showing only the first seven.
				if(classTimeModelList.size() == 7){
					setView();
				}else{
					// defultList pads the list returned above to seven entries with default
					// rows, keeping the entries that were loaded.
					defultList();
					setView();
					Toast.makeText(context, "上下课时间暂无设置!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// On a failure the list still holds whatever it had before, usually nothing, so
				// defultList fills seven default rows before setView indexes them.
				defultList();
				setView();
				Toast.makeText(context, "获取上下课时间失败!", Toast.LENGTH_SHORT).show();
			}

			 // This dismiss runs on every path of the load, whether or not it succeeded.
			 mProgressDialogSend.dismiss();
		}

	}
	//更新发送状态
	class AsyncGetStatus extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// The result stays -1 when no attempt reports status 1, which onPostExecute shows as
			// the device not responding.
			Integer state = -1;
			// Up to twelve polls with a 5-second sleep after each unconfirmed one, so roughly a
			// minute plus request time. A confirmation exits at once with 1.
			for (int i = 1; i <= 12; i++) {
				try {
					GetStatusDAL getStatusDAL = new GetStatusDAL();
					getStatusDAL.GetGetStatusData(context, pendingCommandId);

					if (getStatusDAL.returnOrderStatus() == 1) {
						state = 1;
						break;
					}
				} catch (Exception e) {
					// An exception sets 100 but the loop keeps going, so a later confirmed poll
					// still overwrites it with 1.
					state = 100;
				}
				try {
					// Cancelling the dialog interrupts this sleep; the catch below then breaks out
					// of the loop, and because the task is cancelled, onPostExecute does not run.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// 取消时结束轮询
					break;
			}
				
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The three results map to success, no device response and a network error; any other
			// value shows no toast, but the dialog is still dismissed.
			if (result == 1) {
				Toast.makeText(context, "指令下发成功...", Toast.LENGTH_SHORT).show();
			} else if (result == -1) {
				Toast.makeText(context, "设备无返回...", Toast.LENGTH_SHORT).show();
			} else if (result == 100) {
				Toast.makeText(context, "网络连接异常...", Toast.LENGTH_SHORT).show();
			}

			// Any exception from dismiss is ignored, so the poll's outcome is never affected by
			// it.
			try {
				mProgressDialogSend.dismiss();
			} catch (Exception e) {
			}
		}
	}

}
