/*
 * Shows one device's detail record, taken from a local SQLite cache when present and otherwise
 * fetched from the server. The device ID, time zone and login type come from the
 * "deviceinformation" preferences, and the ID and type together form the cache key. A fetch runs
 * as a getDeviceDetailThread on a fixed thread pool, then posts an empty message to
 * GetDeviceDetailHandler, which reads the result code and model held by the shared
 * DeviceDetailDAL, inserts or updates the cached row, re-reads it and fills the text views. The
 * refresh button starts the same fetch, and the progress dialog is dismissed only by the handler.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceDetailSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  设备详细信息界面。
 *  用来显示设备详细信息，并进行刷新。
 *  
 *  GetDeviceDetailHandler处理请求返回的设备详细信息，保存到数据库并展示出来。
 *  
 *  getDeviceDetailThread这个线程，启动请求，启动GetDeviceDetailHandler这个Handler处理相应内容。
 */

public class DeviceDetailActivity extends Activity {
	private SharedPreferences deviceinformationsp;
	private Resources res;
	/**
	 * Five threads, so several refresh clicks can run fetches at once; all of them call the single
	 * deviceDetailDAL instance.
	 */
	private ExecutorService executorService;// 线程池
	private static int THREADPOOL_SIZE = 5;
	private CaseData caseData;
	private DeviceDetailDAL deviceDetailDAL;
	private Handler getDeviceDetailHandler;
	private DeviceDetailSQLiteDAL deviceDetailSQLiteDAL;
	private DeviceDetailModel deviceDetailModel;
	private ProgressDialog mProgressDialogDownload;
	private TextView deviceNameTxt;
	private TextView deviceIMEITxt;
	private TextView deviceValidityTxt;
	private TextView deviceCarNumTxt;
	private TextView deviceTypeTxt;
	private TextView deviceCellPhoneTxt;
	private TextView deviceUserNameTxt;
	private TextView devicePhoneTxt;
	private ImageView backButton;
	private ImageView refreshButton;

	private TextView deviceDetailTittle;// title
	private int deviceIdInt;
	private int typeInt;
	/**
	 * Cache key built in onCreate from the device ID and login type.
	 */
	private String userStr;
	private String timeZoneStr;
	private String toastStr;
	/**
	 * Copy of deviceDetailDAL.returnState() taken in the handler; 0 means the fetch returned data.
	 */
	private int state;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicedetailview);

		// 初始化数据
		deviceinformationsp = this.getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);
		res = this.getResources();
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);// 创建一个线程池
		caseData = new CaseData();
		// DeviceID and LoginType default to 0 and TimeZone to "China Standard Time" when absent;
		// the time zone is passed on with each request.
		deviceIdInt = deviceinformationsp.getInt("DeviceID", 0);
		timeZoneStr = deviceinformationsp.getString("TimeZone",
				"China Standard Time");
		typeInt = deviceinformationsp.getInt("LoginType", 0);
		// Decimal strings are concatenated, not added: DeviceID 12 with LoginType 1 gives "121".
		// This string and deviceIdInt together select the cached row.
		userStr = Integer.toString(deviceIdInt) + Integer.toString(typeInt);
		deviceDetailDAL = new DeviceDetailDAL();
		deviceDetailSQLiteDAL = new DeviceDetailSQLiteDAL();
		// Created on the UI thread, so its no-argument constructor binds it to the main Looper and
		// handleMessage runs where views may be changed.
		getDeviceDetailHandler = new GetDeviceDetailHandler();// 获取设备详细信息的Handler，处理相应的
		deviceDetailModel = new DeviceDetailModel();
		mProgressDialogDownload = new ProgressDialog(
				DeviceDetailActivity.this);// 进度条
		mProgressDialogDownload.setMessage(res
				.getText(R.string.app_dialog_downloading));// 下载
		// SPINER风格
		mProgressDialogDownload
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置此对话框是否可以用“后退按钮”取消
		mProgressDialogDownload.setCancelable(false);

		// 初始化控件
		init();
		// 若当前数据库中没有数据，就向服务器请求数据，不需要点击刷新就可以得到实时数据。
		if (deviceDetailSQLiteDAL.selDeviceDetailByIDRInt(
				DeviceDetailActivity.this, userStr, deviceIdInt) == 0) {
			// The dialog is shown after submit, but both calls happen on the UI thread and the
			// handler's message is processed only after this method returns, so dismiss cannot
			// come before show.
			executorService.submit(new getDeviceDetailThread());// 在线程池执行一个线程对象，让它执行
																// run()方法
			mProgressDialogDownload.show();
			// 当数据库中存在数据，就展示数据
		} else {
			// A non-zero count means a cached row exists, so it is read back with the same key
			// pair and shown without a network call.
			deviceDetailModel = getdeviceDetailModel(userStr, deviceIdInt);
			setValue(deviceDetailModel);
		}
		// 当点击刷新按钮，执行线程中的具体内容，重新发送请求，获取数据，之后展示。
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click queues another fetch even if one is still running; up to five run at
				// once and the rest wait in the pool's queue.
				executorService.submit(new getDeviceDetailThread());// 在线程池执行一个线程对象，让它执行
																	// run()方法
				mProgressDialogDownload.show();
			}
		});
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DeviceDetailActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// 关闭线程池，正在执行的请求结束后线程退出
		executorService.shutdown();
		super.onDestroy();
	}

	// 初始化控件
	private void init() {
		deviceNameTxt = (TextView) findViewById(R.id.devicedetail_devicename_content);
		deviceIMEITxt = (TextView) findViewById(R.id.devicedetail_deviceimei_content);
		deviceValidityTxt = (TextView) findViewById(R.id.devicedetail_validity_content);
		deviceCarNumTxt = (TextView) findViewById(R.id.devicedetail_carnumber_content);
		deviceTypeTxt = (TextView) findViewById(R.id.devicedetail_devicetype_content);
		devicePhoneTxt = (TextView) findViewById(R.id.devicedetail_devicephone_content);
		deviceUserNameTxt = (TextView) findViewById(R.id.devicedetail_username_content);
		deviceCellPhoneTxt = (TextView) findViewById(R.id.devicedetail_cellphone_content);
		deviceDetailTittle = (TextView) findViewById(R.id.main_title_textview_center);// title
		deviceDetailTittle.setText(res.getString(R.string.app_devicesdetail));
		deviceDetailTittle.setVisibility(View.VISIBLE);
		// title back
		backButton = (ImageView) findViewById(R.id.main_title_button_left);
		backButton.setImageResource(R.drawable.back_btn);
		backButton.setVisibility(View.VISIBLE);

		// title refresh
		refreshButton = (ImageView) findViewById(R.id.main_title_button_right);
		refreshButton.setImageResource(R.drawable.refresh_btn);
		refreshButton.setVisibility(View.VISIBLE);
	}

	// 界面呈现设备详情信息
	private void setValue(DeviceDetailModel deviceDetailModel) {
		// Each model field goes to its own view: sn fills the IMEI view and hireExpireTime the
		// validity view.
		deviceNameTxt.setText(deviceDetailModel.name);
		deviceIMEITxt.setText(deviceDetailModel.sn);
		deviceValidityTxt.setText(deviceDetailModel.hireExpireTime);
		deviceCarNumTxt.setText(deviceDetailModel.carNum);
		deviceTypeTxt.setText(deviceDetailModel.type);
		devicePhoneTxt.setText(deviceDetailModel.phone);
		deviceUserNameTxt.setText(deviceDetailModel.userName);
		deviceCellPhoneTxt.setText(deviceDetailModel.cellPhone);
	}

	// 根据设备ID返回设备详细信息
	private DeviceDetailModel getdeviceDetailModel(String deviceUserId,
			int deviceId) {
		// The empty model made here is replaced by whatever selDeviceDetailByID returns for the
		// key pair.
		DeviceDetailModel deviceDetailModel = new DeviceDetailModel();
		deviceDetailModel = deviceDetailSQLiteDAL.selDeviceDetailByID(
				DeviceDetailActivity.this, deviceUserId, deviceId);
		return deviceDetailModel;
	}

	// 线程，执行获取设备详情数据，在run()方法中，开启请求，接收返回的信息。发送一个消息到Handler
	class getDeviceDetailThread implements Runnable {
		public void run() {
			try {
				// Network call on a pool thread; the result stays inside deviceDetailDAL and the
				// message carries no data, so the handler reads both back from the DAL.
				deviceDetailDAL.getDeviceDetailData(
						DeviceDetailActivity.this, deviceIdInt, timeZoneStr);
				Message msg = getDeviceDetailHandler.obtainMessage();
				getDeviceDetailHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 获取设备详细信息的Handler，利用返回的数据，展示数据，如果请求失败，就弹出toast
	class GetDeviceDetailHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				// Runs on the UI thread after the message arrives, reading the DAL state left by
				// the fetch.
				state = deviceDetailDAL.returnState();
				if (state == 0) {// 如果获取到数据
					deviceDetailModel = deviceDetailDAL
							.returnDeviceDetailModel();
					// Inserts on the first successful fetch and updates afterwards, so a refresh
					// overwrites the cached row instead of adding another.
					if (deviceDetailSQLiteDAL.selDeviceDetailByIDRInt(
							DeviceDetailActivity.this, userStr, deviceIdInt) == 0) {
						deviceDetailSQLiteDAL.addDeviceDetail(
								DeviceDetailActivity.this, deviceDetailModel,
								userStr);
					} else {
						deviceDetailSQLiteDAL.updateDeviceDetailByID(
								DeviceDetailActivity.this, deviceDetailModel,
								userStr, deviceIdInt);
					}
					// The row is re-read from the database rather than shown straight from the DAL
					// model, so the views display what was stored.
					deviceDetailModel = getdeviceDetailModel(userStr, deviceIdInt);
					setValue(deviceDetailModel);// 展示设备详细信息
					mProgressDialogDownload.dismiss();
				} else {
					mProgressDialogDownload.dismiss();
					// Any non-zero code is turned into display text by caseData under the "state"
					// key, and the screen stays open.
					toastStr = caseData.returnStr(DeviceDetailActivity.this,
							"state", state);
					Toast.makeText(DeviceDetailActivity.this, toastStr, Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				// Any exception while reading, storing or showing the result closes the dialog,
				// shows the cannot-connect toast and ends the activity, unlike a non-zero code,
				// which keeps the screen open.
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
				Toast.makeText(DeviceDetailActivity.this,
						R.string.login_not_connect_host, Toast.LENGTH_LONG).show();
				DeviceDetailActivity.this.finish();
			}
		}
	}
}
