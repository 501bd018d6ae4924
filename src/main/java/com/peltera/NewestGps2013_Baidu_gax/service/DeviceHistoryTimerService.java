/*
 * Sends the DeviceHistory broadcast on a fixed timer for as long as the service lives, with the
 * period read once from AppData's speed grade. onCreate builds the timer, intent and period
 * through init before scheduling, and onDestroy cancels the timer so no further broadcasts go out.
 */
package com.peltera.NewestGps2013_Baidu_gax.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.Timer;
import java.util.TimerTask;

public class DeviceHistoryTimerService extends Service {
	private Timer timer;
	private Intent timerIntent;
	private int speedGrade;
	private AppData appData;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		// 初始化
		init();
		try {
			// First tick after 1 s, then every speedGrade ms, e.g. 300 gives 300 ms. A period
			// of zero or less makes schedule throw.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					sendGetHistoryBroadcast();
				}
			}, 1000, speedGrade);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void init() {
		timer = new Timer();
		timerIntent = new Intent();
		appData = (AppData) this.getApplicationContext();
		// Read only once, so a changed speed grade takes effect only after the service is
		// recreated.
		speedGrade = appData.getSpeedGrade();
	}

	private void sendGetHistoryBroadcast() {
		// The same Intent is reused on every tick, which runs on the Timer's own thread.
		timerIntent
				.setAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.DeviceHistory");
		sendBroadcast(timerIntent);
	}

	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		return super.startService(service);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the field lets a repeated onDestroy skip the cancel.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		Log.i("onDestroy", "TimeService->onDestroy");
	}

}
