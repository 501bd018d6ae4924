/*
 * Builds the left panel of the sliding menu. It inflates the menu layout, gives each row a click
 * action, and hides some rows based on the device model stored in the "deviceinformation"
 * preferences. Most rows just start another activity. The version row asks the Umeng update agent
 * for a newer build and reports the result in toasts, and the quit row stops JPush, turns off
 * automatic login and opens the login screen. The location row chains two background tasks:
 * AsyncXiaFaZhiling2 calls XiaFaZhiling2DAL, and for any result other than 0 or -1,
 * AsyncGetResponse then polls GetResponseDAL with that result.
 */
package com.ralnetia.slidingmenudemo.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.activity.BluetToothActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.ChangePasswordActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.DeviceHistoryTimePickerActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.FlipActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.GeoFecneMapSet;
import com.peltera.NewestGps2013_Baidu_gax.activity.NewLoginActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.SettingActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.SlidingMenuMainActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.StepActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.WarmActivity;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.XiaFaZhiling2DAL;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

@SuppressLint("ValidFragment")
public class LeftFragment extends Fragment {
	private RelativeLayout Location_RelativeLayout,Warm_RelativeLayout,VersionRefresh_RelativeLayout,
						   Step_RelativeLayout,Sleep_RelativeLayout,WeiLan_RelativeLayout,Historyback_RelativeLayout,
						   Setting_RelativeLayout,Quit_RelativeLayout,BluetTooth_RelativeLayout,direction_RelativeLayout;
    private RelativeLayout ChangePassword_RelativeLayout;
	
	/**
	 * The DAL and task fields are replaced by fresh instances inside the click handler or task
	 * that uses them, so the instances built in onCreateView are only initial values.
	 */
	private XiaFaZhiling2DAL xiaFaZhiling2DAL;
	private GetResponseDAL getResponseDAL;
	/**
	 * Only the location row shows this dialog, and the onPostExecute of whichever task finishes
	 * dismisses it. Because it is cancelable, Back hides it, but the running task keeps going.
	 */
	private ProgressDialog mProgressDialog;
	private AsyncXiaFaZhiling2 asyncXiaFaZhiling2;
	private AsyncGetResponse asyncGetResponse;
	/**
	 * Assigned only in the quit handler, from the activity's preferences rather than from context.
	 */
	private SharedPreferences sp;
	private View view;
	private AppData appData;
	
	private SharedPreferences deviceinformationsp;
	
	private TextView titleText;
	private Resources res;
	private SlidingMenuMainActivity mActivity = null;
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	
	private Context context;
	/**
	 * Cached once per onCreateView and used only by setLeftMenuState; it is -1 when the preference
	 * has no "model" key.
	 */
	private int model;
	
	/**
	 * All views, preferences and intents here use this context rather than getActivity(); a
	 * fragment the framework recreates (no-argument constructor) takes getActivity() instead.
	 */
	@SuppressLint("ValidFragment")
	public LeftFragment(Context ctx) {
		this.context = ctx;
	}

	public LeftFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		// The cast needs the host activity to be a SlidingMenuMainActivity, otherwise it throws
		// ClassCastException. The quit handler uses mActivity to finish that activity.
		mActivity = (SlidingMenuMainActivity) getActivity();
		if (context == null) context = mActivity;// 重建时没有传入的context
		
		view = inflater.inflate(R.layout.fragment_left, null);
		titleText = (TextView) view.findViewById(R.id.main_title_textview_center);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.LeftFragment_title);
		
		res = context.getResources();
		deviceinformationsp = context.getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);
		// AsyncXiaFaZhiling2 reads "model" again at send time with default 0, so the two reads
		// disagree only when the key is missing.
		model = deviceinformationsp.getInt("model", -1);
		
		asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
		xiaFaZhiling2DAL = new XiaFaZhiling2DAL();	
		getResponseDAL = new GetResponseDAL();
		asyncGetResponse = new AsyncGetResponse();
		
		
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setMessage(res.getText(R.string.app_dialog_getdata));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置风格为圆形进度条
		mProgressDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
		
		Location_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Location_RelativeLayout);
		Location_RelativeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mProgressDialog.show();
				// An AsyncTask instance can be executed only once, so each click needs a new task;
				// reusing the one built earlier would throw on a second click.
				asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
				asyncXiaFaZhiling2.execute();
			}
		});
		
		Warm_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Warm_RelativeLayout);
		Warm_RelativeLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, WarmActivity.class);
				context.startActivity(intent);			
			}
		});
		
			
		Step_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Step_RelativeLayout);
		Step_RelativeLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, StepActivity.class);
				context.startActivity(intent);
				
			}
		});
		
		Sleep_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Sleep_RelativeLayout);
		Sleep_RelativeLayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, FlipActivity.class);
				context.startActivity(intent);				
			}
		});
		
		BluetTooth_RelativeLayout = (RelativeLayout) view.findViewById(R.id.BluetTooth_RelativeLayout);
		BluetTooth_RelativeLayout.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BluetToothActivity.class);
				context.startActivity(intent);
			}
		});
		
		WeiLan_RelativeLayout = (RelativeLayout) view.findViewById(R.id.WeiLan_RelativeLayout);
		WeiLan_RelativeLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GeoFecneMapSet.class);
				context.startActivity(intent);
			}
		});
		
		Historyback_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Historyback_RelativeLayout);
		Historyback_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
	        	intent.setClass(context,DeviceHistoryTimePickerActivity.class);
	        	context.startActivity(intent);
			}
		});
			
		Setting_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Setting_RelativeLayout);
		Setting_RelativeLayout.setOnClickListener(new OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SettingActivity.class);
				context.startActivity(intent);			
			}
		});
		VersionRefresh_RelativeLayout = (RelativeLayout) view.findViewById(R.id.VersionRefresh_RelativeLayout);
		VersionRefresh_RelativeLayout.setOnClickListener(new OnClickListener() {	
			
			@Override
			public void onClick(View v) {
				
				Toast.makeText(context, R.string.LeftFragment_Detect, Toast.LENGTH_SHORT).show();
				// With automatic popups off, the update dialog appears only through case 0 of the
				// listener below. The listener must be registered before update() is called so it
				// receives this check's result.
				UmengUpdateAgent.setUpdateAutoPopup(false);
			    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			        @Override
			        public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			            switch (updateStatus) {
			            case 0: // has update
			                UmengUpdateAgent.showUpdateDialog(context, updateInfo);
			                break;
			            case 1: // has no update
			            	try {
			            		// getVersion returns the installed versionName, so a build named
			            		// "2.1" gives the version text followed by "2.1". If the package
			            		// lookup fails, no toast is shown.
			            		Toast.makeText(context, res.getString(R.string.LeftFragment_Thecurrentversion)+ getVersion(), Toast.LENGTH_SHORT).show();
							} catch (NameNotFoundException e) {
								e.printStackTrace();
							}
			                
			                break;
			            case 2: // none wifi
			            	Toast.makeText(context, R.string.LeftFragment_wifi, Toast.LENGTH_SHORT).show();
			                
			                break;
			            case 3: // time out	                
			            	Toast.makeText(context, R.string.LeftFragment_timeout, Toast.LENGTH_SHORT).show();
			                break;
			            }
			        }
			    });
			    // Set before update() so the check runs on mobile data as well as Wi-Fi.
			    UmengUpdateAgent.setUpdateOnlyWifi(false);
			    UmengUpdateAgent.update(context);
			}
		});
		
		direction_RelativeLayout = (RelativeLayout) view.findViewById(R.id.direction_RelativeLayout);
		direction_RelativeLayout.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, R.string.LeftFragment_Instructions, Toast.LENGTH_SHORT).show();
			}
		});
		
		ChangePassword_RelativeLayout = (RelativeLayout)view.findViewById(R.id.ChangePassword_RelativeLayout);
		ChangePassword_RelativeLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{   	
				Intent intent = new Intent(context,ChangePasswordActivity.class);
				context.startActivity(intent);
				return;
			}
		});
		
		Quit_RelativeLayout = (RelativeLayout) view.findViewById(R.id.Quit_RelativeLayout);
		Quit_RelativeLayout.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				/*关闭极光推送的服务*/
				JPushInterface.setAliasAndTags(context, "", null);  //取消所有Alias和Tags的对应关系
				// The application context is used for the push checks so they do not depend on the
				// activity that is about to finish.
				if(!JPushInterface.isPushStopped(context.getApplicationContext())){
					JPushInterface.stopPush(context.getApplicationContext());
					Log.i("JPush", "dialog()停止极光推送");
				}
				sp = mActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				// commit() writes synchronously, so the false value is stored before the activity
				// finishes and the login screen starts.
				sp.edit().putBoolean("isAuto", false).commit();
				// The login activity is started through context after finish(); finishing only
				// ends the menu activity, not the pending start.
				mActivity.finish();
				Intent intent = new Intent();
				intent.setClass(context, NewLoginActivity.class);
				context.startActivity(intent);
			}
		});
		// Runs after every row is wired; it needs the view field set above because it looks up the
		// row wrappers from it.
		setLeftMenuState();
		return view;
	}
	
	/**
	 * Hides the LinearLayout wrappers, not the clickable RelativeLayouts, so a hidden row's
	 * listener stays attached but cannot be reached.
	 */
	private void setLeftMenuState(){

		LinearLayout Sleep_LinearLayout = (LinearLayout) view.findViewById(R.id.Sleep_LinearLayout);
		LinearLayout BluetTooth_LinearLayout = (LinearLayout) view.findViewById(R.id.BluetTooth_LinearLayout);
		LinearLayout Step_LinearLayout = (LinearLayout) view.findViewById(R.id.Step_LinearLayout);
		
		// 275 hides the step, Bluetooth and sleep rows, and 276 hides only Bluetooth. Any other
		// value, including the -1 default for a missing key, leaves every row visible.
		if(model == 275){
			Step_LinearLayout.setVisibility(View.GONE);
			BluetTooth_LinearLayout.setVisibility(View.GONE);
			Sleep_LinearLayout.setVisibility(View.GONE);
		}else if(model == 276){
			BluetTooth_LinearLayout.setVisibility(View.GONE);
		}
	}
	
	
	/*getVersion()的意义是获得当前版本号*/
	public String getVersion()throws NameNotFoundException{
		// Reads the installed package's versionName at call time. It throws NameNotFoundException
		// if the lookup fails, which the update listener catches.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0); 
		String version = packInfo.versionName;
		return version;
	}
	
	/**
	 * Polls GetResponseDAL with params[0], the id-like result handed over from AsyncXiaFaZhiling2,
	 * and returns "success", "failed", "Error" or whatever non-"failed" text the DAL reports.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String awStr = "failed";
			// Up to 12 attempts with a 5000 ms pause after each unfinished one, so a response that
			// never arrives takes about 60 seconds plus the call times.
			for(int i=1;i<=12;i++){
				try{
					// A new DAL is built on each attempt, so returnawStr always reflects only the
					// latest getResponse call.
					getResponseDAL = new GetResponseDAL();
					getResponseDAL.getResponse(context,params[0]);
					// The loop stops at the first reply other than "failed". After an exception,
					// awStr stays "Error" unless a later attempt returns something other than
					// "failed".
					if(!getResponseDAL.returnawStr().equals("failed")){
						awStr = getResponseDAL.returnawStr();
						break;
					}
				}catch(Exception e){						
					awStr = "Error";
				}
				try {
					// The pause also follows an exception; only a break on success skips it. An
					// interrupt just cuts the pause short.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}			
			return awStr;
		}

		@Override
		protected void onPostExecute(String awStr) {
			// Replies other than the three checked here show no toast, but the dialog is still
			// dismissed.
			if(awStr.equals("success")){
				Toast.makeText(context,
						R.string.LeftFragment_Success, Toast.LENGTH_SHORT).show();
			}
			else if(awStr.equals("failed")){
				Toast.makeText(context,
						R.string.LeftFragment_Failure, Toast.LENGTH_SHORT).show();
			}
			else if(awStr.equals("Error")){
				Toast.makeText(context,
						R.string.LeftFragment_Network_connection_exception, Toast.LENGTH_SHORT).show();
			}
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Passes the stored DeviceID (default 0), the literal "15", an empty string and the stored
	 * model (default 0) to XiaFaZhiling2DAL, then returns the DAL's returnaw value.
	 */
	class AsyncXiaFaZhiling2 extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {	
			xiaFaZhiling2DAL = new XiaFaZhiling2DAL();	
			xiaFaZhiling2DAL.GetXiaFaZhilingData(context, deviceinformationsp.getInt("DeviceID",0), "15", "", deviceinformationsp.getInt("model",0));
			return xiaFaZhiling2DAL.returnaw();
		}

		@Override
		protected void onPostExecute(Integer result) {
			
			// The dialog is dismissed here even when polling follows, so no spinner is shown while
			// AsyncGetResponse runs.
			mProgressDialog.dismiss();
			// 0 shows the failure toast and -1 the saved-success toast. Any other value, for
			// example 42, is passed on as the string "42" to AsyncGetResponse.
			if(result == 0){
				Toast.makeText(context,
						R.string.LeftFragment_Failure, Toast.LENGTH_SHORT).show();
			}
			else if(result == -1){
				Toast.makeText(context,
						context.getResources().getString(R.string.LeftFragment_Saved_Success),Toast.LENGTH_SHORT).show();
			}else{
				asyncGetResponse= new AsyncGetResponse();
				asyncGetResponse.execute(result + "");
			}
		}
	}
}
