/*
 * Provides a settings screen that sends configuration commands to one tracker device, whose
 * DeviceID, model and menu flags come from the "deviceinformation" preferences. Some rows open an
 * input popup at once through popoFilterMenu. Others first run AsyncGetCommandInfo to read the
 * device's current value and then open the popup prefilled with it. The popup's confirm button
 * checks the input and starts AsyncXiaFaZhiling or AsyncXiaFaZhiling2, whose onPostExecute either
 * reports the result or starts AsyncGetResponse to poll for the device's reply. These steps share
 * fields: orderMark, chaxunzhiling, GPSType, the newest popupWindow and one wait dialog, and
 * cancelling that dialog stops every task.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetCommandInfoDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.XiaFaZhiling2DAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.XiaFaZhilingDAL;
import com.peltera.NewestGps2013_Baidu_gax.util.SlipButton;

/**
 * 设置界面
 */
public class SettingActivity extends Activity {
	private Context context;
	private Resources res;
	/**
	 * Read on the main thread and also inside each task's doInBackground, where DeviceID is looked
	 * up on every request; a missing DeviceID is sent as 0.
	 */
	private SharedPreferences deviceinformationsp;
	/**
	 * Each click replaces this with a new instance because an AsyncTask can be executed only once;
	 * the cancel listener always cancels whichever instance is stored here at that moment.
	 */
	private AsyncGetCommandInfo asyncGetCommandInfo;
	private GetCommandInfoDAL commandInfoDAL;
	/**
	 * Device model, -1 when not stored; passed to XiaFaZhiling2DAL on every send and compared
	 * against 275, 276 and 277 in setMenuState.
	 */
	private int model;
	/**
	 * Comma-separated "0"/"1" flags, one per menu row, in the order setNewMenuState reads them.
	 */
	private String CommandList;

	private AsyncXiaFaZhiling asyncXiaFaZhiling;
	private XiaFaZhilingDAL xiaFaZhilingDAL;

	private AsyncXiaFaZhiling2 asyncXiaFaZhiling2;
	private XiaFaZhiling2DAL xiaFaZhiling2DAL;

	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;

	/**
	 * Holds only the newest popup, because popoFilterMenu replaces it on every call; the tasks and
	 * the cancel button dismiss whatever this field holds when they run.
	 */
	private PopupWindow popupWindow;
	/**
	 * One dialog shared by fetching, sending and reply polling; it is shown when a task starts and
	 * dismissed in the tasks' onPostExecute.
	 */
	private ProgressDialog mProgressDialogSend;

	private int switchWho = -1;

	/**
	 * Command code of the latest send, written in doInBackground and read in onPostExecute to
	 * decide whether to poll for a reply; it is set back to "-1" as soon as polling starts.
	 */
	private String chaxunzhiling = "-1";// 查询指令 为 -1

	private TextView titleText;
	private ImageView BackBtn;

	private TextView shijianjiange;
	private TextView zhongxinhaoma;
	private TextView fuzhuzhongxinhaoma;
	private TextView dianhuazhiling;
	private TextView jiantinghaoma;
	private TextView soshaoma;
	private TextView didianduanxinkai;
	private TextView didianduanxinguan;
	private TextView zidongjietingkai;
	private TextView zidongjietingguan;
	private TextView soshaojingkaiguankai;
	private TextView soshaojingkaiguanguan;
	private TextView chongqishebei;
	private TextView banbenchaxun;
	private TextView lanyakaiguan;
	private TextView gpsworktime;
	private TextView gpsworktimelength;
	private TextView openshouhuan;
	private TextView closeshouhuan;
	private TextView setpedometerswitch;
	private TextView settingmonitornumbers;
	private TextView shutdowncommand;
	private TextView shiqucommand;
	private TextView whitelistcommand;

	private TextView alarmWatchCommand;
	private LinearLayout whitelist_command_LinearLayout;

	private LinearLayout alarmWatch_LinearLayout;

	/**
	 * Never reassigned in this class, so the last condition of the type-17 confirm is always true
	 * once no field exceeds 24.
	 */
	private boolean defaultFlag = true;
	/**
	 * Mark which of the four work-time rows passed checking during the latest type-17 confirm; all
	 * four are cleared at the start of each confirm.
	 */
	private boolean txtFlag1 = false;
	private boolean txtFlag2 = false;
	private boolean txtFlag3 = false;
	private boolean txtFlag4 = false;

	private LinearLayout shijianjiange_LinearLayout;
	private LinearLayout jianting_LinearLayout;
	private LinearLayout openshouhuan_LinearLayout;
	private LinearLayout lanya_LinearLayout;
	private LinearLayout setpedometerswitch_LinearLayout;

	private LinearLayout sos_LinearLayout;
	private SlipButton SlipButton1;
	private SlipButton SlipButton2;

	private LinearLayout shiqu_command_LinearLayout;

	private LinearLayout zhongxinhaoma_LinearLayout;
	private LinearLayout settingmonitornumbers_LinearLayout;
	private LinearLayout gpsworktime1_LinearLayout;
	private LinearLayout gpsworktimelength_LinearLayout;
	private LinearLayout didianduanxinkai_LinearLayout;
	private LinearLayout shutdown_command_LinearLayout;
	/**
	 * Type of the command being handled. It is set by click handlers and by popoFilterMenu, and
	 * read by the cancel listener and by the fetch and send tasks' onPostExecute. It is an Integer
	 * compared with int constants, which unboxes.
	 */
	private Integer orderMark = -1;
	/**
	 * Type-18 upload choice: "" for none, or "600" or "10"; the confirm handler refuses to send
	 * while it is "".
	 */
	private String GPSType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settinglayout);

		context = this;
		res = context.getResources();
		// The file supplies the device model, the menu list and the
		// DeviceID that every request sends.
		deviceinformationsp = getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);
		model = deviceinformationsp.getInt("model", -1);
		// An empty default reaches setNewMenuState, which then leaves every row as the layout has
		// it.
		CommandList = deviceinformationsp.getString("CommandList", "");// 读取菜单数据
		System.out.println("----" + CommandList);

		// These first instances are never executed; they exist so that the cancel listener has a
		// target even before any click has started a task.
		asyncGetCommandInfo = new AsyncGetCommandInfo();
		commandInfoDAL = new GetCommandInfoDAL();
		xiaFaZhilingDAL = new XiaFaZhilingDAL();
		asyncXiaFaZhiling = new AsyncXiaFaZhiling();
		xiaFaZhiling2DAL = new XiaFaZhiling2DAL();
		asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
		getResponseDAL = new GetResponseDAL();
		asyncGetResponse = new AsyncGetResponse();

		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(res.getString(R.string.app_dialog_loading_please_wait));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelable so that the back key cancels the dialog, which runs the listener below.
		mProgressDialogSend.setCancelable(true);
		// Cancelling the wait dialog stops the fetch, send and reply-polling tasks. It then reopens the
		// popup for the pending orderMark with an empty prefill, so the user can still enter a
		// value by hand.
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts each worker thread and makes Android call onCancelled
				// instead of onPostExecute, so after a cancel the popup comes from this listener
				// and not from the fetch result.
				asyncGetCommandInfo.cancel(true);
				asyncXiaFaZhiling.cancel(true);
				asyncXiaFaZhiling2.cancel(true);
				asyncGetResponse.cancel(true);
				String orderString = "";
				// Only the types that fetch first get a popup here. For other values, such as a
				// send started from an open type-1 popup, the dialog just closes and the open
				// popup stays. For a listed type a new popup is built even if one for that type is
				// already showing.
				switch (orderMark) {
				case 2:
					popoFilterMenu(2, res.getString(R.string.Setting_orderMark2), orderString);
					break;
				case 6:
					popoFilterMenu(6, res.getString(R.string.Setting_orderMark6), orderString);
					break;
				case 7:
					popoFilterMenu(7, res.getString(R.string.Setting_orderMark7), orderString);
					break;
				case 17:
					popoFilterMenu(17, res.getString(R.string.Setting_orderMark17), orderString);
					break;
				case 18:
					popoFilterMenu(18, res.getString(R.string.Setting_orderMark18), orderString);
					break;
				case 19:
					popoFilterMenu(19, res.getString(R.string.Setting_orderMark19), orderString);
					break;
				case 22:
					popoFilterMenu(22, res.getString(R.string.Setting_orderMark22), orderString);
					break;
				case 23:
					popoFilterMenu(23, res.getString(R.string.Setting_orderMark23), orderString);
					break;

				default:
					break;
				}
			}
		});

		titleText = (TextView) findViewById(R.id.main_title_textview_center);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.Setting_title);
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setImageResource(R.drawable.back_btn);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});

		shijianjiange_LinearLayout = (LinearLayout) findViewById(R.id.shijianjiange_LinearLayout);
		jianting_LinearLayout = (LinearLayout) findViewById(R.id.jianting_LinearLayout);
		openshouhuan_LinearLayout = (LinearLayout) findViewById(R.id.openshouhuan_LinearLayout);
		lanya_LinearLayout = (LinearLayout) findViewById(R.id.lanya_LinearLayout);
		setpedometerswitch_LinearLayout = (LinearLayout) findViewById(R.id.setpedometerswitch_LinearLayout);
		sos_LinearLayout = (LinearLayout) findViewById(R.id.gpsworktime_LinearLayout);
		whitelist_command_LinearLayout = (LinearLayout) findViewById(R.id.whitelist_command_LinearLayout);
		alarmWatch_LinearLayout = (LinearLayout) findViewById(R.id.AlarmWatch_command_LinearLayout);
		shiqu_command_LinearLayout = (LinearLayout) findViewById(R.id.shiqu_command_LinearLayout);
		zhongxinhaoma_LinearLayout = (LinearLayout) findViewById(R.id.zhongxinhaoma_LinearLayout);
		settingmonitornumbers_LinearLayout = (LinearLayout) findViewById(R.id.settingmonitornumbers_LinearLayout);
		gpsworktime1_LinearLayout = (LinearLayout) findViewById(R.id.gpsworktime1_LinearLayout);
		gpsworktimelength_LinearLayout = (LinearLayout) findViewById(R.id.gpsworktimelength_LinearLayout);
		didianduanxinkai_LinearLayout = (LinearLayout) findViewById(R.id.didianduanxinkai_LinearLayout);
		shutdown_command_LinearLayout = (LinearLayout) findViewById(R.id.shutdown_command_LinearLayout);

		shijianjiange = (TextView) findViewById(R.id.shijianjiange);
		shijianjiange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 needs no current value, so its popup opens at once with no prefill.
				popoFilterMenu(1, res.getString(R.string.Setting_orderMark1), "");
			}
		});
		zhongxinhaoma = (TextView) findViewById(R.id.zhongxinhaoma);
		zhongxinhaoma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The key passed to execute selects which current value GetCommandInfoDAL fetches.
				// orderMark is assigned after execute, but onPostExecute runs later on this same
				// main thread, so it still sees 2.
				asyncGetCommandInfo = new AsyncGetCommandInfo();
				asyncGetCommandInfo.execute("CENTER");
				mProgressDialogSend.show();
				orderMark = 2;
			}
		});
		fuzhuzhongxinhaoma = (TextView) findViewById(R.id.fuzhuzhongxinhaoma);
		fuzhuzhongxinhaoma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(3, res.getString(R.string.Setting_orderMark3), "");
			}
		});
		dianhuazhiling = (TextView) findViewById(R.id.dianhuazhiling);
		dianhuazhiling.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(4, res.getString(R.string.Setting_orderMark4), "");
			}
		});
		jiantinghaoma = (TextView) findViewById(R.id.jiantinghaoma);
		jiantinghaoma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(5, res.getString(R.string.Setting_orderMark5), "");
			}
		});
		soshaoma = (TextView) findViewById(R.id.soshaoma);
		soshaoma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncGetCommandInfo = new AsyncGetCommandInfo();
				// Same fetch-first pattern as the centre number row, reading the three SOS numbers
				// into a type-6 popup.
				asyncGetCommandInfo.execute("SOS");
				mProgressDialogSend.show();
				orderMark = 6;
			}
		});
		didianduanxinkai = (TextView) findViewById(R.id.didianduanxinkai);
		didianduanxinkai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncGetCommandInfo = new AsyncGetCommandInfo();
				// Fetches the current low-battery switch state so the type-7 popup can pre-check
				// ON or OFF.
				asyncGetCommandInfo.execute("LOWBAT");
				mProgressDialogSend.show();
				orderMark = 7;
			}
		});
		didianduanxinguan = (TextView) findViewById(R.id.didianduanxinguan);
		didianduanxinguan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(8, res.getString(R.string.Setting_orderMark8), "");
			}
		});
		zidongjietingkai = (TextView) findViewById(R.id.zidongjietingkai);
		zidongjietingkai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(9, res.getString(R.string.Setting_orderMark9), "");
			}
		});
		zidongjietingguan = (TextView) findViewById(R.id.zidongjietingguan);
		zidongjietingguan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(10, res.getString(R.string.Setting_orderMark10), "");
			}
		});
		soshaojingkaiguankai = (TextView) findViewById(R.id.soshaojingkaiguankai);
		soshaojingkaiguankai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(11, res.getString(R.string.Setting_orderMark11), "");
			}
		});
		soshaojingkaiguanguan = (TextView) findViewById(R.id.soshaojingkaiguanguan);
		soshaojingkaiguanguan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(12, res.getString(R.string.Setting_orderMark12), "");
			}
		});
		chongqishebei = (TextView) findViewById(R.id.chongqishebei);
		chongqishebei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(13, res.getString(R.string.Setting_orderMark13), "");
			}
		});
		banbenchaxun = (TextView) findViewById(R.id.banbenchaxun);
		banbenchaxun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(14, res.getString(R.string.Setting_orderMark14), "");
			}
		});
		lanyakaiguan = (TextView) findViewById(R.id.lanyakaiguan);
		lanyakaiguan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popoFilterMenu(16, res.getString(R.string.Setting_orderMark16), "");
			}
		});
		gpsworktime = (TextView) findViewById(R.id.gpsworktime);
		gpsworktime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncGetCommandInfo = new AsyncGetCommandInfo();
				// Fetches the current work periods, which the type-17 popup splits into its eight
				// time fields.
				asyncGetCommandInfo.execute("WORK");
				mProgressDialogSend.show();
				orderMark = 17;
			}
		});
		gpsworktimelength = (TextView) findViewById(R.id.gpsworktimelength);
		gpsworktimelength.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncGetCommandInfo = new AsyncGetCommandInfo();
				// Fetches the current upload setting; only "10" or "600" pre-selects a radio
				// button in the type-18 popup.
				asyncGetCommandInfo.execute("UPLOAD");
				mProgressDialogSend.show();
				orderMark = 18;
			}
		});
		openshouhuan = (TextView) findViewById(R.id.openshouhuan);
		openshouhuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncGetCommandInfo = new AsyncGetCommandInfo();
				// Fetches the current wear switch state for the type-19 popup.
				asyncGetCommandInfo.execute("REMOVE");
				mProgressDialogSend.show();
				orderMark = 19;
			}
		});
		shutdowncommand = (TextView) findViewById(R.id.shutdowncommand);
		shutdowncommand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderMark = 21;
				popoFilterMenu(orderMark, res.getString(R.string.Setting_orderMark21), "");
			}
		});

		settingmonitornumbers = (TextView) findViewById(R.id.settingmonitornumbers);
		settingmonitornumbers.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 22 opens its popup straight away; the case 22 branches in the cancel
				// listener and the fetch result run only when orderMark is 22 at that moment.
				popoFilterMenu(22, res.getString(R.string.Setting_orderMark22), "");
				orderMark = 22;
			}
		});
		setpedometerswitch = (TextView) findViewById(R.id.setpedometerswitch);
		setpedometerswitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncGetCommandInfo = new AsyncGetCommandInfo();
				// Fetches the current pedometer switch state for the type-23 popup.
				asyncGetCommandInfo.execute("PEDO");
				mProgressDialogSend.show();
				orderMark = 23;
			}
		});
		shiqucommand = (TextView) findViewById(R.id.shiqucommand);
		shiqucommand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These three rows open separate screens and send no command from here.
				Intent intent = new Intent(context, TimeZoneActivity.class);
				startActivity(intent);
			}
		});

		whitelistcommand = (TextView) findViewById(R.id.whitelistcommand);
		whitelistcommand.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SetWhiteListActivity.class);
				startActivity(intent);
			}
		});

		alarmWatchCommand = (TextView) findViewById(R.id.alarmWatch_command);
		alarmWatchCommand.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AlarmWatchesActivity.class);
				startActivity(intent);
			}
		});
		// Runs last, after every row layout it toggles has been bound.
		setNewMenuState(CommandList);
	}

	/**
	 * 设置菜单显隐
	 */
	private void setMenuState() {
		// Hides rows by device model: 275 hides six rows, 276 hides the same rows except the
		// pedometer row, and 277 hides only the white list and alarm watch rows. Any other model,
		// including the -1 default, changes nothing.
		if (model == 275) {
			openshouhuan_LinearLayout.setVisibility(View.GONE);
			setpedometerswitch_LinearLayout.setVisibility(View.GONE);
			lanya_LinearLayout.setVisibility(View.GONE);

			whitelist_command_LinearLayout.setVisibility(View.GONE);
			shiqu_command_LinearLayout.setVisibility(View.GONE);

			alarmWatch_LinearLayout.setVisibility(View.GONE);

		} else if (model == 276) {
			openshouhuan_LinearLayout.setVisibility(View.GONE);
			lanya_LinearLayout.setVisibility(View.GONE);

			whitelist_command_LinearLayout.setVisibility(View.GONE);
			shiqu_command_LinearLayout.setVisibility(View.GONE);

			alarmWatch_LinearLayout.setVisibility(View.GONE);

		} else if (model == 277) {
			whitelist_command_LinearLayout.setVisibility(View.GONE);

			alarmWatch_LinearLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 按菜单数据设置菜单显隐
	 */
	private void setNewMenuState(String CommandList) {
		// Padded with empty fields, which setMenuGone ignores, so a missing or short list leaves
		// the rows it does not cover as the layout has them.
		String[] str = (CommandList + ",,,,,,,,,,").split(",", -1);
		// Example: CommandList "1,0" shows the centre number row, hides the row in
		// sos_LinearLayout and leaves the other nine as they are.
		setMenuGone(str[0], zhongxinhaoma_LinearLayout);
		setMenuGone(str[1], sos_LinearLayout);
		setMenuGone(str[2], settingmonitornumbers_LinearLayout);
		setMenuGone(str[3], gpsworktime1_LinearLayout);
		setMenuGone(str[4], gpsworktimelength_LinearLayout);
		setMenuGone(str[5], didianduanxinkai_LinearLayout);
		setMenuGone(str[6], openshouhuan_LinearLayout);
		setMenuGone(str[7], setpedometerswitch_LinearLayout);
		setMenuGone(str[8], shutdown_command_LinearLayout);
		setMenuGone(str[9], whitelist_command_LinearLayout);
		setMenuGone(str[10], alarmWatch_LinearLayout);
	}

	/**
	 * 设置显隐："0" 隐藏，"1" 显示
	 */
	private void setMenuGone(String str, LinearLayout ll) {
		// Any other value, including the empty padding fields, leaves the row's visibility
		// unchanged; split never yields null, so str is never null here.
		if (str.equals("0")) {
			ll.setVisibility(View.GONE);
		} else if (str.equals("1")) {
			ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds and shows a new popup for one command type. orderString is the device's current value
	 * used as a prefill, and "" means none. titleTextStr is only displayed for the plain confirm
	 * types (8–14, 20–22) and for a device reply (100). The popupWindow field is replaced on
	 * every call, so later dismiss() calls act on the newest popup only.
	 */
	private void popoFilterMenu(int orderType, String titleTextStr, String orderString) {
		// Cleared so that a radio choice made in an earlier type-18 popup cannot be sent from a
		// new one.
		GPSType = "";
		// Set here so that a send started from this popup is reported by the tasks' onPostExecute
		// under this type.
		orderMark = orderType;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuView = mLayoutInflater.inflate(R.layout.setting_menu, null, true);

		TextView titleTxt = (TextView) menuView.findViewById(R.id.settingmenu_title);
		LinearLayout LinearLayout1 = (LinearLayout) menuView.findViewById(R.id.LinearLayout1);
		LinearLayout LinearLayout2 = (LinearLayout) menuView.findViewById(R.id.LinearLayout2);
		LinearLayout LinearLayout3 = (LinearLayout) menuView.findViewById(R.id.LinearLayout3);

		LinearLayout kaiguanlayout = (LinearLayout) menuView.findViewById(R.id.kaiguanlayout);

		EditText editText1 = (EditText) menuView.findViewById(R.id.edittext1);
		EditText editText2 = (EditText) menuView.findViewById(R.id.edittext2);
		EditText editText3 = (EditText) menuView.findViewById(R.id.edittext3);

		TextView text1 = (TextView) menuView.findViewById(R.id.text1);
		TextView text2 = (TextView) menuView.findViewById(R.id.text2);
		TextView text3 = (TextView) menuView.findViewById(R.id.text3);

		RadioButton on = (RadioButton) menuView.findViewById(R.id.ON);
		RadioButton off = (RadioButton) menuView.findViewById(R.id.OFF);

		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);

		LinearLayout WorkdayLinearLayout = (LinearLayout) menuView.findViewById(R.id.WorkdayLinearLayout);
		EditText WorkdayTime11 = (EditText) menuView.findViewById(R.id.WorkdayTime11);
		EditText WorkdayTime12 = (EditText) menuView.findViewById(R.id.WorkdayTime12);
		EditText WorkdayTime21 = (EditText) menuView.findViewById(R.id.WorkdayTime21);
		EditText WorkdayTime22 = (EditText) menuView.findViewById(R.id.WorkdayTime22);
		EditText WorkdayTime31 = (EditText) menuView.findViewById(R.id.WorkdayTime31);
		EditText WorkdayTime32 = (EditText) menuView.findViewById(R.id.WorkdayTime32);
		EditText WorkdayTime41 = (EditText) menuView.findViewById(R.id.WorkdayTime41);
		EditText WorkdayTime42 = (EditText) menuView.findViewById(R.id.WorkdayTime42);

		LinearLayout GPSLinearLayout = (LinearLayout) menuView.findViewById(R.id.GPSLinearLayout);
		RadioGroup GPSRadioGroup = (RadioGroup) menuView.findViewById(R.id.GPSRadioGroup);
		RadioButton GPSRadio1 = (RadioButton) menuView.findViewById(R.id.GPSRadio1);
		RadioButton GPSRadio2 = (RadioButton) menuView.findViewById(R.id.GPSRadio2);

		// Each branch shows only the sections its type needs and fills them from orderString where
		// one is given; a type with no branch shows the layout as inflated with no title set.
		if (orderType == 1) {
			LinearLayout1.setVisibility(View.VISIBLE);
			// Range shown in the hint matches the 0 to 7200 check in the confirm handler.
			editText1.setHint("0~7200 s");
			// 确定时按数字解析, 只收数字
			editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
			text1.setText(R.string.Setting_Interval);
		} else if (orderType == 2) {
			LinearLayout1.setVisibility(View.VISIBLE);
			text1.setText(R.string.Setting_Care_Number);
			// Prefills only when the fetch returned a value; after a failed fetch or a cancel
			// orderString is "" and the field stays empty.
			if (!orderString.equals("")) {
				editText1.setText(orderString);
			}
		} else if (orderType == 3) {
			LinearLayout1.setVisibility(View.VISIBLE);
			text1.setText(R.string.Setting_Auxiliary_center_number);
		} else if (orderType == 4) {
			LinearLayout1.setVisibility(View.VISIBLE);
			text1.setText(R.string.Setting_Dial_a_phone_number);
		} else if (orderType == 5) {
			LinearLayout1.setVisibility(View.VISIBLE);
			text1.setText(R.string.Setting_Listener_numbers);
		} else if (orderType == 6) {
			LinearLayout1.setVisibility(View.VISIBLE);
			text1.setText(R.string.Setting_number1);
			LinearLayout2.setVisibility(View.VISIBLE);
			text2.setText(R.string.Setting_number2);
			LinearLayout3.setVisibility(View.VISIBLE);
			text3.setText(R.string.Setting_number3);
			if (!orderString.equals("")) {
				try {
					// A prefill with fewer than three parts throws after filling the first fields
					// and the catch stops there; for example "111,222" fills the first two fields
					// and leaves the third empty.
					String[] number = orderString.split(",");
					editText1.setText(number[0]);
					editText2.setText(number[1]);
					editText3.setText(number[2]);
				} catch (Exception e) {
				}
			}
		} else if (orderType == 7) {
			kaiguanlayout.setVisibility(View.VISIBLE);
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(R.string.Setting_orderType7);
			if (!orderString.equals("")) {
				// "1" checks ON and "0" checks OFF; any other value leaves both unchecked, so
				// confirm asks for a choice.
				if (orderString.equals("1")) {
					on.setChecked(true);
					off.setChecked(false);
				} else if (orderString.equals("0")) {
					on.setChecked(false);
					off.setChecked(true);
				}
			}
		} else if (orderType == 16) {
			kaiguanlayout.setVisibility(View.VISIBLE);
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(R.string.Setting_orderType16);
		} else if (orderType == 17) {
			WorkdayLinearLayout.setVisibility(View.VISIBLE);
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(R.string.Setting_orderType17);
			if (!orderString.equals("")) {
				try {
					// Each part is "start-end" for one row. For example "8-12,14-18" fills rows
					// one and two, then Time[2] throws, which leaves rows three and four empty.
					String[] Time = orderString.split(",");
					WorkdayTime11.setText(Time[0].split("-")[0]);
					WorkdayTime12.setText(Time[0].split("-")[1]);
					WorkdayTime21.setText(Time[1].split("-")[0]);
					WorkdayTime22.setText(Time[1].split("-")[1]);
					WorkdayTime31.setText(Time[2].split("-")[0]);
					WorkdayTime32.setText(Time[2].split("-")[1]);
					WorkdayTime41.setText(Time[3].split("-")[0]);
					WorkdayTime42.setText(Time[3].split("-")[1]);
				} catch (Exception e) {
				}
			}

		} else if (orderType == 18) {
			GPSLinearLayout.setVisibility(View.VISIBLE);
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(R.string.Setting_orderMark18);
			if (!orderString.equals("")) {
				// GPSType is set by hand as well because the change listener is attached only
				// after these setChecked calls, so it never sees the prefill.
				if ("10".equals(orderString)) {
					GPSRadio2.setChecked(true);
					GPSType = "10";
				} else if ("600".equals(orderString)) {
					GPSRadio1.setChecked(true);
					GPSType = "600";
				}
			}
			// Writes the GPSType field that the confirm handler reads; since each call clears
			// GPSType first, only the newest popup's choice is sent.
			GPSRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (GPSRadio1.getId() == checkedId) {
						GPSType = "600";
					} else if (GPSRadio2.getId() == checkedId) {
						GPSType = "10";
					}
				}
			});
		} else if (orderType == 19) {
			kaiguanlayout.setVisibility(View.VISIBLE);
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(R.string.Setting_orderType19);
			if (!orderString.equals("")) {
				if (orderString.equals("1")) {
					on.setChecked(true);
					off.setChecked(false);
				} else if (orderString.equals("0")) {
					on.setChecked(false);
					off.setChecked(true);
				}
			}
		} else if (orderType == 23) {
			kaiguanlayout.setVisibility(View.VISIBLE);
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(R.string.Setting_orderType23);
			if (!orderString.equals("")) {
				if (orderString.equals("1")) {
					on.setChecked(true);
					off.setChecked(false);
				} else if (orderString.equals("0")) {
					on.setChecked(false);
					off.setChecked(true);
				}
			}
		} else if (orderType == 8 || orderType == 9 || orderType == 10 || orderType == 11 || orderType == 12 || orderType == 13
				|| orderType == 14 || orderType == 20 || orderType == 21 || orderType == 22 || orderType == 100) {
			// These types only confirm or display; for type 100 titleTextStr is the device reply
			// text passed in by AsyncGetResponse.
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(titleTextStr);
		}

		// Each branch checks its input and starts a new send task; AsyncXiaFaZhiling handles types
		// 3, 4 and 8 to 14, and AsyncXiaFaZhiling2, which also sends the model, handles the rest.
		// The popup stays open until a task result or the cancel button closes it.
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderType == 1) {// 1:发送间隔时间指令
					// The empty case is tested first because Float.valueOf("") throws; an empty
					// interval is sent as-is. Example: "7201" shows the range toast, while "30"
					// sends ("1", "30").
					if ("".equals(editText1.getText().toString().trim())) {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("1", editText1.getText().toString().trim());
						mProgressDialogSend.show();
					} else if (Float.valueOf(editText1.getText().toString().trim()) > 7200 || Float.valueOf(editText1.getText().toString().trim()) < 0) {
						Toast.makeText(context, R.string.Setting_orderType1_Toast, Toast.LENGTH_SHORT).show();
					} else {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("1", editText1.getText().toString().trim());
						mProgressDialogSend.show();
					}
				} else if (orderType == 2) {// 2:监护号码指令
					// Any length up to 20 is sent, including an empty number.
					if (editText1.getText().toString().trim().length() > 20) {
						Toast.makeText(context, R.string.Setting_orderType2_Toast, Toast.LENGTH_SHORT).show();
					} else {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("2", editText1.getText().toString().trim());
						mProgressDialogSend.show();
					}
				} else if (orderType == 3) {// 3:发送辅助中心指令
					// Exactly 11 characters after trimming are required; the toast is the same one
					// that type 2 uses.
					if (editText1.getText().toString().trim().length() != 11) {
						Toast.makeText(context, R.string.Setting_orderType2_Toast, Toast.LENGTH_SHORT).show();
					} else {
						asyncXiaFaZhiling = new AsyncXiaFaZhiling();
						asyncXiaFaZhiling.execute("3", editText1.getText().toString().trim());
						mProgressDialogSend.show();
					}
				} else if (orderType == 4) {// 4:发送拨号号码指令
					if (editText1.getText().toString().trim().length() != 11) {
						Toast.makeText(context, R.string.Setting_orderType2_Toast, Toast.LENGTH_SHORT).show();
					} else {
						asyncXiaFaZhiling = new AsyncXiaFaZhiling();
						asyncXiaFaZhiling.execute("4", editText1.getText().toString().trim());
						mProgressDialogSend.show();
					}
				} else if (orderType == 5) {// 5:监听号码指令
					if (editText1.getText().toString().trim().length() == 0) {
						Toast.makeText(context, R.string.Setting_orderType5_Toast, Toast.LENGTH_SHORT).show();
					} else {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("5", editText1.getText().toString().trim());
						mProgressDialogSend.show();
					}
				} else if (orderType == 6) {// 6: SOS 号码设置指令
					// Sent under code "9" with the three trimmed fields joined by commas, empty
					// ones kept, so a single number "111" goes out as "111,,".
					asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
					asyncXiaFaZhiling2.execute("9",
							editText1.getText().toString().trim() + "," + editText2.getText().toString().trim() + ","
									+ editText3.getText().toString().trim());
					mProgressDialogSend.show();
				} else if (orderType == 7) {// 7:低电报警指令
					// Neither radio checked asks for a choice; ON sends "1" and OFF sends "0".
					if (!on.isChecked() && !off.isChecked()) {
						Toast.makeText(context, R.string.Setting_orderType7_Toast, Toast.LENGTH_SHORT).show();
					} else if (on.isChecked()) {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("10", "1");
						mProgressDialogSend.show();
					} else {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("10", "0");
						mProgressDialogSend.show();
					}
				} else if (orderType == 8) {// 8:低电短信关指令
					// Types 8 to 14 take no input and send fixed values; 13 and 14 send an empty
					// value, and the reply to 14 is then polled by AsyncXiaFaZhiling.
					asyncXiaFaZhiling = new AsyncXiaFaZhiling();
					asyncXiaFaZhiling.execute("10", "0");
					mProgressDialogSend.show();
				} else if (orderType == 9) {// 9:自动接听开指令
					asyncXiaFaZhiling = new AsyncXiaFaZhiling();
					asyncXiaFaZhiling.execute("11", "1");
					mProgressDialogSend.show();
				} else if (orderType == 10) {// 10:自动接听关指令
					asyncXiaFaZhiling = new AsyncXiaFaZhiling();
					asyncXiaFaZhiling.execute("11", "0");
					mProgressDialogSend.show();
				} else if (orderType == 11) {// 11:SOS报警开指令
					asyncXiaFaZhiling = new AsyncXiaFaZhiling();
					asyncXiaFaZhiling.execute("12", "1");
					mProgressDialogSend.show();
				} else if (orderType == 12) {// 12:SOS报警关指令
					asyncXiaFaZhiling = new AsyncXiaFaZhiling();
					asyncXiaFaZhiling.execute("12", "0");
					mProgressDialogSend.show();
				} else if (orderType == 13) {// 13:重启设备指令
					asyncXiaFaZhiling = new AsyncXiaFaZhiling();
					asyncXiaFaZhiling.execute("13", "");
					mProgressDialogSend.show();
				} else if (orderType == 14) {// 14:版本查询指令
					asyncXiaFaZhiling = new AsyncXiaFaZhiling();
					asyncXiaFaZhiling.execute("14", "");
					mProgressDialogSend.show();
				} else if (orderType == 16) {// 16:蓝牙开启关闭指令
					if (!on.isChecked() && !off.isChecked()) {
						Toast.makeText(context, R.string.Setting_orderType7_Toast, Toast.LENGTH_SHORT).show();
					} else if (on.isChecked()) {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("16", "1");
						mProgressDialogSend.show();
					} else {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("16", "0");
						mProgressDialogSend.show();
					}
				} else if (orderType == 17) {// 17: GPS工作时间设置指令
					String timeTxt = "";
					txtFlag1 = txtFlag2 = txtFlag3 = txtFlag4 = false;
					// A row counts only when both its fields are non-empty and neither is above
					// 24; a row with one empty field is skipped without a message.
					if (WorkdayTime11.getText().toString().trim().length() != 0 && WorkdayTime12.getText().toString().trim().length() != 0) {
						if (Float.valueOf(WorkdayTime11.getText().toString().trim()) > 24 || Float.valueOf(WorkdayTime12.getText().toString().trim()) > 24) {
							Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
						} else {
							txtFlag1 = true;
						}
					}
					if (WorkdayTime21.getText().toString().trim().length() != 0 && WorkdayTime22.getText().toString().trim().length() != 0) {
						if (Float.valueOf(WorkdayTime21.getText().toString().trim()) > 24 || Float.valueOf(WorkdayTime22.getText().toString().trim()) > 24) {
							Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
						} else {
							txtFlag2 = true;
						}
					}
					if (WorkdayTime31.getText().toString().trim().length() != 0 && WorkdayTime32.getText().toString().trim().length() != 0) {
						if (Float.valueOf(WorkdayTime31.getText().toString().trim()) > 24 || Float.valueOf(WorkdayTime32.getText().toString().trim()) > 24) {
							Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
						} else {
							txtFlag3 = true;
						}
					}
					if (WorkdayTime41.getText().toString().trim().length() != 0 && WorkdayTime42.getText().toString().trim().length() != 0) {
						if (Float.valueOf(WorkdayTime41.getText().toString().trim()) > 24 || Float.valueOf(WorkdayTime42.getText().toString().trim()) > 24) {
							Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
						} else {
							txtFlag4 = true;
						}
					}

					// Example: rows "8"/"12", empty, and "14"/"18" give "8-12,14-18"; if only row
					// two is filled the text starts ",14-18" and the next step strips the comma.
					if (txtFlag1) {
						timeTxt = WorkdayTime11.getText().toString().trim() + "-" + WorkdayTime12.getText().toString().trim();
					}
					if (txtFlag2) {
						timeTxt = timeTxt + "," + WorkdayTime21.getText().toString().trim() + "-" + WorkdayTime22.getText().toString().trim();
					}

					if (txtFlag3) {
						timeTxt = timeTxt + "," + WorkdayTime31.getText().toString().trim() + "-" + WorkdayTime32.getText().toString().trim();
					}

					if (txtFlag4) {
						timeTxt = timeTxt + "," + WorkdayTime41.getText().toString().trim() + "-" + WorkdayTime42.getText().toString().trim();
					}
					// 第一行为空时去掉开头的逗号
					if (timeTxt.startsWith(",")) {
						timeTxt = timeTxt.substring(1);
					}

					// This pass checks each field on its own, including one whose partner is
					// empty, so "25" in a half-filled row still blocks the send even though the
					// row was skipped above.
					if (WorkdayTime11.getText().toString().trim().length() > 0
							&& Float.valueOf(WorkdayTime11.getText().toString().trim()) > 24) {
						Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
					} else if (WorkdayTime12.getText().toString().trim().length() > 0
							&& Float.valueOf(WorkdayTime12.getText().toString().trim()) > 24) {
						Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
					} else if (WorkdayTime21.getText().toString().trim().length() > 0
							&& Float.valueOf(WorkdayTime21.getText().toString().trim()) > 24) {
						Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
					} else if (WorkdayTime22.getText().toString().trim().length() > 0
							&& Float.valueOf(WorkdayTime22.getText().toString().trim()) > 24) {
						Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
					} else if (WorkdayTime31.getText().toString().trim().length() > 0
							&& Float.valueOf(WorkdayTime31.getText().toString().trim()) > 24) {
						Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
					} else if (WorkdayTime32.getText().toString().trim().length() > 0
							&& Float.valueOf(WorkdayTime32.getText().toString().trim()) > 24) {
						Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
					} else if (WorkdayTime41.getText().toString().trim().length() > 0
							&& Float.valueOf(WorkdayTime41.getText().toString().trim()) > 24) {
						Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
					} else if (WorkdayTime42.getText().toString().trim().length() > 0
							&& Float.valueOf(WorkdayTime42.getText().toString().trim()) > 24) {
						Toast.makeText(context, R.string.Setting_orderType17_Toast, Toast.LENGTH_SHORT).show();
					} else if (defaultFlag || txtFlag1 || txtFlag2 || txtFlag3 || txtFlag4) {
						Log.v("timeTxt", timeTxt);
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("17", timeTxt);
						mProgressDialogSend.show();
					}
				} else if (orderType == 18) {// 18:GPS 数据上传类型
					// Sent under command code "1", the same code as the type-1 interval, with
					// "600" or "10" as the value.
					if ("".equals(GPSType)) {
						Toast.makeText(context, R.string.Setting_orderType18_Toast, Toast.LENGTH_SHORT).show();
					} else {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("1", GPSType);
						mProgressDialogSend.show();
					}
				} else if (orderType == 19) {// 19:穿戴开关指令
					if (!on.isChecked() && !off.isChecked()) {
						Toast.makeText(context, R.string.Setting_orderType7_Toast, Toast.LENGTH_SHORT).show();
					} else if (on.isChecked()) {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						// Types 19, 21, 22 and 23 send named commands instead of numeric codes.
						asyncXiaFaZhiling2.execute("REMOVE", "1");
						mProgressDialogSend.show();
					} else {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("REMOVE", "0");
						mProgressDialogSend.show();
					}
				}

				else if (orderType == 21) {// 关机指令
					asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
					asyncXiaFaZhiling2.execute("POWEROFF", "");
					mProgressDialogSend.show();
				}

				else if (orderType == 22) {// 自定义监听号码设置
					// The request carries the fixed pair ("MONITOR", "MONITOR"), so this length
					// check is the only use of editText1 for type 22.
					if (editText1.getText().toString().trim().length() > 20) {
						Toast.makeText(context, R.string.Setting_orderType2_Toast, Toast.LENGTH_SHORT).show();
					} else {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("MONITOR", "MONITOR");
						mProgressDialogSend.show();
					}
				} else if (orderType == 23) {// 计步器开关
					if (!on.isChecked() && !off.isChecked()) {
						Toast.makeText(context, R.string.Setting_orderType7_Toast, Toast.LENGTH_SHORT).show();
					} else if (on.isChecked()) {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("PEDO", "1");
						mProgressDialogSend.show();
					} else {
						asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
						asyncXiaFaZhiling2.execute("PEDO", "0");
						mProgressDialogSend.show();
					}
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes the popup; a send already running keeps going and reports through
				// its own onPostExecute.
				popupWindow.dismiss();
			}
		});

		// Focusable so that the EditTexts receive keyboard input; titleText serves only as the
		// anchor for a centred position.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogbgdept));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAtLocation(titleText, Gravity.CENTER, 0, 0);
		popupWindow.update();
	}

	/**
	 * 异步获取命令信息
	 */
	class AsyncGetCommandInfo extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			Integer state;
			try {
				// A new DAL per run. A thrown exception becomes state -1, which onPostExecute
				// treats like any non-zero state as a failed fetch.
				commandInfoDAL = new GetCommandInfoDAL();
				commandInfoDAL.GetCommandInfoData(context, deviceinformationsp.getInt("DeviceID", 0), params[0]);
				state = commandInfoDAL.returnstate();
			} catch (Exception e) {
				state = -1;
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			mProgressDialogSend.dismiss();

			String orderString;
			if (state == 0) {
				// Reads the DAL field that this run's doInBackground filled; a second fetch
				// started before this one finishes would replace it.
				orderString = commandInfoDAL.returnOrder();
			} else {
				Toast.makeText(context, R.string.Setting_Get_fail, Toast.LENGTH_SHORT).show();
				orderString = "";
			}

			// Even a failed fetch opens the popup, with an empty prefill, so the user can still
			// enter a value; orderMark is the type of the most recently clicked row.
			switch (orderMark) {
			case 2:
				popoFilterMenu(2, res.getString(R.string.Setting_orderMark2), orderString);
				break;
			case 6:
				popoFilterMenu(6, res.getString(R.string.Setting_orderMark6), orderString);
				break;
			case 7:
				popoFilterMenu(7, res.getString(R.string.Setting_orderMark7), orderString);
				break;
			case 17:
				popoFilterMenu(17, res.getString(R.string.Setting_orderMark17), orderString);
				break;
			case 18:
				popoFilterMenu(18, res.getString(R.string.Setting_orderMark18), orderString);
				break;
			case 19:
				popoFilterMenu(19, res.getString(R.string.Setting_orderMark19), orderString);
				break;
			case 22:
				popoFilterMenu(22, res.getString(R.string.Setting_orderMark22), orderString);
				break;
			case 23:
				popoFilterMenu(23, res.getString(R.string.Setting_orderMark23), orderString);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * 异步获取指令回复
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Asks up to 12 times, with 5 seconds between attempts, for the reply to the id in
			// params[0], and returns the first answer other than "failed". An exception sets
			// "Error", and later "failed" answers do not reset it. So the result is "Error" if any
			// attempt threw and none answered, otherwise "failed".
			String awStr = "failed";
			for (int i = 1; i <= 12; i++) {
				try {
					getResponseDAL = new GetResponseDAL();
					getResponseDAL.getResponse(context, params[0]);
					if (!getResponseDAL.returnawStr().equals("failed")) {
						awStr = getResponseDAL.returnawStr();
						return awStr;
					}
				} catch (Exception e) {
					awStr = "Error";
				}
				try {
					// The sleep also follows the twelfth attempt, so a poll that never gets an
					// answer waits about 60 seconds in total.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					// cancel(true) from the wait dialog ends the polling.
					return awStr;
				}
			}
			return awStr;
		}

		@Override
		protected void onPostExecute(String awStr) {
			// "success" closes the popup and "failed" keeps it open for another try. "Error"
			// closes it with a network message. Any other text is taken as the device's reply and
			// shown in a new type-100 popup.
			if (awStr.equals("success")) {
				Toast.makeText(context, R.string.LeftFragment_Success, Toast.LENGTH_SHORT).show();
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
			} else if (awStr.equals("failed")) {
				Toast.makeText(context, R.string.LeftFragment_Failure, Toast.LENGTH_SHORT).show();
			} else if (awStr.equals("Error")) {
				Toast.makeText(context, R.string.LeftFragment_Network_connection_exception, Toast.LENGTH_SHORT).show();
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
			} else {
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
				// This sets orderMark to 100, replacing the type of the command that was sent.
				popoFilterMenu(100, awStr, "");
			}
			// The wait dialog stays up through all of the polling and closes here whatever the
			// outcome.
			mProgressDialogSend.dismiss();
		}
	}

	/**
	 * 下发指令
	 */
	class AsyncXiaFaZhiling extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// Written on the worker thread and read in onPostExecute on the main thread.
			chaxunzhiling = params[0];
			xiaFaZhilingDAL = new XiaFaZhilingDAL();
			xiaFaZhilingDAL.GetXiaFaZhilingData(context, deviceinformationsp.getInt("DeviceID", 0), params[0], params[1]);
			// A result of 0 means the send failed; any other value serves as the id that
			// AsyncGetResponse polls when the command was "14".
			return xiaFaZhilingDAL.returnaw();
		}

		@Override
		protected void onPostExecute(Integer awInt) {
			// Only the version query ("14") waits for a device reply, with the dialog kept up;
			// other commands report success at once and leave the popup open.
			if (awInt == 0) {
				Toast.makeText(context, R.string.LeftFragment_Failure, Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			} else if (chaxunzhiling.equals("14")) {
				// Reset before polling starts, so a later result is not mistaken for a version
				// query.
				chaxunzhiling = "-1";
				asyncGetResponse = new AsyncGetResponse();
				asyncGetResponse.execute(awInt + "");
			} else {
				mProgressDialogSend.dismiss();
				Toast.makeText(context, R.string.LeftFragment_Success, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 下发指令（带设备型号）
	 */
	class AsyncXiaFaZhiling2 extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			chaxunzhiling = params[0];
			xiaFaZhiling2DAL = new XiaFaZhiling2DAL();
			// Unlike AsyncXiaFaZhiling, this also sends the device model.
			xiaFaZhiling2DAL.GetXiaFaZhilingData(context, deviceinformationsp.getInt("DeviceID", 0), params[0], params[1], model);
			return xiaFaZhiling2DAL.returnaw();
		}

		@Override
		protected void onPostExecute(Integer awInt) {
			Log.v("orderMark", orderMark + "");
			// Types 21 and 22 report "issued" and close the popup whatever awInt is; the later
			// checks apply only to the other types.
			if (orderMark == 21) {
				Toast.makeText(context, R.string.LeftFragment_Has_issued, Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
				popupWindow.dismiss();
			} else if (orderMark == 22) {
				Toast.makeText(context, R.string.LeftFragment_Has_issued, Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
				popupWindow.dismiss();
			} else if (awInt == 0) {
				mProgressDialogSend.dismiss();
				Toast.makeText(context, R.string.LeftFragment_Failure, Toast.LENGTH_SHORT).show();
			} else if (awInt == -1) {
				mProgressDialogSend.dismiss();
				popupWindow.dismiss();
				Toast.makeText(context, context.getResources().getString(R.string.LeftFragment_Saved_Success), Toast.LENGTH_SHORT).show();
			} else if (!chaxunzhiling.equals("14")) {
				chaxunzhiling = "-1";
				asyncGetResponse = new AsyncGetResponse();
				asyncGetResponse.execute(awInt + "");
			} else {
				mProgressDialogSend.dismiss();
				Toast.makeText(context, R.string.LeftFragment_Success, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
