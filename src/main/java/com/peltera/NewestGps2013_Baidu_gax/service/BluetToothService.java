/*
 * Keeps a Bluetooth RFCOMM link to one device and sounds an alarm when that link drops. A start
 * intent with Flag ConnectThread opens a socket on a worker thread to the device held in AppData
 * and plays sound 1 on success, while Flag StopWarning silences the alarm and stops the service. A
 * receiver for ACL disconnects rebroadcasts a custom action and, only while isConnection is true,
 * loops sound 2 and runs two background tasks in order: the first reports the warning for the
 * stored DeviceID, the second polls for a response. Socket, sounds and receiver are released in
 * onDestroy.
 */
package com.peltera.NewestGps2013_Baidu_gax.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.AddPreventLoseWarnDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetToothService extends Service
{

	private Context context;
	/**
	 * isFinishedLoad turns true once SoundPool reports a loaded sample; isPausePlay makes
	 * playSound resume the last stream instead of starting a new one.
	 */
	private boolean isFinishedLoad = false, isPausePlay = false;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Socket of the current link, replaced by each ConnectThread and closed in onDestroy.
	 */
	private BluetoothSocket mmSocket;
	private SoundPool soundPool;
	/**
	 * Stream id returned by the last play call, used later by stop and resume.
	 */
	private int currentStreamId;
	/**
	 * Maps sound numbers 1 and 2 to SoundPool sample ids.
	 */
	private HashMap<Integer, Integer> musicResMap;
	/**
	 * True only between a successful connect and the next disconnect handling or reconnect; it
	 * decides whether a disconnect raises the alarm.
	 */
	private boolean isConnection = false;
	private AsyncGetResponse asyncGetResponse;
	private GetResponseDAL getResponseDAL;
	private AddPreventLoseWarnDAL addPreventLoseWarnDAL;
	private AppData appData;
	private SharedPreferences deviceinformationsp;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i("BluetTooth", "BluetToothService onCreate");
		appData = (AppData) getApplicationContext();

		// Read later by AsyncPreventLoseWarn to get the DeviceID.
		deviceinformationsp = getSharedPreferences("deviceinformation", MODE_PRIVATE);

		context = BluetToothService.this;

		initSoundPool();
		broadcastReceiver = new BluetToothReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// Only disconnects are registered; a successful connect is detected in ConnectThread.run
		// instead.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	public void onStart(Intent intent, int startId)
	{

		String Flag = intent.getStringExtra("Flag");
		Log.i("BluetTooth", "BluetToothService onCreate" + "Flag=" + Flag);
		// ConnectThread uses whatever device AppData holds at this moment.
		BluetoothDevice mmDevice = appData.getBluetoothDevice();
		// Any other Flag value only passes through to super.onStart.
		if (Flag.equals("ConnectThread"))
		{
			ConnectThread connectThread = new ConnectThread(mmDevice);
			connectThread.start();
		}
		else if (Flag.equals("StopWarning"))
		{
			isPausePlay = false;
			soundPool.stop(currentStreamId);
			// stopSelf leads to onDestroy, which releases the sounds, the receiver and the socket.
			stopSelf();
		}
		super.onStart(intent, startId);
	}

	private class ConnectThread extends Thread
	{
		private final BluetoothDevice mmDevice;

		public ConnectThread(BluetoothDevice device)
		{
			BluetoothSocket tmp = null;
			mmDevice = device;
			try
			{
				// From API 10 the insecure call is used, so the link is made without
				// authentication or encryption; older versions use the secure call.
				if (Build.VERSION.SDK_INT >= 10)
				{
					tmp = device.createInsecureRfcommSocketToServiceRecord(UUID
							.fromString("00001112-0000-1000-8000-00805F9B34FB"));
				}
				else
				{
					tmp = device.createRfcommSocketToServiceRecord(UUID
							.fromString("00001112-0000-1000-8000-00805F9B34FB"));
				}
			}
			catch (IOException e)
			{
			}
			// 先关闭上一次的连接；主动断开不算丢失，不报警
			if (mmSocket != null)
			{
				isConnection = false;
				cancel();
			}
			// Stays null if socket creation threw; run() then does not connect.
			mmSocket = tmp;
		}

		public void run()
		{
			if (mmSocket == null)
			{
				return;
			}
			try
			{
				// connect blocks this worker thread until the link is made or fails; on failure
				// the socket is closed and isConnection stays false.
				mmSocket.connect();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				try
				{
					mmSocket.close();
				}
				catch (IOException closeException)
				{
					closeException.printStackTrace();
				}
				return;
			}
			// Sound 1 plays once with loop 0 to confirm the link; isConnection is set only
			// afterwards, so only links made here can trigger the alarm.
			playSound(1, 0);
			Log.i("BluetTooth", "连接" + mmSocket.getRemoteDevice().getName() + "成功");
			isConnection = true;
		}

		public void cancel()
		{
			try
			{
				// Closes the shared field, which inside the constructor still holds the previous
				// link's socket.
				mmSocket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	public void onDestroy()
	{
		super.onDestroy();
		// Both samples are unloaded before release; musicResMap was filled by initSoundPool during
		// onCreate.
		for (int sampleId : musicResMap.values())
		{
			soundPool.unload(sampleId);
		}
		soundPool.release();
		if (broadcastReceiver != null)
		{
			unregisterReceiver(broadcastReceiver);
		}
		// 关闭蓝牙连接
		try
		{
			if (mmSocket != null)
			{
				mmSocket.close();
			}
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * 初始化SoundPool
	 */
	public void initSoundPool()
	{
		// Allows up to 4 simultaneous streams on the music stream type.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// 音频加载完成后才允许播放
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{

			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status)
			{
				isFinishedLoad = true;
				System.out.println("setOnLoadCompleteListener");
			}
		});

		musicResMap = new HashMap<Integer, Integer>();
		musicResMap.put(1, soundPool.load(this, R.raw.tada, 0));
		musicResMap.put(2, soundPool.load(this, R.raw.marimba, 0));
	}

	/**
	 * 播放音乐
	 * 
	 * @param sound 音乐编号
	 *  @param loop 循环次数，-1为无限循环
	 */
	public void playSound(int sound, int loop)
	{
		Log.i("BluetTooth", "sound="+sound+",loop="+loop);
		if (!isPausePlay)
		{
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);

			float currentVolume = am
					.getStreamVolume(AudioManager.STREAM_MUSIC);

			float maxVolume = am
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

			// Volume follows the music stream's current level as a fraction; for example, 6 of 15
			// gives 0.4 on both channels.
			float volume = currentVolume / maxVolume;

			// Calls made before any sample has loaded play nothing.
			if (isFinishedLoad)
			{
				// The returned stream id is kept so that StopWarning can stop this stream.
				currentStreamId = soundPool.play(musicResMap.get(sound), volume,
						volume, 1, loop, 1f);
			}
		}
		else
		{
			isPausePlay = false;
			soundPool.resume(currentStreamId);
		}
	}

	public class BluetToothReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
			{
				BluetoothDevice mmDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Log.i("BluetTooth", "ACTION_ACL_DISCONNECTED="+mmDevice.getName());
				Intent mintent = new Intent();
				// 为Intent设置action属性
				mintent.setAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.action.BluetToothCutDown");
				// 发送广播
				BluetToothService.this.sendBroadcast(mintent);

				// The rebroadcast above goes out on every disconnect, but the alarm and report run
				// only when the link was live; clearing the flag first keeps repeated events from
				// stacking.
				if (isConnection == true)
				{
					isConnection = false;
					playSound(2, -1);
					new AsyncPreventLoseWarn().execute();
				}
			}
		}
	}

	class AsyncPreventLoseWarn extends AsyncTask<String, Integer, Integer>
	{

		@Override
		protected Integer doInBackground(String... params)
		{

			// Reports for the DeviceID saved in deviceinformation, or 0 if none was saved; the
			// DAL's returned int goes to onPostExecute.
			addPreventLoseWarnDAL = new AddPreventLoseWarnDAL();
			addPreventLoseWarnDAL
					.getPreventLoseWarn(
							context,
							deviceinformationsp.getInt(
									"DeviceID", 0));

			return addPreventLoseWarnDAL.returnaw();
		}

		protected void onPostExecute(Integer awInt)
		{
			// A result of 0 ends the chain; any other value is passed as text to AsyncGetResponse.
			if (awInt != 0)
			{
				asyncGetResponse = new AsyncGetResponse();
				asyncGetResponse.execute(awInt + "");
			}
		}

	}

	class AsyncGetResponse extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			String awStr = "failed";
			// Up to 12 attempts with a 5 s pause after each one not accepted, so the loop takes at
			// most about 60 s.
			for (int i = 1; i <= 12; i++)
			{
				try
				{
					getResponseDAL = new GetResponseDAL();
					getResponseDAL.getResponse(context, params[0]);

					// A new DAL is made for each attempt, and the first result other than failed
					// is returned at once.
					if (!getResponseDAL.returnawStr().equals("failed"))
					{
						awStr = getResponseDAL.returnawStr();
						break;
					}
				}
				catch (Exception ex)
				{
					// Kept unless a later attempt returns something other than failed, so the
					// result is the first non-failed text, else Error if any attempt threw, else
					// failed.
					awStr = "Error";
				}
				try
				{
					Thread.sleep(5000);
				}
				catch (InterruptedException ex)
				{

				}
			}
			return awStr;
		}

		protected void onPostExecute(String awStr)
		{
			// Only Error shows a toast; success and failed do nothing here.
			if (awStr.equals("success"))
			{

			}
			else if (awStr.equals("failed"))
			{

			}
			else if (awStr.equals("Error"))
			{
				Toast.makeText(context, "网络连接异常...", Toast.LENGTH_SHORT).show();

			}
		}

	}

}
