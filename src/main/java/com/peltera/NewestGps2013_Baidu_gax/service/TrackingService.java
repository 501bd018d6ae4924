/*
 * Fetches a device's location on one background thread every ten timer ticks and broadcasts the
 * state, model and address to this app's package. The device ID and time zone come from the
 * "deviceinformation" preferences instead of the application object. A fetch posts an empty
 * message to a main-thread handler. On success, the handler hands the broadcast to an AsyncTask;
 * on failure, it broadcasts the state alone. The first handled message starts the one-second tick
 * timer.
 */
package com.peltera.NewestGps2013_Baidu_gax.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetLocationDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.TrackingModel;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackingService extends Service{
	private int i = 0,refreshTime,state,deviceId;
	private GetLocationDAL getLoc;
	private GetAddressDAL getAddress;
	private TrackingModel trackingMod;
	private String timeZone,Address,LanguageStr;
	private Timer timer;
	private SharedPreferences deviceinformationsp; 
	private Handler getLocHandler_2;
	private Intent timerIntent;
	private boolean isOpen = false;
	private ExecutorService executorService;    
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		// Must be opened before init, which reads the time zone and device ID from it.
		deviceinformationsp = getSharedPreferences("deviceinformation",MODE_PRIVATE); 
		init();
		sendGetLocBroadcast();
	}

	private void init(){
		timer = new Timer();
		timerIntent = new Intent();
		timerIntent.setPackage(getPackageName());
		getLocHandler_2 = new getLocHandler();
		// One thread: a fetch that outlasts the interval delays the next one instead of running
		// beside it on the shared getLoc.
		executorService = Executors.newSingleThreadExecutor();
		// Fixed here rather than read from settings, so with one-second ticks a fetch runs about
		// every ten seconds.
		refreshTime = 10;//读取刷新时间
		// Falls back to "China Standard Time" when no time zone is stored.
		timeZone = deviceinformationsp.getString("TimeZone", "China Standard Time");//时区
		// Yields -1 when no device ID has been stored; that value is still sent to the fetch.
		deviceId = deviceinformationsp.getInt("DeviceID", -1);//设备ID
		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();
		LanguageStr = Locale.getDefault().getLanguage();//获取系统语言
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}
	}
	/**
	 * The first call, from onCreate, fetches immediately. Timer ticks then fetch only when i is
	 * divisible by 10, e.g. at i = 10, 20, 30.
	 */
	private void sendGetLocBroadcast(){
			i++;
			if (i == 1) {
				executorService.submit(new GetLocThread());
			}else if(i%refreshTime == 0){
				executorService.submit(new GetLocThread());
			}
	}
	@Override
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		executorService.shutdown();
		Log.i("onDestroy", "TimeService->onDestroy");
	}
    /**
     * Runs on the main thread because it is created during onCreate. It reads getLoc only after
     * the worker signals that the fetch has finished.
     */
    class getLocHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Log.i("getLocHandler", "In");
			try {
				state = getLoc.returnState();
				if (state == 0) {// 若获取数据返回值成功执行
					trackingMod = getLoc.returnTrackingModel();// 获取设备坐标信息等
					
					Log.i("trackingMod", "deviceUtcDate:"+trackingMod.deviceUtcDate+
		            		"     latitude:"+trackingMod.latitude+
		            		"     longitude:"+trackingMod.longitude+
		            		"     speed:"+trackingMod.speed+
		            		"     course:"+trackingMod.course+
		            		"     isStop:"+trackingMod.isStop+
		            		"     icon:"+trackingMod.icon+
		            		"     distance:"+trackingMod.distance);
					// Moves the success broadcast into onPostExecute, which runs on the main
					// thread after doInBackground returns.
					new AsyncGetTrackingAdress().execute(0);
				} else {// 若获取数据返回值不成功执行
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking");
					sendBroadcast(timerIntent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Ensures the one-second timer is scheduled a single time, after the first result. An
			// exception from a timer already cancelled in onDestroy is caught here.
			if(isOpen == false){
				isOpen = true;// 只运行一次
				try {
					timer.schedule(new TimerTask() {
						public void run() {
							sendGetLocBroadcast();
						}
					}, 1000, 1000);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} 
    	}
    }
    /**
     * doInBackground does no work and returns null, so onPostExecute follows almost at once. It
     * broadcasts the model, the current Address field and the state on the shared timerIntent.
     */
    class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String>  
    {  
	      @Override
	      protected void onPostExecute(String result) {
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("TrackingMod", trackingMod); //传递一个TrackingModel对象
				mbundle.putString("Address", Address);
				timerIntent.putExtras(mbundle);
				timerIntent.putExtra("state", state);
				timerIntent.setAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking");
				sendBroadcast(timerIntent);
		    super.onPostExecute(result);
		}
		@Override
		protected String doInBackground(Integer... params) {
			return null;
		}
	 }
    class GetLocThread implements Runnable{
		@Override
		public void run() {
			try {
				Log.i("TimerService", "In");
				// Passes "Baidu" as the last argument, and the result lands in getLoc for the
				// handler to read.
				getLoc.getDeviceLocData(TrackingService.this, deviceId, timeZone,"Baidu");
				getLocHandler_2.sendEmptyMessage(0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
    }
}
