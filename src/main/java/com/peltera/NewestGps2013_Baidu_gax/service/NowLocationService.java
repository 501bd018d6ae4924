/*
 * Polls a tracked device's location on a background pool and broadcasts the result only within
 * this app's package. onCreate reads the refresh interval, time zone and device ID from AppData,
 * then submits the first fetch. Each fetch posts an empty message to a handler. On a result code
 * of 0 the handler resolves an address and broadcasts it with the model. The first handled message
 * starts a one-second Timer whose ticks trigger a new fetch on every refreshTime-th tick.
 */
package com.peltera.NewestGps2013_Baidu_gax.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetLocationDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NowLocationService extends Service{
	/**
	 * i counts calls to sendGetLocBroadcast; state holds the last result code read from getLoc,
	 * where 0 means success.
	 */
	private int i = 0,refreshTime,state,deviceId;
	private GetLocationDAL getLoc;
	private GetAddressDAL getAddress;
	private TrackingModel trackingMod;
	private String timeZone,Address,LanguageStr;
	private Timer timer;
	private AppData appData;
	private Handler getLocHandler_2;
	private Intent timerIntent;
	private boolean isOpen = false;
	private ExecutorService executorService;    
    private static int THREADPOOL_SIZE = 5; 
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		init();
		sendGetLocBroadcast();
	}

	private void init(){
		timer = new Timer();
		timerIntent = new Intent();
		timerIntent.setPackage(getPackageName());
		// Built during onCreate, so the handler binds to the main thread's looper and
		// handleMessage runs there rather than on pool threads.
		getLocHandler_2 = new getLocHandler();
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		appData = (AppData) getApplicationContext();
		// Must be non-zero, because sendGetLocBroadcast takes i modulo this value.
		refreshTime = appData.getRefreshTime();//读取刷新时间
		timeZone = appData.getTimeZone();//时区
		deviceId = appData.getDeviceID();//设备ID
		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();
		LanguageStr = Locale.getDefault().getLanguage();//获取系统语言
		// Maps the bare language code to a regional form, e.g. "zh" becomes "zh-CN"; any other
		// code such as "fr" passes through unchanged.
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}
	}
	/**
	 * The call from onCreate (i = 1) always fetches. Later calls come once a second from the timer
	 * and fetch only when i is a multiple of refreshTime. With refreshTime 10, fetches run at i =
	 * 10, 20, 30, about ten seconds apart.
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
		// shutdown rejects new fetches but lets any already queued run to completion.
		executorService.shutdown();
		Log.i("onDestroy", "TimeService->onDestroy");
	}
	class GetLocThread implements Runnable{
		@Override
		public void run() {
			try {
				Log.i("TimerService", "In");
				// Leaves its state and model in the shared getLoc, which the handler reads once
				// the empty message arrives.
				getLoc.getDeviceLocData(NowLocationService.this, deviceId, timeZone,"Baidu");
				getLocHandler_2.sendEmptyMessage(0);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
    }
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
					getAddress.getAddressData(NowLocationService.this, trackingMod.latitude, trackingMod.longitude, LanguageStr);// 获取坐标所对应的具体地址信息
					Log.i("LanguageStr", LanguageStr);
					Address = getAddress.returnAddress();
					Log.i("Address", Address);
					Bundle mbundle = new Bundle();
					mbundle.putSerializable("TrackingMod", trackingMod); //传递一个TrackingModel对象
					mbundle.putString("Address", Address);
					timerIntent.putExtras(mbundle);
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.NowLocation");
					sendBroadcast(timerIntent);
				} else {// 若获取数据返回值不成功执行
					timerIntent.putExtra("state", state);
					timerIntent.setAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.NowLocation");
					sendBroadcast(timerIntent);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Starts the periodic timer after the first result, and only once. Scheduling again
			// would add a second one-second task and double the tick rate. A timer already
			// cancelled or cleared in onDestroy fails here and is caught.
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
}
