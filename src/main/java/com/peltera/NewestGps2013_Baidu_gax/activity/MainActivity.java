/*
 * Runs the device-functions menu. On launch it fetches the user's device list, writes the first
 * device's ID and name into the "deviceinformation" preferences and its ID and type into AppData;
 * later requests read DeviceID back from those preferences. Each tile either opens another screen
 * or starts one of the inner AsyncTask classes, which show and then dismiss one shared progress
 * dialog. Reads and edits go through popoFilterMenu, whose confirm button sets markStr and starts
 * a new AsyncGetdata with a numeric request code; onPostExecute then uses markStr to decide how to
 * handle the result. Number changes and remote power commands return a command ID, which
 * AsyncGetStatus polls until the device reports status 1 or the attempts run out.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.ArrayWheelAdapter;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.DownLoadSleepOrWakeDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetNumberDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetSleepOrWakeDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetStatusDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SaveBaby_SetInfoDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SaveDevicesDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SettingNumberDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.AlarmClockModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.model.PhoneNumberModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**设备功能*/
public class MainActivity extends Activity {
	/**
	 * Set to this activity in onCreate and passed to every DAL call and toast.
	 */
	private Context context;
	/**
	 * Holds the latest status poller. It is replaced each time a command ID needs polling, and the
	 * progress dialog's cancel listener cancels it without a null check, so it has to be non-null
	 * from onCreate on.
	 */
	private AsyncGetStatus asyncGetStatus;
	private Intent intent;
	private TextView TittleTxt;//标题
	private ImageView leftBtn;//返回按钮
	
	private LinearLayout RealTimeLocationLinearLayout;//实时定位
	private ImageView    RealTimeLocationImage;//实时定位Imgae
	private TextView     RealTimeLocationText;//实时定位Text
	
	private LinearLayout HistoryLinearLayout;//历史轨迹
	private ImageView    HistoryImageView;//历史轨迹Imgae
	private TextView     HistoryTextView;//历史轨迹Text
	
	private LinearLayout WarmLinearLayout;//告警设置
	private ImageView    WarmImageView;//告警设置Imgae
	private TextView     WarmTextView;//告警设置Text
	
	private LinearLayout DeviceDataLinearLayout;//设备资料
	private ImageView    DeviceDataImageView;//设备资料Imgae
	private TextView     DeviceDataTextView;//设备资料Text
	
	private LinearLayout NumberSetLinearLayout;//号码设置
	private ImageView    NumberSetImageView;//号码设置Imgae
	private TextView     NumberSetTextView;//号码设置Text
	
	private LinearLayout ClassSetLinearLayout;//上课禁止
	private ImageView    ClassSetImageView;//上课禁止Imgae
	private TextView     ClassSetTextView;//上课禁止Text
	 
	private LinearLayout AlarmSetLinearLayout;//闹钟设置
	private ImageView    AlarmSetImageView;//闹钟设置Imgae
	private TextView     AlarmSetTextView;//闹钟设置Text
	
	private LinearLayout RemoteBootLinearLayout;//远程开关机
	private ImageView    RemoteBootImageView;//远程开关机Imgae
	private TextView     RemoteBootTextView;//远程开关机Text
	
	private LinearLayout BluetToothLinearLayout;//蓝牙配对
	private ImageView    BluetToothImageView;//蓝牙配对Imgae
	private TextView     BluetToothTextView;//蓝牙配对Text
	
	private LinearLayout ContactsLinearLayout;//常用联系人
	private ImageView    ContactsImageView;//常用联系人Imgae
	private TextView     ContactsTextView;//常用联系人Text
	
	/**
	 * Tells AsyncGetdata.onPostExecute which request it is answering. It is set just before each
	 * execute, because the result code alone does not say whether 0 means success or failure.
	 */
	private String markStr="";
	/**
	 * Name and phone typed into the device-data popup; request code 41 sends them.
	 */
	private String NameStr="";
	private String PhoneStr="";
	/**
	 * Numbers 1 and 2 are the family numbers and 3 to 5 the SOS numbers. The confirm button copies
	 * them from the popup's five edit boxes, and request code 51 joins them with commas.
	 */
	private String Number1="";
	private String Number2="";
	private String Number3="";
	private String Number4="";
	private String Number5="";
	/**
	 * Day toggles for the alarm popup. They are loaded from alarmClockModel.SettingStr and flipped
	 * by the day icons, and the confirm handler packs them, after the switch flag, into an
	 * eight-character 0/1 string.
	 */
	private boolean Mondayboolean=false;
	private boolean Tuesdayboolean=false;
	private boolean Wednesdayboolean=false;
	private boolean Thursdayboolean=false;
	private boolean Fridayboolean=false;
	private boolean Saturdayboolean=false;
	private boolean Sundayboolean=false;
	/**
	 * Alarm on/off flag; it becomes the first character of that string.
	 */
	private boolean Switchboolean=false;
	/**
	 * Command ID returned by a number or power request; AsyncGetStatus sends it on every poll.
	 */
	private int id=-1;
	/**
	 * Command content for request codes 8 and 9: "0" for 远程开机, "1" for 远程休眠.
	 */
	private String content="";
	private AsyncGetdata       asyncGetdata;
	private AsyncGetSleepOrWake asyncGetSleepOrWake;
	private AsyncGetDeviceList asyncGetDeviceList;
	/**
	 * Preferences file "deviceinformation". It holds UserID and TimeZone, plus the DeviceID and
	 * DeviceName that AsyncGetDeviceList writes.
	 */
	private SharedPreferences deviceinformationsp;
	private  Resources res;
	/**
	 * Created afresh in each AsyncGetSleepOrWake run and read again in its onPostExecute to get
	 * the on/off status.
	 */
	private GetSleepOrWakeDAL  getSleepOrWakeDAL;
	/**
	 * One spinner shared by every request. Cancelling it cancels all four kinds of task.
	 */
	private ProgressDialog mProgressDialogSend = null;
	private DeviceDAL deviceDAL;
	private DeviceDetailDAL deviceDetailDAL;
	private DeviceDetailModel deviceDetailModel;
	private SaveDevicesDAL saveDevicesDAL;
	private GetNumberDAL getNumberDAL;
	private PhoneNumberModel phoneNumberModel;
	private SettingNumberDAL settingNumberDAL;
	private  WheelView timePicker_Hour = null;
	private  WheelView timePicker_Min = null;
	private AlarmClockModel  alarmClockModel;
	private DownLoadSleepOrWakeDAL downLoadSleepOrWakeDAL;
	/**
	 * Eight-character alarm string built by the alarm popup's confirm handler.
	 */
	private String settingStr="";
	/**
	 * True while the number popup shows the SOS rows. It decides whether request 51 sends numbers
	 * 3 to 5 or numbers 1 and 2.
	 */
	private boolean isSOS=false;
	/**
	 * Time label of the popup that popoFilterMenu built most recently. The time picker's confirm
	 * button writes into whichever popup set this last.
	 */
	private TextView TimeTextView;
	/**
	 * 时间选择PopupWindow
	 */
	private  PopupWindow TimePickPopupWindow;
	/**
	 * Inflated once in onCreate and reused as the content of every new TimePickPopupWindow, so the
	 * wheels keep their last positions between openings.
	 */
	private   View timePickView;
	/**
	 * 确定按钮
	 */
	private  Button popWinComfirmBtn;
	/**
	 * 取消按钮
	 */
	private  Button popWinCancelBtn;
	/**
	 * Labels loaded in initiWheelView. A wheel's current index picks the text that is written to
	 * TimeTextView.
	 */
	private  String[] hour;
	private  String[] mins;
	/**
	*设备列表
	*/
	ArrayList<DeviceStatusModel> deviceStatusModelList;
	
	/**
	 *获取/修改设备数据网络访问类
	 */
	class AsyncGetdata extends AsyncTask<Integer, Integer, Integer>// 创建异步类
	{
		/**
		 * Runs the one request chosen by params[0]: 4 reads device details, 41 saves name and
		 * phone, 5 reads the phone numbers, 51 saves family or SOS numbers, and 8 and 9 send a
		 * power command. A matched branch returns its DAL's state, any other code returns -1, and
		 * an exception returns 100.
		 */
		@Override
		protected Integer doInBackground(Integer... params){
			Integer aw=100;
			try {
				aw=-1;
				if(params[0].intValue()==4)
				{
					// DeviceID falls back to 1 and TimeZone to "China Standard Time" when the
					// preferences lack them.
					deviceDetailDAL.getDeviceDetailData(context, deviceinformationsp.getInt("DeviceID", 1), deviceinformationsp.getString("TimeZone", "China Standard Time"));
					aw=deviceDetailDAL.returnState();
				}else if(params[0].intValue()==41)
				{
					// The confirm button sets NameStr and PhoneStr before execute, so they are
					// already complete when this background thread reads them.
					saveDevicesDAL.getSaveDevicesData(context, deviceinformationsp.getInt("DeviceID", 1),NameStr, PhoneStr);
					aw=saveDevicesDAL.returnState();
				}else if(params[0].intValue()==5)
				{
					// Fills getNumberDAL's model; onPostExecute copies it into phoneNumberModel
					// for the number popup.
					getNumberDAL.GetNumberData(context, deviceinformationsp.getInt("DeviceID", 1));
					aw=getNumberDAL.returnState();
				}else if(params[0].intValue()==51)
				{
					// The SOS form sends type 2 with the three numbers, e.g. "7,8,9". The family
					// form sends type 1 with Number1 and Number2 followed by two more commas, e.g.
					// "123" and "456" give "123,456,,".
					if(isSOS)
					{
						SaveBaby_SetInfoDAL saveBaby_SetInfoDAL=new SaveBaby_SetInfoDAL();
						saveBaby_SetInfoDAL.GetSaveBaby_SetInfoData(context, deviceinformationsp.getInt("DeviceID", 1), 2, 0, Number3+","+
								Number4+","+Number5);
						aw=saveBaby_SetInfoDAL.returnaw();
					}else{
						SaveBaby_SetInfoDAL saveBaby_SetInfoDAL=new SaveBaby_SetInfoDAL();
						saveBaby_SetInfoDAL.GetSaveBaby_SetInfoData(context, deviceinformationsp.getInt("DeviceID", 1), 1, 0, Number1+","+
								Number2+","+",");
						aw=saveBaby_SetInfoDAL.returnaw();
					}
				}else if(params[0].intValue()==8||params[0].intValue()==9)
				{       
					int intList[]= null;
					int temp,a,b=0;
					intList =new int[10];
					for(int i=0;i<10;i++){
						intList[i]=i;
					}
					Random rand = new Random();
					for (int i = 10; i > 1; i--) {
						int index = rand.nextInt(i);
						temp = intList[index];
						intList[index] = intList[i - 1];
						intList[i - 1] = temp;
					}
					for(int i=0;i<6;i++){
						a=intList[i];
						b=10*b+a;
					}
					// Codes 8 and 9 differ only in markStr and content; both send type 13 with the
					// content string set by the confirm button.
					try {
						SaveBaby_SetInfoDAL saveBaby_SetInfoDAL=new SaveBaby_SetInfoDAL();
						saveBaby_SetInfoDAL.GetSaveBaby_SetInfoData(context, deviceinformationsp.getInt("DeviceID", 1), 13, 0, content);
						aw=saveBaby_SetInfoDAL.returnaw();
					} catch (Exception e) {
						aw=100;
					}
					
					
				}
			} catch (Exception e) {
				// Any exception reports 100, as the inner try does, the value the status messages
				// treat as a network error.
				aw=100;
			}
			return aw;
		}
		/**
		 * Runs on the UI thread. Branches that start polling leave the progress dialog up for
		 * AsyncGetStatus to dismiss; the other listed marks dismiss it here.
		 */
		@Override
		protected void onPostExecute(Integer aw){
			// 0 means the request succeeded for reads and for detail and alarm saves. For 修改号码 and
			// the remote power commands, 0 means the send failed and only a command ID goes on to
			// status polling; 100 (network error) and -1 are no command ID and fail the same way.
			if((markStr.equals("修改号码")||markStr.equals("远程开机")||markStr.equals("远程休眠"))&&(aw==100||aw==-1))
				aw=0;
			if(aw==0)
			{
				if(markStr.equals("获取资料"))
				{
					// Takes the model the DAL filled during doInBackground; the popup then shows
					// its name and phone for editing.
					deviceDetailModel=deviceDetailDAL.returnDeviceDetailModel();
					popoFilterMenu("", "获取资料");
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("修改资料"))
				{
					// The edit popup must close before popoFilterMenu replaces the popupWindow
					// field with the confirmation popup. In the other order, the new popup would
					// be the one dismissed.
					popupWindow.dismiss();
					popoFilterMenu("修改资料成功！", "提示");
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("查询号码"))
				{
					// Takes the numbers the DAL read; popoFilterMenu fills the five edit boxes
					// from this model.
					phoneNumberModel=getNumberDAL.returnPhoneNumberModel();
					popoFilterMenu("", "查询号码");
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("修改号码"))
				{
					Toast.makeText(context,"指令下发失败!", Toast.LENGTH_SHORT).show();
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("获取闹钟"))
				{
					popoFilterMenu("", "获取闹钟");
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("修改闹钟"))
				{
					// Same order as the 修改资料 branch: close the edit popup before popupWindow is
					// overwritten.
					popupWindow.dismiss();
					popoFilterMenu("设置闹钟成功！", "提示");
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("远程开机")||markStr.equals("远程休眠"))
				{
					Toast.makeText(context,"指令下发失败!", Toast.LENGTH_SHORT).show();
					mProgressDialogSend.dismiss();
				}
			}else
			{
				if(markStr.equals("获取资料"))
				{
					// Blanks the fields so the popup opens empty for entry instead of showing
					// values left over from an earlier read.
					deviceDetailModel.name="";
					deviceDetailModel.phone="";
					popoFilterMenu("", "获取资料");
					Toast.makeText(context,"获取设备资料失败!", Toast.LENGTH_SHORT).show();
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("修改资料"))
				{
					Toast.makeText(context,"修改设备资料失败!", Toast.LENGTH_SHORT).show();
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("查询号码"))
				{
					// The number popup still opens, filled from whatever phoneNumberModel holds:
					// the one created in onCreate or the last successful query.
					popoFilterMenu("", "查询号码");
					Toast.makeText(context,"查询号码失败!", Toast.LENGTH_SHORT).show();
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("修改号码"))
				{
					//其余返回值作为指令ID，轮询下发结果
					id=aw;
					asyncGetStatus=new AsyncGetStatus();
					asyncGetStatus.execute(0);
				}else if(markStr.equals("获取闹钟"))
				{
					popoFilterMenu("", "获取闹钟");
					Toast.makeText(context,"获取闹钟失败!", Toast.LENGTH_SHORT).show();
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("修改闹钟"))
				{
					Toast.makeText(context,"修改闹钟失败!", Toast.LENGTH_SHORT).show();
					mProgressDialogSend.dismiss();
				}else if(markStr.equals("远程开机")||markStr.equals("远程休眠"))
				{
					// Same as the number branch: any answer other than 0, 100 or -1 is a command
					// ID and is polled.
					id=aw;
					asyncGetStatus=new AsyncGetStatus();
					asyncGetStatus.execute(0);
				}
			}
		}
	}
	/**
	 *查询指令下发状态网络访问类
	 */
	class AsyncGetStatus extends AsyncTask<Integer, Integer, Integer>// 创建异步类
	{
		/**
		 * Polls the command's status up to 12 times and returns 1 as soon as a poll reports 1. If
		 * no poll does, the result is -1, or 100 if any poll threw.
		 */
		@Override
		protected Integer doInBackground(Integer... params){
			Integer aw=100;
			try {
				aw=-1;
				int count=12;
				for(int i=1;i<=count;i++){
					try {
						GetStatusDAL getStatusDAL=new GetStatusDAL();
						getStatusDAL.GetGetStatusData(context, id);
						int re = getStatusDAL.returnOrderStatus();
						if (re ==1) {
							aw=re;
							break;
						}
					} catch (Exception e) {
						// A failed poll does not stop the loop, but the result then stays 100
						// unless a later poll returns 1.
						aw=100;
					}
					try {
						// The pause also follows the twelfth poll, so a command that never
						// confirms takes 12 × 5 s = 60 s plus request time before the toast
						// appears.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						// cancel(true) from the progress dialog ends the polling.
						return aw;
					}
				}
			} catch (Exception e) {
				aw=100;
			}
			return aw;
		}
		/**
		 * 1 closes the popup and reports success, -1 means the device never confirmed, and 100 a
		 * network error.
		 */
		@Override
		protected void onPostExecute(Integer aw){
			if(aw==1)
			{
				// Dismisses whichever popup popoFilterMenu built last; during polling that is the
				// popup whose confirm started the command.
				popupWindow.dismiss();
				Toast.makeText(context,"指令下发成功...", Toast.LENGTH_SHORT).show();
			}else if(aw==-1)
			{
				Toast.makeText(context,"设备无返回...", Toast.LENGTH_SHORT).show();
			}else if(aw==100)
			{
				Toast.makeText(context,"网络连接异常...", Toast.LENGTH_SHORT).show();
			}
			try {
				mProgressDialogSend.dismiss();
			} catch (Exception e) {
			}
		}
	}
	/**
	 *获取开关机状态网络访问类
	 */
	class AsyncGetSleepOrWake extends AsyncTask<Integer, Integer, Integer>// 创建异步类
	{
		/**
		 * Reads the device's current power state so the popup can offer the opposite command.
		 * DeviceID falls back to 3 here.
		 */
		@Override
		protected Integer doInBackground(Integer... params){
			Integer aw=100;
			try {
				getSleepOrWakeDAL=new GetSleepOrWakeDAL();
				// Kept in a field rather than a local because onPostExecute reads returnStatus
				// from this same object.
				getSleepOrWakeDAL.GetSleepOrWakeData(context, deviceinformationsp.getInt("DeviceID", 3));
				aw=getSleepOrWakeDAL.returnState();
			} catch (Exception e) {
				aw=100;
			}
			return aw;
		}
		@Override
		protected void onPostExecute(Integer aw){
			if(aw==0)
			{
				// Status 0 offers 远程休眠 and status 1 offers 远程开机. Any other status opens no popup,
				// and only the progress dialog closes.
				if(getSleepOrWakeDAL.returnStatus()==0)
				{
					popoFilterMenu("下发远程休眠指令！", "远程休眠");
				}else if(getSleepOrWakeDAL.returnStatus()==1)
				{
					popoFilterMenu("下发远程开机指令！", "远程开机");
				}
			}else
			{
				Toast.makeText(context,"获取开/关状态失败...", Toast.LENGTH_SHORT).show();
			}
			// Runs for every outcome, including a status that opens no popup.
			mProgressDialogSend.dismiss();
		}
	}
	/**
	 * 获取可用设备集合
	 */
	class AsyncGetDeviceList extends AsyncTask<Integer, Integer, Integer>// 创建异步类
	{
		/**
		 * Loads the devices of the stored UserID (0 if absent). Only when the list is non-empty
		 * does it then read the first device's details. The returned state is that of the list
		 * request alone.
		 */
		@Override
		protected Integer doInBackground(Integer... params){
			Integer aw=100;
			try {
				deviceDAL.getDeviceData(context, deviceinformationsp.getInt("UserID", 0), 0, true);
				aw=deviceDAL.returnState();
				// 设备类型(平台的叫法)只在设备资料里, 取第一台设备的资料
				if(aw==0&&deviceDAL.returnDeviceList().size()!=0)
					deviceDetailDAL.getDeviceDetailData(context, deviceDAL.returnDeviceList().get(0).id, deviceinformationsp.getString("TimeZone", "China Standard Time"));
			} catch (Exception e) {
				aw=100;
			}
			return aw;
		}
		@Override
		protected void onPostExecute(Integer aw){
			if(aw==0)
			{
				// The DAL's list replaces the empty list created in onCreate.
				deviceStatusModelList=deviceDAL.returnDeviceList();
				try {
					if(deviceStatusModelList.size()!=0)
					{
						// Later requests on this screen read DeviceID from here, so until this
						// runs they use the fallback ID.
						deviceinformationsp.edit().putInt("DeviceID", deviceStatusModelList.get(0).id).putString("DeviceName", deviceStatusModelList.get(0).name).commit();
						// 指令设置页面从AppData读当前设备的ID与类型
						((AppData) getApplicationContext()).setDeviceID(deviceStatusModelList.get(0).id);
						((AppData) getApplicationContext()).setDeviceType(deviceDetailDAL.returnDeviceDetailModel().type);
					}else
					{
						Toast.makeText(context,"获取设备信息为空...", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}else
			{
				Toast.makeText(context,"获取设备信息失败...", Toast.LENGTH_SHORT).show();
			}
			// Dismissed after any outcome, success, empty list or failure.
			mProgressDialogSend.dismiss();
			}
		}
	/**
	 * Builds the screen: it creates the DAL and model objects, binds the ten tiles, and prepares
	 * the time-picker view and progress dialog. Only after every view the callbacks use exists
	 * does it show the spinner and start the device-list load.
	 */
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView; the layout supplies its own title text below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainactivity_view);
		deviceinformationsp=getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);//获取用户登录信息存放在deviceinformationsp里面
		res =getResources();
		context=this;
		// The tasks are created here, before any can run, so the progress dialog's cancel listener
		// can cancel them without null checks. Only asyncGetdata starts out null.
		asyncGetStatus=new AsyncGetStatus();
		asyncGetSleepOrWake=new AsyncGetSleepOrWake();
		asyncGetDeviceList=new AsyncGetDeviceList();
		asyncGetStatus=new AsyncGetStatus();
		deviceDAL=new DeviceDAL();
		deviceDetailDAL=new DeviceDetailDAL();
		// A failed detail read writes name and phone into this object, so it must exist before the
		// first request.
		deviceDetailModel=new DeviceDetailModel();
		saveDevicesDAL=new SaveDevicesDAL();
		getNumberDAL=new GetNumberDAL();
		phoneNumberModel=new PhoneNumberModel();
		settingNumberDAL=new SettingNumberDAL();
		alarmClockModel=new AlarmClockModel();
		downLoadSleepOrWakeDAL=new DownLoadSleepOrWakeDAL();
		deviceStatusModelList=new ArrayList<DeviceStatusModel>();
//========================================================标题=========================================================				
		TittleTxt=(TextView) findViewById(R.id.main_title_textview_center);//实例化Txt
		TittleTxt.setText("设备功能");
		TittleTxt.setVisibility(View.VISIBLE);
		leftBtn=(ImageView) findViewById(R.id.main_title_button_left);//实例化Btn
		leftBtn.setImageResource(R.drawable.back_btn);
		// Hidden, so leaving the screen goes through the back key and the exit prompt in
		// dispatchKeyEvent.
		leftBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();			
			}
		});
		//===========Export PopUpWindow TimePicker Fuctions===========
		timePickView = ((LayoutInflater) this
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.hour_minute_timepicker_view, null, true);
		// The buttons and wheels are looked up once on the shared time-picker view;
		// popoFilterTimePicker only rebinds the button listeners.
		popWinComfirmBtn = (Button) timePickView
				.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button) timePickView
				.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Hour = (WheelView) timePickView
				.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView
				.findViewById(R.id.timepicker_minutes);
		initiWheelView();
		mProgressDialogSend=new ProgressDialog(context);
		mProgressDialogSend.setMessage("加载中,请稍后.....");
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancellable with the back key. Cancelling calls cancel(true) on each task, so AsyncTask
		// skips their onPostExecute, and a status poll asleep between tries is interrupted.
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// asyncGetdata stays null until the first tile or popup that uses it, hence the
				// check.
				if (asyncGetdata != null) {
					asyncGetdata.cancel(true);
				}
				asyncGetDeviceList.cancel(true);
				asyncGetSleepOrWake.cancel(true);
				asyncGetStatus.cancel(true);
			}
		});
		//======================================实时定位===================================================
		RealTimeLocationLinearLayout=(LinearLayout)findViewById(R.id.RealTimeLocation);
		RealTimeLocationImage=(ImageView)findViewById(R.id.RealTimeLocationImage);
		RealTimeLocationText=(TextView)findViewById(R.id.RealTimeLocationText);
		RealTimeLocationLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(MainActivity.this, TrackingActivity.class);
				startActivity(intent);
			}
		});
		// Each tile pairs its click listener with a touch listener like this one. It swaps icon
		// and text colour to the pressed look on ACTION_DOWN and back on ACTION_UP, and returns
		// false so the click still fires.
		RealTimeLocationLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					RealTimeLocationImage.setImageResource(R.drawable.realtimelocation_press);
					RealTimeLocationText.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					RealTimeLocationImage.setImageResource(R.drawable.realtimelocation_old);
					RealTimeLocationText.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		//======================================历史轨迹===================================================
		HistoryLinearLayout=(LinearLayout)findViewById(R.id.HistoryLinearLayout);
		HistoryImageView=(ImageView)findViewById(R.id.HistoryImageView);
		HistoryTextView=(TextView)findViewById(R.id.HistoryTextView);
		HistoryLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(MainActivity.this, DeviceHistoryTimePickerActivity.class);
				startActivity(intent);
			}
		});
		// Same press feedback as the 实时定位 tile.
		HistoryLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					HistoryImageView.setImageResource(R.drawable.history_press);
					HistoryTextView.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					HistoryImageView.setImageResource(R.drawable.history_old);
					HistoryTextView.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		//======================================告警设置===================================================
		WarmLinearLayout=(LinearLayout)findViewById(R.id.WarmLinearLayout);
		WarmImageView=(ImageView)findViewById(R.id.WarmImageView);
		WarmTextView=(TextView)findViewById(R.id.WarmTextView);
		WarmLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.putExtra("Type", 1);
				intent.setClass(MainActivity.this, WarmActivity.class);
				startActivity(intent);
			}
		});
		WarmLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					WarmImageView.setImageResource(R.drawable.warm_press);
					WarmTextView.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					WarmImageView.setImageResource(R.drawable.warm_old);
					WarmTextView.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		//======================================设备资料===================================================
		DeviceDataLinearLayout=(LinearLayout)findViewById(R.id.DeviceDataLinearLayout);
		DeviceDataImageView=(ImageView)findViewById(R.id.DeviceDataImageView);
		DeviceDataTextView=(TextView)findViewById(R.id.DeviceDataTextView);
		DeviceDataLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Spinner first, then a new task, because an AsyncTask instance can run only once.
				// markStr is set before execute so onPostExecute sees the right mark.
				mProgressDialogSend.show();
				asyncGetdata=new AsyncGetdata();	
				markStr="获取资料";
				asyncGetdata.execute(4);
			}
		});
		DeviceDataLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					DeviceDataImageView.setImageResource(R.drawable.devicedata_press);
					DeviceDataTextView.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					DeviceDataImageView.setImageResource(R.drawable.devicedata_old);
					DeviceDataTextView.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		//======================================号码设置===================================================
		NumberSetLinearLayout=(LinearLayout)findViewById(R.id.NumberSetLinearLayout);
		NumberSetImageView=(ImageView)findViewById(R.id.NumberSetImageView);
		NumberSetTextView=(TextView)findViewById(R.id.NumberSetTextView);
		NumberSetLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressDialogSend.show();
				asyncGetdata=new AsyncGetdata();	
				markStr="查询号码";
				// Code 5 reads the stored numbers. The popup opened afterwards lets the user edit
				// them and send them back as code 51.
				asyncGetdata.execute(5);
			}
		});
		NumberSetLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					NumberSetImageView.setImageResource(R.drawable.numberset_press);
					NumberSetTextView.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					NumberSetImageView.setImageResource(R.drawable.numbreset_old);
					NumberSetTextView.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		//======================================上课禁止===================================================
		ClassSetLinearLayout=(LinearLayout)findViewById(R.id.ClassSetLinearLayout);
		ClassSetImageView=(ImageView)findViewById(R.id.ClassSetImageView);
		ClassSetTextView=(TextView)findViewById(R.id.ClassSetTextView);
		ClassSetLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(MainActivity.this, ClassTimeSettingActivity.class);
				startActivity(intent);
			}
		});
		ClassSetLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ClassSetImageView.setImageResource(R.drawable.classset_press);
					ClassSetTextView.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ClassSetImageView.setImageResource(R.drawable.classset_old);
					ClassSetTextView.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		//======================================闹钟设置===================================================
		AlarmSetLinearLayout=(LinearLayout)findViewById(R.id.AlarmSetLinearLayout);
		AlarmSetImageView=(ImageView)findViewById(R.id.AlarmSetImageView);
		AlarmSetTextView=(TextView)findViewById(R.id.AlarmSetTextView);
		AlarmSetLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(MainActivity.this, ClockSettingActivity.class);
				startActivity(intent);
			}
		});
		AlarmSetLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					AlarmSetImageView.setImageResource(R.drawable.alarmclock_press);
					AlarmSetTextView.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					AlarmSetImageView.setImageResource(R.drawable.alarmclock_old);
					AlarmSetTextView.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		//======================================远程开关机===================================================
		RemoteBootLinearLayout=(LinearLayout)findViewById(R.id.RemoteBootLinearLayout);
		RemoteBootImageView=(ImageView)findViewById(R.id.RemoteBootImageView);
		RemoteBootTextView=(TextView)findViewById(R.id.RemoteBootTextView);
		RemoteBootLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This only reads the current power state. The command itself is sent only after
				// the user confirms the popup that AsyncGetSleepOrWake opens.
				mProgressDialogSend.show();
				asyncGetSleepOrWake=new AsyncGetSleepOrWake();
				asyncGetSleepOrWake.execute(0);
			}
		});
		RemoteBootLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					RemoteBootImageView.setImageResource(R.drawable.remoteboot_press);
					RemoteBootTextView.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					RemoteBootImageView.setImageResource(R.drawable.remoteboot_old);
					RemoteBootTextView.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		//======================================蓝牙配对===================================================
		BluetToothLinearLayout=(LinearLayout)findViewById(R.id.BluetToothLinearLayout);
		BluetToothImageView=(ImageView)findViewById(R.id.BluetToothImageView);
		BluetToothTextView=(TextView)findViewById(R.id.BluetToothTextView);
		BluetToothLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent();
				intent.setClass(MainActivity.this, BluetToothActivity.class);
				startActivity(intent);
			}
		});
		BluetToothLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					BluetToothImageView.setImageResource(R.drawable.bluettooth_press);
					BluetToothTextView.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					BluetToothImageView.setImageResource(R.drawable.bluettooth_old);
					BluetToothTextView.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		//======================================常用联系人===================================================
		ContactsLinearLayout=(LinearLayout)findViewById(R.id.ContactsLinearLayout);
		ContactsImageView=(ImageView)findViewById(R.id.ContactsImageView);
		ContactsTextView=(TextView)findViewById(R.id.ContactsTextView);
		ContactsLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 打开手机通讯录
				intent=new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
				startActivity(intent);
			}
		});
		ContactsLinearLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ContactsImageView.setImageResource(R.drawable.contacts_press);
					ContactsTextView.setTextColor(res.getColor(R.color.text_press));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					ContactsImageView.setImageResource(R.drawable.contacts_old);
					ContactsTextView.setTextColor(res.getColor(R.color.text_old));
				}
				return false;
			}
		});
		// Runs the device-list load on every creation, behind the spinner, so DeviceID and AppData
		// are set to the first device.
		mProgressDialogSend.show();
		asyncGetDeviceList=new AsyncGetDeviceList();
		asyncGetDeviceList.execute(0);
	}
	/**
	 * 获取时间
	 */
	private  void popoFilterTimePicker(String TextViewName) {
		// Shows the shared hour and minute wheels in a new focusable popup at the bottom of the
		// screen. Confirm writes the two labels joined by ":" into TimeTextView; for example,
		// indexes 7 and 5 give hour[7]+":"+mins[5].
		try {
			TimePickPopupWindow = new PopupWindow(timePickView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popWinComfirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String hourStr=hour[timePicker_Hour.getCurrentItem()];
					String minStr=mins[timePicker_Min.getCurrentItem()];
					TimeTextView.setText(hourStr+":"+minStr);
					TimePickPopupWindow.dismiss();
				}
			});

			popWinCancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					TimePickPopupWindow.dismiss();
				}
			});
			// Anchored on the view with id locationService_Tittle. Any exception while showing is
			// caught and printed.
			TimePickPopupWindow.showAtLocation((View)findViewById(R.id.locationService_Tittle), Gravity.BOTTOM, 0, 0);
			TimePickPopupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Only the newest popup from popoFilterMenu is kept, so every dismiss call reaches that one.
	 */
	private PopupWindow popupWindow;
	/**
	 * Inflates a fresh dialog_editor view on each call and sets it up by mark: 获取资料 edits name and
	 * phone, 查询号码 edits family or SOS numbers, 获取闹钟 edits the alarm, 远程开机, 远程休眠 and 退出 ask for
	 * confirmation, and 提示 shows a message with one button. The confirm listener then acts on the
	 * same mark.
	 */
	private  void popoFilterMenu(String titleText,final String mark) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);	
		View menuView = mLayoutInflater.inflate(R.layout.dialog_editor, null, true);
		final LinearLayout haomashezhiLinearLayout=(LinearLayout) menuView.findViewById(R.id.haomashezhiLinearLayout);
		final ImageView qinqinghaomaImage=(ImageView) menuView.findViewById(R.id.qinqinghaomaImage);
		final TextView qinqinghaomaText=(TextView) menuView.findViewById(R.id.qinqinghaomaText);
		final ImageView soshaomaImage=(ImageView) menuView.findViewById(R.id.soshaomaImage);
		final TextView soshaomaText=(TextView) menuView.findViewById(R.id.soshaomaText);
		final TextView titleTxt=(TextView) menuView.findViewById(R.id.dialog_title);
		final LinearLayout linearlayout1=(LinearLayout) menuView.findViewById(R.id.linearlayout1);
		final TextView textView1=(TextView) menuView.findViewById(R.id.text1);
		final EditText editText1=(EditText) menuView.findViewById(R.id.edittext1);
		final LinearLayout linearlayout2=(LinearLayout) menuView.findViewById(R.id.linearlayout2);
		final TextView textView2=(TextView) menuView.findViewById(R.id.text2);
		final EditText editText2=(EditText) menuView.findViewById(R.id.edittext2);
		final LinearLayout linearlayout3=(LinearLayout) menuView.findViewById(R.id.linearlayout3);
		final TextView textView3=(TextView) menuView.findViewById(R.id.text3);
		final EditText editText3=(EditText) menuView.findViewById(R.id.edittext3);
		final LinearLayout linearlayout4=(LinearLayout) menuView.findViewById(R.id.linearlayout4);
		final TextView textView4=(TextView) menuView.findViewById(R.id.text4);
		final EditText editText4=(EditText) menuView.findViewById(R.id.edittext4);
		final LinearLayout linearlayout5=(LinearLayout) menuView.findViewById(R.id.linearlayout5);
		final TextView textView5=(TextView) menuView.findViewById(R.id.text5);
		final EditText editText5=(EditText) menuView.findViewById(R.id.edittext5);
		final LinearLayout alarmLinearLayout=(LinearLayout) menuView.findViewById(R.id.alarmLinearLayout);
		final ImageView MondayImageView=(ImageView) menuView.findViewById(R.id.Monday);
		final ImageView TuesdayImageView=(ImageView) menuView.findViewById(R.id.Tuesday);
		final ImageView WednesdayImageView=(ImageView) menuView.findViewById(R.id.Wednesday);
		final ImageView ThursdayImageView=(ImageView) menuView.findViewById(R.id.Thursday);
		final ImageView FridayImageView=(ImageView) menuView.findViewById(R.id.Friday);
		final ImageView SaturdayImageView=(ImageView) menuView.findViewById(R.id.Saturday);
		final ImageView SundayImageView=(ImageView) menuView.findViewById(R.id.Sunday);
		final ImageView SwitchImageView=(ImageView) menuView.findViewById(R.id.Switch);
		// Stored in the field rather than a local so the time picker can write the chosen time
		// back.
		TimeTextView=(TextView) menuView.findViewById(R.id.TimeButton);
		Button confirm = (Button) menuView.findViewById(R.id.confirm);
		Button cancle = (Button) menuView.findViewById(R.id.cancle);
		titleTxt.setText(titleText);
		// Defaults for the edit popups; the message-only marks below relabel confirm as 确定.
		confirm.setText("修改");
		cancle.setText("取消");
		if(mark.equals("获取资料"))
		{
			titleTxt.setVisibility(View.GONE);
			textView1.setText("设备名称:");
			editText1.setText(deviceDetailModel.name);
			textView2.setText("电话号码:");
			editText2.setText(deviceDetailModel.phone);
		}else if(mark.equals("远程开机")||mark.equals("远程休眠"))
		{
			confirm.setText("确定");
			linearlayout1.setVisibility(View.GONE);
			linearlayout2.setVisibility(View.GONE);
		}else if(mark.equals("提示"))
		{
			linearlayout1.setVisibility(View.GONE);
			linearlayout2.setVisibility(View.GONE);
			cancle.setVisibility(View.GONE);
			confirm.setText("确定");
		}else if(mark.equals("退出"))
		{
			linearlayout1.setVisibility(View.GONE);
			linearlayout2.setVisibility(View.GONE);
			confirm.setText("确定");
		}else if(mark.equals("查询号码"))
		{
			// Each number popup opens on the family tab, so confirming without switching tabs
			// sends numbers 1 and 2.
			isSOS=false;
			titleTxt.setVisibility(View.GONE);
			linearlayout1.setVisibility(View.VISIBLE);
			textView1.setText("亲情号码1:");
			editText1.setText(phoneNumberModel.Familynumber1);
			linearlayout2.setVisibility(View.VISIBLE);
			textView2.setText("亲情号码2:");
			editText2.setText(phoneNumberModel.Familynumber2);
			// The SOS rows are filled but hidden until the SOS tab is chosen; their text is still
			// read on confirm.
			linearlayout3.setVisibility(View.GONE);
			textView3.setText("SOS号码1:");
			editText3.setText(phoneNumberModel.SOSnumber1);
			linearlayout4.setVisibility(View.GONE);
			textView4.setText("SOS号码2:");
			editText4.setText(phoneNumberModel.SOSnumber2);
			linearlayout5.setVisibility(View.GONE);
			textView5.setText("SOS号码3:");
			editText5.setText(phoneNumberModel.SOSnumber3);
			haomashezhiLinearLayout.setVisibility(View.VISIBLE);
			qinqinghaomaImage.setImageResource(R.drawable.select_btn);
			soshaomaImage.setImageResource(R.drawable.unselect_btn);
			qinqinghaomaText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Tab clicks act only on a change, so tapping the tab already shown does
					// nothing.
					if(isSOS)
					{
						qinqinghaomaImage.setImageResource(R.drawable.select_btn);
						soshaomaImage.setImageResource(R.drawable.unselect_btn);
						linearlayout1.setVisibility(View.VISIBLE);
						linearlayout2.setVisibility(View.VISIBLE);
						linearlayout3.setVisibility(View.GONE);
						linearlayout4.setVisibility(View.GONE);
						linearlayout5.setVisibility(View.GONE);
						isSOS=false;
					}
				}
			});
			// Switching to SOS shows rows 3 to 5 and hides rows 1 and 2, and isSOS then makes
			// request 51 send the SOS list.
			soshaomaText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isSOS)
					{
						isSOS=true;
						qinqinghaomaImage.setImageResource(R.drawable.unselect_btn);
						soshaomaImage.setImageResource(R.drawable.select_btn);
						linearlayout1.setVisibility(View.GONE);
						linearlayout2.setVisibility(View.GONE);
						linearlayout3.setVisibility(View.VISIBLE);
						linearlayout4.setVisibility(View.VISIBLE);
						linearlayout5.setVisibility(View.VISIBLE);
					}
				}
			});
		}else if(mark.equals("获取闹钟"))
		{
			titleTxt.setVisibility(View.GONE);
			alarmLinearLayout.setVisibility(View.VISIBLE);
			linearlayout1.setVisibility(View.GONE);
			linearlayout2.setVisibility(View.GONE);
			// In SettingStr, index 0 is the switch, indexes 1 to 6 are Monday to Saturday, and the
			// last character is Sunday, with '1' meaning on. For "10101011": switch on, Monday
			// off, Tuesday on, Wednesday off, Thursday on, Friday off, Saturday on, Sunday on. An
			// empty string leaves the flags as they were, and fewer than seven characters makes
			// substring throw.
			if(!alarmClockModel.SettingStr.equals(""))
			{
				if(alarmClockModel.SettingStr.substring(0, 1).equals("1"))
				{
					SwitchImageView.setImageResource(R.drawable.select_btn);
					Switchboolean=true;
				}else
				{
					SwitchImageView.setImageResource(R.drawable.unselect_btn);
					Switchboolean=false;
				}
				if(alarmClockModel.SettingStr.substring(1, 2).equals("1"))
				{
					MondayImageView.setImageResource(R.drawable.select_btn);
					Mondayboolean=true;
				}else
				{
					MondayImageView.setImageResource(R.drawable.unselect_btn);
					Mondayboolean=false;
				}
				if(alarmClockModel.SettingStr.substring(2, 3).equals("1"))
				{
					TuesdayImageView.setImageResource(R.drawable.select_btn);
					Tuesdayboolean=true;
				}else
				{
					TuesdayImageView.setImageResource(R.drawable.unselect_btn);
					Tuesdayboolean=false;
				}
				if(alarmClockModel.SettingStr.substring(3, 4).equals("1"))
				{
					WednesdayImageView.setImageResource(R.drawable.select_btn);
					Wednesdayboolean=true;
				}else
				{
					WednesdayImageView.setImageResource(R.drawable.unselect_btn);
					Wednesdayboolean=false;
				}
				if(alarmClockModel.SettingStr.substring(4, 5).equals("1"))
				{
					ThursdayImageView.setImageResource(R.drawable.select_btn);
					Thursdayboolean=true;
				}else
				{
					ThursdayImageView.setImageResource(R.drawable.unselect_btn);
					Thursdayboolean=false;
				}
				if(alarmClockModel.SettingStr.substring(5, 6).equals("1"))
				{
					FridayImageView.setImageResource(R.drawable.select_btn);
					Fridayboolean=true;
				}else
				{
					FridayImageView.setImageResource(R.drawable.unselect_btn);
					Fridayboolean=false;
				}
				if(alarmClockModel.SettingStr.substring(6, 7).equals("1"))
				{
					SaturdayImageView.setImageResource(R.drawable.select_btn);
					Saturdayboolean=true;
				}else
				{
					SaturdayImageView.setImageResource(R.drawable.unselect_btn);
					Saturdayboolean=false;
				}
				// Sunday reads the last character rather than index 7, so Sunday's flag is
				// whatever the string ends with.
				if(alarmClockModel.SettingStr.substring(alarmClockModel.SettingStr.length()-1,alarmClockModel.SettingStr.length()).equals("1"))
				{
					SundayImageView.setImageResource(R.drawable.select_btn);
					Sundayboolean=true;
				}else
				{
					SundayImageView.setImageResource(R.drawable.unselect_btn);
					Sundayboolean=false;
				}
			}
			if(!alarmClockModel.Time.equals(""))
			{
				TimeTextView.setText(alarmClockModel.Time);
			}else
			{
				TimeTextView.setText("00:00");
			}
			// Each day icon toggles its flag and picture. The flags are read only when confirm
			// builds settingStr.
			MondayImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Mondayboolean)
					{
						MondayImageView.setImageResource(R.drawable.unselect_btn);
						Mondayboolean=false;
					}else
					{
						MondayImageView.setImageResource(R.drawable.select_btn);
						Mondayboolean=true;
					}
				}
			});			
			TuesdayImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Tuesdayboolean)
					{
						TuesdayImageView.setImageResource(R.drawable.unselect_btn);
						Tuesdayboolean=false;
					}else
					{
						TuesdayImageView.setImageResource(R.drawable.select_btn);
						Tuesdayboolean=true;
					}
				}
			});		
			WednesdayImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Wednesdayboolean)
					{
						WednesdayImageView.setImageResource(R.drawable.unselect_btn);
						Wednesdayboolean=false;
					}else
					{
						WednesdayImageView.setImageResource(R.drawable.select_btn);
						Wednesdayboolean=true;
					}
				}
			});		
			ThursdayImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Thursdayboolean)
					{
						ThursdayImageView.setImageResource(R.drawable.unselect_btn);
						Thursdayboolean=false;
					}else
					{
						ThursdayImageView.setImageResource(R.drawable.select_btn);
						Thursdayboolean=true;
					}
				}
			});
			FridayImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Fridayboolean)
					{
						FridayImageView.setImageResource(R.drawable.unselect_btn);
						Fridayboolean=false;
					}else
					{
						FridayImageView.setImageResource(R.drawable.select_btn);
						Fridayboolean=true;
					}
				}
			});
			SaturdayImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Saturdayboolean)
					{
						SaturdayImageView.setImageResource(R.drawable.unselect_btn);
						Saturdayboolean=false;
					}else
					{
						SaturdayImageView.setImageResource(R.drawable.select_btn);
						Saturdayboolean=true;
					}
				}
			});
			SundayImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Sundayboolean)
					{
						SundayImageView.setImageResource(R.drawable.unselect_btn);
						Sundayboolean=false;
					}else
					{
						SundayImageView.setImageResource(R.drawable.select_btn);
						Sundayboolean=true;
					}
				}
			});
			SwitchImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Switchboolean)
					{
						SwitchImageView.setImageResource(R.drawable.unselect_btn);
						Switchboolean=false;
					}else
					{
						SwitchImageView.setImageResource(R.drawable.select_btn);
						Switchboolean=true;
					}
				}
			});
			// Opens the wheel popup; its confirm writes the picked time into TimeTextView.
			TimeTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popoFilterTimePicker("time1_morning_start");
				}
			});
		}
		// Confirm tests the mark this popup was built with, not markStr, so each popup keeps its
		// own action even after markStr changes.
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup's mark 获取资料 becomes the request mark 修改资料, which onPostExecute handles
				// as a save.
				if(mark.equals("获取资料"))
				{
					mProgressDialogSend.show();
					asyncGetdata=new AsyncGetdata();	
					markStr="修改资料";
					// The trimmed text goes into fields because the background task reads them,
					// not the views.
					NameStr=editText1.getText().toString().trim();
					PhoneStr=editText2.getText().toString().trim();
					asyncGetdata.execute(41);
				}else if(mark.equals("远程开机"))
				{
					mProgressDialogSend.show();
					asyncGetdata=new AsyncGetdata();	
					markStr="远程开机";
					content="0";
					asyncGetdata.execute(8);
				}else if(mark.equals("远程休眠"))
				{
					mProgressDialogSend.show();
					asyncGetdata=new AsyncGetdata();	
					markStr="远程休眠";
					content="1";
					asyncGetdata.execute(9);
				}else if(mark.equals("提示"))
				{
					popupWindow.dismiss();
				}else if(mark.equals("退出"))
				{
					popupWindow.dismiss();
					// Exit confirmation closes the popup and then finishes the activity.
					finish();
				}else if(mark.equals("查询号码"))
				{
					mProgressDialogSend.show();
					asyncGetdata=new AsyncGetdata();	
					// 修改号码 results are command IDs and go through the polling branch of
					// onPostExecute.
					markStr="修改号码";
					Number1=editText1.getText().toString().trim();
					Number2=editText2.getText().toString().trim();
					// All five boxes are read whichever tab is shown; isSOS decides which numbers
					// are sent.
					Number3=editText3.getText().toString().trim();
					Number4=editText4.getText().toString().trim();
					Number5=editText5.getText().toString().trim();
					asyncGetdata.execute(51);
				}else if(mark.equals("获取闹钟"))
				{
					// Builds the string in SettingStr's order: switch, then Monday to Sunday.
					// Switch on with only Monday and Sunday selected gives "11000001".
					settingStr="";
					if(Switchboolean)
					{
						settingStr=settingStr+"1";
					}else
					{
						settingStr=settingStr+"0";
					}
					if(Mondayboolean)
					{
						settingStr=settingStr+"1";
					}else
					{
						settingStr=settingStr+"0";
					}
					if(Tuesdayboolean)
					{
						settingStr=settingStr+"1";
					}else
					{
						settingStr=settingStr+"0";
					}
					if(Wednesdayboolean)
					{
						settingStr=settingStr+"1";
					}else
					{
						settingStr=settingStr+"0";
					}
					if(Thursdayboolean)
					{
						settingStr=settingStr+"1";
					}else
					{
						settingStr=settingStr+"0";
					}
					if(Fridayboolean)
					{
						settingStr=settingStr+"1";
					}else
					{
						settingStr=settingStr+"0";
					}
					if(Saturdayboolean)
					{
						settingStr=settingStr+"1";
					}else
					{
						settingStr=settingStr+"0";
					}
					if(Sundayboolean)
					{
						settingStr=settingStr+"1";
					}else
					{
						settingStr=settingStr+"0";
					}
					asyncGetdata=new AsyncGetdata();	
					markStr="修改闹钟";
					asyncGetdata.execute(71);
					Toast.makeText(context, settingStr+"  "+Switchboolean, Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Focusable, so the edit boxes in the popup can take keyboard input.
		popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialogbgdept));
		popupWindow.showAtLocation((View)findViewById(R.id.locationService_Tittle), Gravity.CENTER, 0, 0);
		popupWindow.update();
	}
	/**
	 * Fills both wheels from string-array resources, with five rows visible and wrap-around. It
	 * starts them at the index of the current hour and minute, so 14:37 selects index 14 and index
	 * 37; the time picker's confirm reads the labels at those indexes.
	 */
	private void initiWheelView() {
	    hour = getResources().getStringArray(R.array.timepicker_hour_array);
		mins = getResources().getStringArray(R.array.timepicker_mins_array);
		      timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
		      timePicker_Hour.setVisibleItems(5);
		      timePicker_Hour.setCyclic(true);
		      timePicker_Hour.setCurrentItem(new Date().getHours());
		      timePicker_Hour.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_hour));	
		      timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
		      timePicker_Min.setVisibleItems(5);
		      timePicker_Min.setCyclic(true);
		      timePicker_Min.setCurrentItem(new Date().getMinutes());
		      timePicker_Min.setLabel(getResources().getString(R.string.deviceshistorytimepick_timeset_minute));   
		  }
	//=============================================退出==============================================
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Takes only the back key's down event: it opens the exit prompt and returns without
		// calling super, so the activity's default back handling does not see it. The up event and
		// all other keys go to super.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			popoFilterMenu("你确定要退出吗？", "退出");
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}
