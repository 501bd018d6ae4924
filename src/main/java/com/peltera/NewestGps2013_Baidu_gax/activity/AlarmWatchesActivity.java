/*
 * Shows three alarm slots for the device saved under "DeviceID" and lets the user switch each one
 * on or off or open it for editing. Each slot is held as a command string of the form
 * time-state-repeat with an optional seven-flag day mask, kept in cmdvalue1 to cmdvalue3. On
 * start, AsyncGetAlarmWatchInfo fetches the device's "REMIND" command, splits it into the three
 * slots and draws them. Ticking a switch sends all three slots back as one comma-joined "REMIND"
 * command through AsyncSetAlarmWatch. Only when that send does not report failure is the changed
 * slot stored and redrawn. Tapping a row opens AlarmWatchSettingActivity, whose result replaces
 * that slot and redraws it.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetCommandInfoDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.XiaFaZhiling2DAL;

//闹钟设置页面
public class AlarmWatchesActivity extends Activity{
	
	private RelativeLayout alarmWatchRelative1, alarmWatchRelative2, alarmWatchRelative3;
	private CheckBox AlarmWatch_CheckSwitchButton1, AlarmWatch_CheckSwitchButton2, AlarmWatch_CheckSwitchButton3;
	private TextView AlarmWatchTime1, AlarmWatchTime2, AlarmWatchTime3;
	private TextView AlarmWatchNum1, AlarmWatchNum2, AlarmWatchNum3;
	private Context context;
	private SharedPreferences deviceinformationsp;
	private GetCommandInfoDAL getCommandInfoDAL; //获取命令信息
	private ProgressDialog progressDialog;
	private AsyncGetAlarmWatchInfo asyncGetAlarmWatchInfo; //获取信息
	/**
	 * Until the fetch fills them, each slot holds the time 00:00, state 0 and repeat code 1, the
	 * code setRepeatNum shows as a one-time alarm.
	 */
	private String cmdvalue1 ="00:00-0-1";
	private String cmdvalue2 = "00:00-0-1";
	private String cmdvalue3 = "00:00-0-1";
	private XiaFaZhiling2DAL xiaFaZhiling2DAL;
	/**
	 * Built on the UI thread just before AsyncSetAlarmWatch runs, then read by its background
	 * step, so it must be set before execute is called.
	 */
	private String content;
	private AsyncSetAlarmWatch asyncSetAlarmWatch;
	/**
	 * Records which slot, "1" to "3", the last toggle changed, so AsyncSetAlarmWatch.onPostExecute
	 * knows which slot to update or restore.
	 */
	private String whichCheckChange = "";
	/**
	 * Set to "0" only while setRepeatNum calls setChecked, so switch changes made by code do not
	 * send a command.
	 */
	private String isChechCanChange = "";
	private ImageView button_Back;
	private TextView textview_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, so this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_watches_layout);
	
		// initViews must run before initTitleMenu, because it assigns context and initTitleMenu
		// reads resources through it.
		initViews();
		initTitleMenu();
	}
	
	private void initTitleMenu(){
		// 设置标题
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(context.getResources().getString(R.string.OrderSet_Alarm_watch));
		textview_title.setVisibility(View.VISIBLE);
		// 回退菜单
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				AlarmWatchesActivity.this.finish();
			}
		});
	}
	
	private void initViews(){
		// Assigned first because initProgressDialog and the later listeners all use context.
		context = this;
		initProgressDialog();
		deviceinformationsp = getSharedPreferences("deviceinformation", Activity.MODE_PRIVATE);
		alarmWatchRelative1 = (RelativeLayout)findViewById(R.id.AlarmWatch_RelativeLayout1);
		alarmWatchRelative2 = (RelativeLayout)findViewById(R.id.AlarmWatch_RelativeLayout2);
		alarmWatchRelative3 = (RelativeLayout)findViewById(R.id.AlarmWatch_RelativeLayout3);
		AlarmWatch_CheckSwitchButton1 = (CheckBox)findViewById(R.id.AlarmWatch_CheckSwitchButton1);
		AlarmWatchTime1 = (TextView)findViewById(R.id.AlarmWatch_time1);
		AlarmWatchNum1 = (TextView)findViewById(R.id.AlarmWatch_num1);
		AlarmWatch_CheckSwitchButton2 = (CheckBox)findViewById(R.id.AlarmWatch_CheckSwitchButton2);
		AlarmWatchTime2 = (TextView)findViewById(R.id.AlarmWatch_time2);
		AlarmWatchNum2 = (TextView)findViewById(R.id.AlarmWatch_num2);
		AlarmWatch_CheckSwitchButton3 = (CheckBox)findViewById(R.id.AlarmWatch_CheckSwitchButton3);
		AlarmWatchTime3 = (TextView)findViewById(R.id.AlarmWatch_time3);
		AlarmWatchNum3 = (TextView)findViewById(R.id.AlarmWatch_num3);
		// The dialog is shown before the fetch starts, and the fetch's onPostExecute dismisses it.
		progressDialog.show();
		asyncGetAlarmWatchInfo = new AsyncGetAlarmWatchInfo();
		asyncGetAlarmWatchInfo.execute(new Integer[] { 0 });
		alarmWatchRelative1.setOnClickListener(onClickListener);
		alarmWatchRelative2.setOnClickListener(onClickListener);
		alarmWatchRelative3.setOnClickListener(onClickListener);
	}
	

	
	//用于监听checkBox的状态改变
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChechCanChange.equals("0")) { // 程序改变勾选状态时不下发指令
				return;
			}
			// Each case builds the full three-slot command with only the toggled slot flipped; the
			// stored cmdvalue stays unchanged until the send succeeds.
			switch (buttonView.getId()) {
			case R.id.AlarmWatch_CheckSwitchButton1:
				// A new task is created on every toggle, because an AsyncTask instance can be
				// executed only once.
				asyncSetAlarmWatch = new AsyncSetAlarmWatch();
				progressDialog.show();
				whichCheckChange = "1";
				if(isChecked){
					// For example, with cmdvalue1 "07:30-0-2" and the other slots at their
					// defaults, ticking slot 1 sends "07:30-1-2,00:00-0-1,00:00-0-1".
					content = getOpenString(cmdvalue1) + "," + cmdvalue2 +","+ cmdvalue3;
					asyncSetAlarmWatch.execute(new Integer[] {0});
				}else{
					content = getCloseString(cmdvalue1)+","+cmdvalue2+","+cmdvalue3;
					asyncSetAlarmWatch.execute(new Integer[] {0});
				}
				
				break;
			case R.id.AlarmWatch_CheckSwitchButton2:
				asyncSetAlarmWatch = new AsyncSetAlarmWatch();
				progressDialog.show();
				whichCheckChange = "2";
				if(isChecked){
					content = cmdvalue1+"," + getOpenString(cmdvalue2) +","+ cmdvalue3;
					asyncSetAlarmWatch.execute(new Integer[] {0});
				}else{
					content = cmdvalue1 +","+ getCloseString(cmdvalue2) + "," + cmdvalue3;
					asyncSetAlarmWatch.execute(new Integer[] {0});
				}
				break;
			case R.id.AlarmWatch_CheckSwitchButton3:
				asyncSetAlarmWatch = new AsyncSetAlarmWatch();
				progressDialog.show();
				whichCheckChange = "3";
				if(isChecked){
					content = cmdvalue1+","+cmdvalue2+","+getOpenString(cmdvalue3);
					asyncSetAlarmWatch.execute(new Integer[] {0});
				}else{
					content = cmdvalue1+","+cmdvalue2+","+getCloseString(cmdvalue3);
					asyncSetAlarmWatch.execute(new Integer[] {0});
				}
				
				break;

			default:
				break;
			}
		}
	};
	//把闹钟命令的开关位改为关闭（0），开关位无效时返回空串
	private String getCloseString(String cmdvalue){
		
		// The state is the second dash field, and the time keeps its colon, so "07:30-1-3-0111110"
		// splits into four parts and becomes "07:30-0-3-0111110". A value that is already "0" is
		// returned as it was.
		String[] str = cmdvalue.split("-");
		if(str[1].equals("1")){
			
			String x="";
			// Three-part values such as "07:30-1-1" have no str[3], so the index error is caught
			// and x stays empty, giving "07:30-0-1".
			try {
				if(!str[3].equals("")){
					x = "-"+str[3];
				}
			} catch (Exception e) {
			}
			cmdvalue = str[0] + "-0-"+str[2]+ x;
			
		}else if( !str[1].equals("0") ){
			cmdvalue = "";
		}
		return cmdvalue;
	}
	//把闹钟命令的开关位改为打开（1），开关位无效时返回空串
	private String getOpenString(String cmdvalue){
		// Mirrors getCloseString: state "0" becomes "1", "1" is returned unchanged, any other
		// state gives an empty string, and the optional day mask is kept.
		String[] str = cmdvalue.split("-");
		if(str[1].equals("0")){
			String x="";
			try {
				if(!str[3].equals("")){
					x = "-"+str[3];
				}
			} catch (Exception e) {
			}
			cmdvalue = str[0] + "-1-"+str[2]+ x;
		}else if(! str[1].equals("1") ){
			cmdvalue = "";
		}
		return cmdvalue;
	}
	
	//用于监听RelativeLayout的clik，点击后进入设置闹钟状态的页面
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.AlarmWatch_RelativeLayout1:
				// The editor receives this slot's command, the other two slots joined by a comma,
				// and the slot number it must echo back.
				Intent intent1 = new Intent(context, AlarmWatchSettingActivity.class);
				intent1.putExtra("cmdvalue", cmdvalue1);
				System.out.println("--->"+cmdvalue1);
				intent1.putExtra("otherValue", cmdvalue2+","+cmdvalue3);
				intent1.putExtra("whichAlarmWatch", "1"); //点击了第几个闹钟
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 200 is the only code onActivityResult acts on.
				AlarmWatchesActivity.this.startActivityForResult(intent1, 200);
				break;
			case R.id.AlarmWatch_RelativeLayout2:
				Intent intent2 = new Intent(context, AlarmWatchSettingActivity.class);
				intent2.putExtra("cmdvalue", cmdvalue2);
				intent2.putExtra("otherValue",cmdvalue1 + ","+cmdvalue3);
				intent2.putExtra("whichAlarmWatch", "2"); //点击了第几个闹钟
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AlarmWatchesActivity.this.startActivityForResult(intent2, 200);
				break;
			case R.id.AlarmWatch_RelativeLayout3:
				Intent intent3 = new Intent(context, AlarmWatchSettingActivity.class);
				intent3.putExtra("cmdvalue", cmdvalue3);
				intent3.putExtra("otherValue", cmdvalue1 + ","+cmdvalue2);
				intent3.putExtra("whichAlarmWatch", "3"); //点击了第几个闹钟
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				AlarmWatchesActivity.this.startActivityForResult(intent3, 200);
				break;

			default:
				break;
			}
		}
	};
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception here is swallowed, for example when no data Intent comes back; it also
		// skips the dismiss below.
		try {
			if(requestCode == 200){
				// The editor returns the slot number under "backWhichAralmWatch" and the edited
				// command under "cmdvalue1", whichever slot was edited.
				String backWhichAralmWatch = data.getExtras().getString("backWhichAralmWatch");
				String content = data.getExtras().getString("cmdvalue1");
				if(backWhichAralmWatch.equals("1")){
					cmdvalue1 = content; //闹钟的命令，用于设置好了后组合发送的
				}else if(backWhichAralmWatch.equals("2")){
					cmdvalue2 = content;
				}else if(backWhichAralmWatch.equals("3")){
					cmdvalue3 = content;
				}
				
				System.out.println("----backWhichAralmWatch"+backWhichAralmWatch);
				// Redraws only the returned slot. Nothing is sent from here; the edited value goes
				// out with the next switch toggle.
				setAlarmWatchState(backWhichAralmWatch,content); //用于在返回时改变闹钟的状态
			}
			progressDialog.dismiss();
		} catch (Exception e) {
		}
	}

	
	private void setAlarmWatchState(String backWhichAralmWatch,String content){
		// Requires at least three dash-separated parts; a shorter value throws before any view
		// changes.
		String[] str = content.split("-");
		String AlarmTimeNum = str[0];
		String AlarmState = str[1];
		String AlarmRepeatNum = str[2];
		
		System.out.println("------"+AlarmTimeNum+" "+AlarmState+"  "+AlarmRepeatNum);
		System.out.println("----backWhichAralmWatch  "+backWhichAralmWatch);
		if(backWhichAralmWatch.equals("1")){
		
		setRepeatNum(str,AlarmWatchTime1, AlarmWatchNum1, AlarmWatch_CheckSwitchButton1);
		}else if(backWhichAralmWatch.equals("2")){
		setRepeatNum(str, AlarmWatchTime2, AlarmWatchNum2, AlarmWatch_CheckSwitchButton2);
		}else if(backWhichAralmWatch.equals("3")){
		setRepeatNum(str, AlarmWatchTime3, AlarmWatchNum3, AlarmWatch_CheckSwitchButton3);
		}
	}
	private void setRepeatNum(String[] str,TextView AlarmWatchTime,TextView AlarmWatchNum,CheckBox AlarmWatch_CheckSwitchButton){
		String AlarmTimeNum = str[0];
		String AlarmState = str[1];
		String AlarmRepeatNum = str[2];
		
		AlarmWatchTime.setText(AlarmTimeNum);
		
		// The guard wraps only the setChecked calls, so onCheckedChanged returns early instead of
		// sending a command for a state that came from stored data.
		isChechCanChange = "0";
		if( AlarmState.equals("1") ){
			AlarmWatch_CheckSwitchButton.setChecked(true);
		}else{
			AlarmWatch_CheckSwitchButton.setChecked(false);
		}
		isChechCanChange = "";
		
		// 1 响铃一次  2 每天响铃  3 自定义星期的闹钟（从星期日开始的7位标志）
		if(AlarmRepeatNum.equals("1")){
			AlarmWatchNum.setText(context.getString(R.string.OrderSet_Alarm_watch_setting_Once));
		}else if(AlarmRepeatNum.equals("2")){
			AlarmWatchNum.setText(context.getString(R.string.OrderSet_Alarm_watch_setting_EveryDay));
		}else if(AlarmRepeatNum.equals("3")){
			// The mask is read only for repeat code 3 and must have seven characters, one per day
			// starting with Sunday.
			String repeatNum = str[3]; //1111111
			System.out.println("---"+repeatNum);
			if(repeatNum.equals("1111111")){
				AlarmWatchNum.setText(context.getString(R.string.OrderSet_Alarm_watch_setting_EveryDay));
			}else{
			
			String txtString = "";
			if(repeatNum.substring(0, 1).equals("1")){
				txtString = txtString+context.getString(R.string.OrderSet_Alarm_watch_setting_sunday);
			}else{
				txtString = txtString+"";
			}
			if(repeatNum.substring(1, 2).equals("1")){
				txtString = txtString+","+context.getString(R.string.OrderSet_Alarm_watch_setting_Monday);
			}else{
				txtString = txtString+"";
			}
			if(repeatNum.substring(2, 3).equals("1")){
				txtString = txtString+","+context.getString(R.string.OrderSet_Alarm_watch_setting_Tuesday);
			}else{
				txtString = txtString+"";
			}
			if(repeatNum.substring(3, 4).equals("1")){
				txtString = txtString+","+context.getString(R.string.OrderSet_Alarm_watch_setting_wednesday);
			}else{
				txtString = txtString+"";
			}
			if(repeatNum.substring(4, 5).equals("1")){
				txtString = txtString+","+context.getString(R.string.OrderSet_Alarm_watch_setting_Thursday);
			}else{
				txtString = txtString+"";
			}
			if( repeatNum.substring(5, 6).equals("1") ){
				txtString = txtString+","+context.getString(R.string.OrderSet_Alarm_watch_setting_friday);
			}else{
				txtString = txtString+"";
			}
			if(repeatNum.substring(6, 7).equals("1")){
				txtString = txtString+","+context.getString(R.string.OrderSet_Alarm_watch_setting_Saturday);
			}else{
				txtString = txtString+"";
			}
			// Every day after Sunday is added with a leading comma, so mask "0100010" first gives
			// ",Monday,Friday" and the first comma is cut to give "Monday,Friday".
			if(txtString.substring(0, 1).equals(",")){
				txtString = txtString.substring(1,txtString.length());
				AlarmWatchNum.setText(txtString);
			}else{
				AlarmWatchNum.setText(txtString);
			}
			}
		}
		
	}
	
	private class AsyncGetAlarmWatchInfo extends AsyncTask<Integer, Integer, String>{

		@Override
		protected String doInBackground(Integer... params) {
			// Runs off the UI thread; the DAL instance is kept in the field so onPostExecute can
			// read its state afterwards.
			getCommandInfoDAL = new GetCommandInfoDAL();
			getCommandInfoDAL.GetCommandInfoData(context, // 上下文
					deviceinformationsp.getInt("DeviceID", 0), // 需要获取命令的设备ID
					"REMIND"); // 命令名称
			return getCommandInfoDAL.returnOrder();
		}

		@Override
		protected void onPostExecute(String result) {
			// The state is read from the same DAL object the background step used, not from the
			// returned string.
			int state = getCommandInfoDAL.returnstate(); //判断是否获取信息成功
			if(state == 0){ //0成功
				// Slots are split in order, so the first entry fills slot 1, the second slot 2 and
				// the third slot 3.
				String[] str = result.split(","); //00:00-0-0,00:00-0-0,00:00-0-0
				System.out.println("----str  "+str.length+"  "+result);
				// If the reply has fewer than three entries, the index error is caught, the
				// remaining slots keep their defaults and are not redrawn.
				try {
					if(!str[0].equals("")){
						cmdvalue1 = str[0];
						setAlarmWatchState("1",cmdvalue1);
					}
					if(!str[1].equals("")){
						cmdvalue2 = str[1];
						setAlarmWatchState("2",cmdvalue2);	
					}
					if(!str[2].equals("")){
						cmdvalue3 = str[2];
						setAlarmWatchState("3",cmdvalue3);
					}
				} catch (Exception e) {
					
				}
		
			}else{
				
				Toast.makeText(context, context.getString(R.string.OrderSet_Alarm_watch_setting_chose_Alarmwatch_fail), Toast.LENGTH_SHORT).show();
			}
			// Listeners are attached only after the initial redraw, and on failure as well, so the
			// switches stay usable either way.
			AlarmWatch_CheckSwitchButton1.setOnCheckedChangeListener(onCheckedChangeListener);
			AlarmWatch_CheckSwitchButton2.setOnCheckedChangeListener(onCheckedChangeListener);
			AlarmWatch_CheckSwitchButton3.setOnCheckedChangeListener(onCheckedChangeListener);
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
		
	}
	
	
	private void initProgressDialog() {
		// 初始化进度栏
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 圆形进度条
		progressDialog.setMessage(context.getResources().getString(R.string.app_dialog_loading_please_wait));
		progressDialog.setCancelable(true); // 允许取消
		// 取消时停止后台任务
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog, whether during the fetch or a send, stops both tasks
				// before the listeners are attached.
				asyncGetAlarmWatchInfo.cancel(true);
				if (asyncSetAlarmWatch != null) {
					asyncSetAlarmWatch.cancel(true);
				}
				// 加载被取消时onPostExecute不会执行，在这里挂上开关的监听
				AlarmWatch_CheckSwitchButton1.setOnCheckedChangeListener(onCheckedChangeListener);
				AlarmWatch_CheckSwitchButton2.setOnCheckedChangeListener(onCheckedChangeListener);
				AlarmWatch_CheckSwitchButton3.setOnCheckedChangeListener(onCheckedChangeListener);
			}
		});
	}
	
	private class AsyncSetAlarmWatch extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {
			// Sends the combined command with the device ID, default 0, and the model, default -1,
			// read from the same preferences.
			xiaFaZhiling2DAL = new XiaFaZhiling2DAL();
			xiaFaZhiling2DAL.GetXiaFaZhilingData(context,
					deviceinformationsp.getInt("DeviceID", 0),
					"REMIND",
					content,
					deviceinformationsp.getInt("model", -1));
			System.out.println("----"+deviceinformationsp.getInt("DeviceID", 0)+"  REMIND content "+deviceinformationsp.getInt("model", -1));
			// The DAL's result code decides the outcome: 0 means failure, -1 and any other value
			// are treated as sent.
			return xiaFaZhiling2DAL.returnaw();
		}

		@Override
		protected void onPostExecute(Integer result) {
			System.out.println("-----ststu"+result);
			progressDialog.dismiss();
			// On failure the slot is redrawn from its unchanged cmdvalue, which puts the switch
			// back to its stored state without sending again because of the isChechCanChange
			// guard.
			if (result == 0) {// 0: 下发指令失败.
				Toast.makeText(context, context.getResources().getString(R.string.LeftFragment_Failure),Toast.LENGTH_SHORT).show();
				if(whichCheckChange.equals("1")){
					setAlarmWatchState("1",cmdvalue1);	
				}else if(whichCheckChange.equals("2")){
					setAlarmWatchState("2",cmdvalue2);	
				}else if(whichCheckChange.equals("3")){
					setAlarmWatchState("3",cmdvalue3);	
				}
			}else{
				// On success the switch's current tick decides whether the slot is opened or
				// closed, so the stored string now matches what was sent.
				if(whichCheckChange.equals("1")){
					if(AlarmWatch_CheckSwitchButton1.isChecked()){
						cmdvalue1 = getOpenString(cmdvalue1);
						setAlarmWatchState("1",cmdvalue1);	
					}else{
						cmdvalue1 = getCloseString(cmdvalue1);
						setAlarmWatchState("1",cmdvalue1);	
					}
					
				}else if(whichCheckChange.equals("2")){
					if(AlarmWatch_CheckSwitchButton2.isChecked()){
						cmdvalue2 = getOpenString(cmdvalue2);
						setAlarmWatchState("2",cmdvalue2);	
					}else{
						cmdvalue2 = getCloseString(cmdvalue2);
						setAlarmWatchState("2",cmdvalue2);	
					}
				}else if(whichCheckChange.equals("3")){
					if(AlarmWatch_CheckSwitchButton3.isChecked()){
						cmdvalue3 = getOpenString(cmdvalue3);
						setAlarmWatchState("3",cmdvalue3);	
					}else{
						cmdvalue3 = getCloseString(cmdvalue3);
						setAlarmWatchState("3",cmdvalue3);	
					}
				}
				
				// -1 shows the "saved" message; any other nonzero result shows the plain success
				// message.
				if(result == -1){
					Toast.makeText(context, context.getResources().getString(R.string.LeftFragment_Saved_Success), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, context.getResources().getString(R.string.LeftFragment_Success), Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

	}
	
}
