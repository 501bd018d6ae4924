/*
 * Acts as the process-wide application object and holds session values such as user, device,
 * refresh interval, time zone and query range. Other components read them, as NowLocationService
 * does with getRefreshTime, getTimeZone and getDeviceID. On creation it stores itself in a static
 * field and then starts the Baidu map engine and the Bluetooth adapter. Both steps report problems
 * through toasts that reach the context via getInstance. initJPush registers push notifications
 * with the user ID as alias and must be called separately with that ID.
 */
package com.peltera.NewestGps2013_Baidu_gax.util;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;

public class AppData extends Application {
	private static AppData mInstance = null;
	/**
	 * Fields without an initializer start at 0 or null until their setter runs. Defaults include a
	 * refresh interval of 10, a page size of 10 and a speed grade of 1000.
	 */
	private int userID,deviceID,speedGrade = 1000,isGT08Int = 0,isShowAccInt = 0,refreshTime = 10,pageSize = 10,loginType;
	private String timeZone,deviceName,deviceType,startTimeStr,endTimeStr,urlStr;
//----------------------地图参数start---------------------
	public BMapManager mBMapMan = null;
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Cleared by MyGeneralListener when the map engine reports permission code 300.
	 */
	boolean m_bKeyRight = true;	// 授权Key正确，验证通过
	static AppData mDemoApp;
//----------------------地图参数end---------------------
	
//----------------------蓝牙参数start---------------------
	private BluetoothAdapter bluetoothAdapter;//蓝牙适配器
	private BluetoothDevice device;//蓝牙设备
//----------------------蓝牙参数end---------------------
	
	public void onCreate() {
		super.onCreate();
		// Must be set before the engine and Bluetooth setup, because their error toasts call
		// getInstance, which would otherwise return null.
		mInstance = this;
		initEngineManager(AppData.this);//初始化地图
		InitiBluetTooth();//初始化蓝牙
	}
	
	/**
	 * Any exception raised during setup is swallowed, so a failed registration leaves no trace
	 * beyond the log lines already written.
	 */
	public void initJPush(int userId) {
		try {
			//设置极光推送信息 
			JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
	        JPushInterface.init(AppData.this);     		// 初始化 JPush
	        // Resumes push delivery if it had been stopped, before the builder and alias are set.
	        if (JPushInterface.isPushStopped(getApplicationContext())) {
	        	JPushInterface.resumePush(getApplicationContext());
	        	Log.i("JPush","重启极光推送");
	    	}
	        setJpushNotification();
	        // Registers the user ID as the alias, e.g. user 42 becomes "42", and passes null for
	        // tags.
	        JPushInterface.setAliasAndTags(this.getApplicationContext(), String.valueOf(userId), null);
	        Log.i("JPush","Alias="+userId);
		} catch (Exception e) {
		}
	}
	/**
	 * Registers one builder as both the default and the builder for ID 1. Notifications show the
	 * app icon, vibrate, flash the light and disappear when tapped.
	 */
	public void setJpushNotification(){
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.statusBarDrawable = R.drawable.guanaixinlogo;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;  //设置为点击后自动消失
		builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为震动、呼吸灯闪烁
		JPushInterface.setDefaultPushNotificationBuilder(builder);
		JPushInterface.setPushNotificationBuilder(1, builder);
	}
	
	//获取设备蓝牙适配器
	public BluetoothAdapter getBlueTooth() {
		return bluetoothAdapter;
	}
	public void setBluetoothDevice(BluetoothDevice device){
		this.device = device;
	}
	public BluetoothDevice getBluetoothDevice(){
		return device;
	}
	//初始化蓝牙
	public void InitiBluetTooth() {
		// Returns null on hardware without Bluetooth. getBlueTooth then returns null too, so
		// callers must check for it.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();//获取本地蓝牙适配器
		// 如果设备不支持蓝牙
		if (bluetoothAdapter == null) {
			Toast.makeText(AppData.getInstance().getApplicationContext(), "设备不支持蓝牙", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 初始化定位引擎
	 */
	public void initEngineManager(Context context) {
		//初始化百度定位引擎
		if (mBMapMan == null) {
			mBMapMan = new BMapManager(context);
		}
		// A false return from init shows a long toast, and startup then continues.
		if (!mBMapMan.init(new MyGeneralListener())) {
			Toast.makeText(AppData.getInstance().getApplicationContext(), "BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
	}
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// Shows a network-error toast for code 2 and a search-condition toast for code 3;
			// every other code is ignored.
			if (iError == 2) {
				Toast.makeText(AppData.getInstance().getApplicationContext(), 
						"您的网络出错啦！",Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(AppData.getInstance().getApplicationContext(), 
						"输入正确的检索条件！",Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onGetPermissionState(int iError) {
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(AppData.getInstance().getApplicationContext(), 
						"请在AppData.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
				AppData.getInstance().m_bKeyRight = false;
			}
		}
	}
	/**
	 * Returns null until onCreate has run.
	 */
	public static AppData getInstance() {
		return mInstance;
	}
	@Override
	public void onTerminate() {
		// Destroys the map engine and clears the field, so a later initEngineManager call would
		// build a new one.
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onTerminate();
	}
	public void setLoginType(int loginTypeData){
		loginType = loginTypeData;
	}
	public int getLoginType(){
		return loginType;
	}
	public void setUserID(int userIdData){
		userID = userIdData;
	}
	public int getUserID(){
		return userID;
	}
	public void setDeviceID(int deviceIdData){
		deviceID = deviceIdData;
	}
	public int getDeviceID(){
		return deviceID;
	}
	public void setPageSize(int pageSizeData){
		pageSize = pageSizeData;
	}
	public int getPageSize(){
		return pageSize;
	}
	/**
	 * NowLocationService uses this value as a modulo divisor, so it must not be set to zero.
	 */
	public void setRefreshTime(int refreshTimeData){
		refreshTime = refreshTimeData;
	}
	public int getRefreshTime(){
		return refreshTime;
	}
	public void setTimeZone(String timeZoneData){
		timeZone = timeZoneData;
	}
	public String getTimeZone(){
		return timeZone;
	}
	public void setDeviceName(String deviceNameData){
		deviceName = deviceNameData;
	}
	public String getDeviceName(){
		return deviceName;
	}
	public void setDeviceType(String deviceTypeData){
		deviceType = deviceTypeData;
	}
	public String getDeviceType(){
		return deviceType;
	}
	public void setSpeedGrade(int speedGradeData){
		speedGrade = speedGradeData;
	}
	public int getSpeedGrade(){
		return speedGrade;
	}
	public void setStartTime(String startTimeStrData){
		startTimeStr = startTimeStrData;
	}
	public String getStartTime(){
		return startTimeStr;
	}
	public void setEndTime(String endTimeStrData){
		endTimeStr = endTimeStrData;
	}
	public String getEndTime(){
		return endTimeStr;
	}
	public void setHost(String url){
		urlStr = url;
	}
	public String getHost(){
		return urlStr;
	}
	public void setIsGT08(int isGT08){
		isGT08Int = isGT08;
	}
	public int getIsGT08(){
		return isGT08Int;
	}
	public void setIsShowAcc(int isShowAcc){
		isShowAccInt = isShowAcc;
	}
	public int getIsShowAcc(){
		return isShowAccInt;
	}
}
