/*
 * Plays back a device's stored track on a Baidu map, drawing one point per timer tick. onCreate
 * reads the device ID, time range and time zone from the "deviceinformation" preferences. It then
 * runs getDataThread on a pool thread, which asks DeviceHistoryDAL for the records and posts to
 * getDataHandler. getDataHandler starts a timer service when records came back. Broadcasts with
 * the service's action reach DevicesHistoryReceiver, which hands each one to UIChangedHandler to
 * draw the next marker and popup; halfway through each batch it fetches the next batch, starting
 * from that batch's last date. Play, Pause, Stop and the speed slider drive playback by
 * registering or unregistering the receiver and by stopping or restarting the service.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;
import com.peltera.NewestGps2013_Baidu_gax.util.MyOverlayItem;
import com.peltera.NewestGps2013_Baidu_gax.util.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Both handlers are created in onCreate on the main thread, so the draw handler, the fetch-result
 * handler and the button listeners all change the playback fields on that thread; only
 * getDataThread and AsyncGetHistoryAdress.doInBackground read them from pool threads.
 */
public class DevicesHistoryActivity extends Activity {

	// 全局变量
	private AppData appData;

	private String timeZoneStr;// 时区
	/**
	 * Set to -1 when the preferences hold no DeviceID; it is passed to the request unchanged.
	 */
	private int deviceIDInt;// 设备ID
	/**
	 * Overwritten by the paging logic with the last fetched record's date, and reloaded from
	 * preferences when Play follows Stop.
	 */
	private String startTimeStr;// 开始时间
	private String endTimeStr;// 结束时间
	private int showLBSInt;// 是否显示LBS(0-不显示LBS，1-显示LBS)
	private String mapTypeStr;// 地图类型《LBS地址获取接口》参数

	private GetAddressDAL getAddress;
	private String adressStr;// 百度地址
	private CaseData caseData;// 判断访问接口的状态

	/**
	 * Microdegrees: the parsed coordinate string times 1e6, truncated, so "22.5" becomes 22500000.
	 */
	private int latitude, longitude;
	/**
	 * Scratch point shared by the tap task and the draw handler; each of them draws only when it
	 * is null and sets it back to null afterwards.
	 */
	private GeoPoint geoPoint;

	private View mPopupW;// 弹出框

	private TextView popHistoryTime;
	private TextView popHistoryAcount;
	private TextView popHistoryLat;
	private TextView popHistoryLng;

	/**
	 * Zero means the request succeeded; any other value is turned into a message by CaseData.
	 */
	private int state;// 状态码
	private String toastStr;// 提示语
	private int IconId;// 小图标

	private DeviceHistoryModel deviceHistoryM;// 车辆单个历史记录
	private DeviceHistoryModel deviceHistoryclickM;// 车辆单个历史记录
	/**
	 * Replaced by each fetch result, then copied into the two buffers below when a batch switch
	 * happens.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryList;// 车辆历史记录
	/**
	 * The batch being played; timeCount indexes it.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;// 用于开始播放后历史记录存储的缓冲列表
	/**
	 * Every batch is appended here in order; it is indexed by pointCount and by the index of a
	 * tapped overlay item.
	 */
	private ArrayList<DeviceHistoryModel> deviceHistoryListClick;// 用于点击播放历史记录存储的缓冲列表
	private DeviceHistoryDAL devicehistoryDal;// 车辆历史记录请求对象

	private ImageView hisPlay;
	private ImageView hisPause;
	private ImageView hisStop;

	private ProgressDialog mProgressDialogAddress;
	private ProgressDialog mProgressDialogSend;
	private SharedPreferences deviceinformationsp;// 设备信息

	private LinearLayout actionBar;

	// 播放变量
	private int size;// 点的个数
	/**
	 * Reset to 0 each time a new batch is copied into the backup list.
	 */
	private int timeCount = 0;// 历史回放定时器计数
	/**
	 * Keeps counting across batches and is reset only when Play follows Stop.
	 */
	private int pointCount = 0;// 记录点计数
	/**
	 * Set by the Stop button and by fatal fetch errors; it makes Play reload from scratch and
	 * keeps the slider from restarting the service.
	 */
	private boolean STOP = false;// 判断是否停止播放
	/**
	 * Stays null until the first startTimeService call, so every stopService call checks it first.
	 */
	private Intent timerService;

	/******************* 百度地图 *******************/

	// 地图变量
	private MapController mapController;
	private MapView mapView;

	private MyOverlay overlay;
	// 记录所有GPS返回的坐标
	private List<GeoPoint> geoPointList;

	private PopupOverlay pop = null;

	private GraphicsOverlay graphicsOverlay;
	private Projection projection;

	// 标题
	private TextView deviceHistoryTittleTxt;
	private ImageView deviceHistoryBackBtn;

	// handle监听器
	private Handler getDataHandler;
	private Handler UIChangedHandler;

	// 广播接收
	private DevicesHistoryReceiver devicesHisReceiver;
	/**
	 * Rebuilt together with the receiver in each onResume.
	 */
	private IntentFilter filter;

	// 线程池
	private ExecutorService executorService;

	private String LanguageStr;

	private Resources res;// 获取多语言资源
	private VerticalSeekBar PlaySpeedVerticalSeekBar;

	/**************************************************/

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "DevicesHistoryActivityonCreate()");

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		appData = (AppData) this.getApplicationContext();
		// The map manager is kept in AppData, so it is created once per application and before
		// setContentView inflates the layout's MapView.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}

		setContentView(R.layout.devicehistory);
		deviceinformationsp = getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);
		getAddress = new GetAddressDAL();

		LanguageStr = Locale.getDefault().getLanguage();// 获取当前的语言环境
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}

		caseData = new CaseData();

		// 初始化接口所需的公共参数
		timeZoneStr = deviceinformationsp
				.getString("TimeZone", "China Standard Time");
		deviceIDInt = deviceinformationsp.getInt("DeviceID", -1);
		startTimeStr = deviceinformationsp.getString("StartTime", "StartTime");
		endTimeStr = deviceinformationsp.getString("EndTime", "EndTime");
		showLBSInt = 1;
		mapTypeStr = "Baidu";

		// 初始化变量
		geoPointList = new ArrayList<GeoPoint>();
		deviceHistoryListBackUp = new ArrayList<DeviceHistoryModel>();
		deviceHistoryListClick = new ArrayList<DeviceHistoryModel>();

		// 初始化地图View
		actionBar = (LinearLayout) findViewById(R.id.maplayout);
		actionBar.setVisibility(View.VISIBLE);

		// 获取Resource资源对象
		res = getResources();

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated before getView runs, because getView looks up the popup's text views inside it.
		mPopupW = inflater.inflate(R.layout.popwindowlayout_history, null);

		// 初始化按钮、标题等其它
		getView();

		// 取得地图控制器
		mapView = (MapView) findViewById(R.id.deviceHistoryMapview_baidu);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapView.setBuiltInZoomControls(true);
		overlay = new MyOverlay(getResources().getDrawable(R.drawable.status_1),
				mapView);
		mapView.getOverlays().add(overlay);
		// The popup is added with no anchor point and hidden; each draw or tap sets its point
		// later.
		mapView.addView(mPopupW, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);

		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);
		projection = mapView.getProjection();

		// 设定初始缩放级别为 16

		mapController.setZoom(16.0F);

		// 初始化线程池
		executorService = Executors.newCachedThreadPool();

		// 初始化DeviceHistoryDAL
		devicehistoryDal = new DeviceHistoryDAL();

		// 初始化handler
		getDataHandler = new getDataHandler();
		UIChangedHandler = new UIChangedHandler();

		// 开始运行线程
		executorService.submit(new getDataThread());

		// 实例化ProgressDialog
		mProgressDialogAddress = new ProgressDialog(this);
		mProgressDialogAddress.setMessage(res
				.getText(R.string.app_dialog_getaddress));
		mProgressDialogAddress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogAddress.setCancelable(true);
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage(res
				.getText(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.show();

		// 播放按钮点击事件监听
		hisPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					try { unregisterReceiver(devicesHisReceiver); } catch (IllegalArgumentException e) {}// 已注册（未暂停）时先注销，免得重复注册
					// Stop left the service stopped, so this branch wipes the markers, lines,
					// buffers and counters and refetches with the original preference range. The
					// re-registered receiver gets no ticks until getDataHandler starts the service
					// again.
					if (STOP) {// 如果点击了停止按钮，再点播放时,重新清空数据重新运行
						STOP = false;
						if (mPopupW != null) {
							mPopupW.setVisibility(View.GONE);
						}
						pointCount = 0;
						deviceHistoryListClick.clear();
						registerReceiver(devicesHisReceiver, filter);
						timeCount = 0;
						startTimeStr = deviceinformationsp.getString(
								"StartTime", "StartTime");
						endTimeStr = deviceinformationsp.getString("EndTime",
								"EndTime");
						graphicsOverlay.removeAll();
						overlay.removeAll();
						mapView.refresh();
						geoPointList.clear();
						deviceHistoryList.clear();
						deviceHistoryListBackUp.clear();
						executorService.submit(new getDataThread());
						mProgressDialogSend = new ProgressDialog(
								DevicesHistoryActivity.this);
						mProgressDialogSend.setMessage(res
								.getText(R.string.app_dialog_loading));
						mProgressDialogSend
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialogSend.show();
					} else {
						// Resuming after Pause: the service was not stopped by Pause, so
						// registering the receiver again lets ticks reach the draw handler.
						registerReceiver(devicesHisReceiver, filter);
						Log.i("STOP", STOP + "");
					}
					Log.i("Button Play", "Play");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 暂停按钮点击事件监听
		hisPause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Only the receiver is removed; ticks sent while paused are not handled, so
					// timeCount does not advance.
					unregisterReceiver(devicesHisReceiver);
					Log.i("Button Pause", "Pause");
				} catch (Exception e) {

					e.printStackTrace();

				}

			}
		});

		// 停止按钮点击事件监听
		hisStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The receiver and the map contents stay as they are; the next Play sees STOP
					// and reloads.
					if (timerService != null) {
						stopService(timerService);
					}
					STOP = true;
					Log.i("Stop", STOP + "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 标题栏左边按钮点击事件监听
		deviceHistoryBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		// 设置播放速度拖动条
		PlaySpeedVerticalSeekBar = (VerticalSeekBar) this
				.findViewById(R.id.PlaySpeedVerticalSeekBar);
		PlaySpeedVerticalSeekBar
				.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(VerticalSeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(VerticalSeekBar seekBar) {
					}

					@SuppressWarnings("static-access")
					@Override
					public void onProgressChanged(VerticalSeekBar seekBar,
							int progressValue, boolean fromUser) {
						// 根据滑块所在位置 设置播放速度
						switch (progressValue) {
						case 1:
							appData.setSpeedGrade(1000);
							break;
						case 2:
							appData.setSpeedGrade(950);
							break;
						case 3:
							appData.setSpeedGrade(900);
							break;
						case 4:
							appData.setSpeedGrade(850);
							break;
						case 5:
							appData.setSpeedGrade(800);
							break;
						case 6:
							appData.setSpeedGrade(700);
							break;
						case 7:
							appData.setSpeedGrade(650);
							break;
						case 8:
							appData.setSpeedGrade(450);
							break;
						case 9:
							appData.setSpeedGrade(300);
							break;
						default:
							appData.setSpeedGrade(1000);
							break;
						}
						// 暂停服务重新开启（停止后不开启，等再点播放）
						if (timerService != null) {
							stopService(timerService);
						}
						if (!STOP) {
							startTimeService();
						}

					}
				});

	}

	// 点击地图上的标记显示弹出窗口数据设置
	class AsyncGetHistoryAdress extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Runs on a pool thread and only reads the click buffer entry at the tapped index; it
		 * returns that index unchanged so that it can be shown as the popup count.
		 */
		@Override
		protected Integer doInBackground(Integer... params) {
			deviceHistoryclickM = deviceHistoryListClick.get(params[0]);
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer params) {
			latitude = (int) (Double.parseDouble(deviceHistoryclickM.lat) * 1e6);// 坐标
			longitude = (int) (Double.parseDouble(deviceHistoryclickM.lng) * 1e6);
			// Skipped while the draw handler is using the shared point.
			if (geoPoint == null) {
				geoPoint = new GeoPoint(latitude, longitude);
				if (mPopupW != null) {
					mPopupW.setVisibility(View.GONE);
				}
				// 用来构造TextView和ImageView的布局
				MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW
						.getLayoutParams();
				// The layout params object is reused, so x and y are zeroed before the offset is
				// applied; otherwise each tap would add another 3 px left and 30 px up.
				geoLp.x = 0;
				geoLp.y = 0;
				geoLp.point = geoPoint;
				geoLp.y -= 30;
				geoLp.x -= 3;
				// 设置信息
				setPopView(params);
				// 更新所有跟定制View相关的布局
				mapView.updateViewLayout(mPopupW, geoLp);
				// 使该View可见
				mPopupW.setVisibility(View.VISIBLE);
				// 移动地图
				mapController.animateTo(geoPoint);
				mapView.refresh();
				geoPoint = null;
			}
			super.onPostExecute(params);
		}
	}

	// 初始化信息

	private void getView() {
		// Must run after setContentView and after mPopupW is inflated, because it looks up views
		// in both.
		hisPlay = (ImageView) findViewById(R.id.hisPlay);
		hisPause = (ImageView) findViewById(R.id.hisPause);
		hisStop = (ImageView) findViewById(R.id.hisStop);

		popHistoryTime = (TextView) mPopupW.findViewById(R.id.history_time);
		popHistoryAcount = (TextView) mPopupW.findViewById(R.id.history_Count);
		popHistoryLat = (TextView) mPopupW.findViewById(R.id.deviceHistoryLat);
		popHistoryLng = (TextView) mPopupW.findViewById(R.id.deviceHistoryLon);

		// 标题初始化为车辆名称
		deviceHistoryTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		deviceHistoryTittleTxt.setText(deviceinformationsp.getString(
				"DeviceName", "DeviceName"));
		// 标题返回按钮
		deviceHistoryBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.back_btn);
	}

	// 设置弹出框信息
	private void setPopView(int count) {
		popHistoryTime.setText(res.getString(R.string.DevicesHistory_Time)
				+ deviceHistoryclickM.date);
		// Shows the 0-based buffer index, not a 1-based position.
		popHistoryAcount.setText(count + "");
		popHistoryLat.setText(res.getString(R.string.popcarstatus_la)
				+ deviceHistoryclickM.lat);
		popHistoryLng.setText(res.getString(R.string.popcarstatus_lo)
				+ deviceHistoryclickM.lng);
	}

	/** * 画线 */
	public void showLine(List<GeoPoint> geoPoints) {
		// For n points this draws n-1 segments, passing each one to the graphics overlay and
		// refreshing after each.
		for (int i = 1; i < geoPoints.size(); i++) {
			graphicsOverlay.setData(drawLine(geoPointList.get(i - 1),
					geoPointList.get(i)));
			mapView.refresh();
		}
	}

	/** * 画线（辅助方法） */
	public Graphic drawLine(GeoPoint beg, GeoPoint end) {
		// Builds a two-point polyline drawn in opaque green, 5 wide.
		Geometry lineGeometry = new Geometry();
		GeoPoint[] linePoints = { beg, end };
		lineGeometry.setPolyLine(linePoints);

		Symbol lineSymbol = new Symbol();
		Symbol.Color slColor = lineSymbol.new Color();
		slColor.red = 0;
		slColor.green = 255;
		slColor.blue = 0;
		slColor.alpha = 255;
		lineSymbol.setLineSymbol(slColor, 5);
		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		return lineGraphic;
	}

	// 启动service
	private void startTimeService() {
		Log.i("MainActivity.startTimeService", "In");
		// An implicit intent matched by action; the same string is the action in the receiver's
		// filter. Each call replaces timerService with a new Intent, and stopService matches on
		// the intent's contents.
		timerService = new Intent(
				"com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.DeviceHistory");
		startService(timerService);
	}

	@Override
	protected void onResume() {
		Log.i("Trackinglift", "DevicesHistoryActivityonResume()");
		try {
			mapView.setVisibility(View.VISIBLE);
			mapView.onResume();
			// A non-empty backup means playback was under way when onPause stopped the service, so
			// it is restarted here; on the first resume the start waits for getDataHandler.
			if (deviceHistoryListBackUp.size() != 0) {
				startTimeService();
			}
			// A fresh receiver and filter are built on every resume to match the unregister in
			// onPause.
			devicesHisReceiver = new DevicesHistoryReceiver();
			filter = new IntentFilter();
			filter.addAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.DeviceHistory");
			registerReceiver(devicesHisReceiver, filter);
			System.out.println("DeviceHistoryActivity --->onResume");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i("Trackinglift", "DevicesHistoryActivityonPause()");
		try {
			mapView.setVisibility(View.INVISIBLE);
			mapView.onPause();
			// onPause stops both the timer service and the receiver, and onResume restarts both.
			// The service goes first: after Pause the receiver is already unregistered and
			// unregisterReceiver throws.
			if (timerService != null) {
				stopService(timerService);
			}
			unregisterReceiver(devicesHisReceiver);
			System.out.println("DeviceHistoryActivity --->onPause");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.i("Trackinglift", "DevicesHistoryActivityonDestroy()");
		try {
			Log.i("DeviceHistoryActivity", "In");
			mapView.destroy();
			if (timerService != null) {
				stopService(timerService);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/* 广播接收发送消息给页面 */
	public class DevicesHistoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The message carries no data; the handler reads everything from the activity's
			// fields.
			if (intent
					.getAction()
					.equals("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.DeviceHistory")) {
				Message msg = UIChangedHandler.obtainMessage();// 转UI处理
				UIChangedHandler.sendMessage(msg);
			}
		}

	}

	/***************************************
	 * 线程
	 *************************************/

	// 开始运行线程
	class getDataThread implements Runnable {
		@Override
		public void run() {
			try {
				// 调用dalDal的相应的接口
				devicehistoryDal.getDeviceData(DevicesHistoryActivity.this,
						deviceIDInt, startTimeStr, endTimeStr, timeZoneStr,
						showLBSInt, mapTypeStr);

				Log.i("getDataThread devicehistoryDal.startTimeStr",
						startTimeStr + "          " + endTimeStr);
				Message msg = getDataHandler.obtainMessage();// 消息发送
				getDataHandler.sendMessage(msg);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 请求返回数据的handle监听器
	class getDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// On state 0 the records are taken from the DAL; on any other state the activity
				// finishes and shows CaseData's text.
				state = devicehistoryDal.returnState();// 根据不同的状态码来判断状态
				mProgressDialogSend.dismiss();
				if (state == 0) {// 返回结果正常
					deviceHistoryList = devicehistoryDal
							.returnDeviceHistoryList();
					Log.i("deviceHistoryList.size",
							deviceHistoryList.size() + "");
					// An empty result starts no service, so nothing is played.
					if (deviceHistoryList.size() != 0) {
						startTimeService();
					}
				} else {
					toastStr = caseData.returnStr(
							DevicesHistoryActivity.this, "state", state);
					finish();
					Toast.makeText(DevicesHistoryActivity.this, toastStr, 5000)
							.show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any exception while reading the result lands here; an empty backup means the
				// very first request failed, so playback ends.
				if (deviceHistoryListBackUp.size() == 0) {// 表示第一次请求，就出现异常，如：超时，断网等
					if (timerService != null) {
						stopService(timerService);
					}
					if (mProgressDialogSend.isShowing()) {
						mProgressDialogSend.dismiss();
					}
					Toast.makeText(DevicesHistoryActivity.this,
							res.getString(R.string.deviceshistory_error_stop)
									.toString(), 5000).show();
					STOP = true;
					finish();
				} else {// 已经回放过二分之一数据，出现异常，如：超时，断网，则提示无法再加载数据，然后回放缓存数据
					// Paging failed while the current batch is at its last index, so nothing is
					// left to play and the activity finishes.
					if (timeCount == (deviceHistoryListBackUp.size() - 1)) {
						deviceHistoryList.clear();
						if (timerService != null) {
							stopService(timerService);
						}
						Toast.makeText(
								DevicesHistoryActivity.this,
								res.getString(
										R.string.deviceshistory_error_stop)
										.toString(), 5000).show();
						STOP = true;
						finish();
					} else {
						// Otherwise the request is retried, starting from the last date of the
						// batch being played, while playback goes on.
						deviceHistoryList.clear();
						startTimeStr = deviceHistoryListBackUp.get(
								deviceHistoryListBackUp.size() - 1).date;
						// 运行线程
						executorService.submit(new getDataThread());
					}
				}
			}
		}
	}

	public class MyOverlay extends ItemizedOverlay {

		public MyOverlay(Drawable marker, MapView mMapView) {
			super(marker, mMapView);
		}

		/**
		 * The tapped item's index is used as the index into the click buffer.
		 */
		@Override
		public boolean onTap(int i) {
			new AsyncGetHistoryAdress().execute(i);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint geoPoint, MapView mMapView) {
			// A tap on the map away from any item hides the popup; returning false leaves the tap
			// to the map.
			if (mPopupW != null) {
				mPopupW.setVisibility(View.GONE);
			}
			return false;
		}

	}

	/*************************** 更新UI处理DeviceHistory发送过来的消息 *******************************/
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			try {
				// Batch switch: on the first tick, or once timeCount reaches the batch's last
				// index, the latest fetch result becomes the backup and is appended to the click
				// buffer. With a batch of 3, ticks draw indices 0 and 1; on the third tick
				// timeCount is 2, equal to size-1, so that tick draws index 0 of the new list.
				if (deviceHistoryListBackUp.size() == 0
						|| timeCount == (deviceHistoryListBackUp.size() - 1)) {
					deviceHistoryListClick.addAll(deviceHistoryList);// 用于点击播放历史记录存储的缓冲列表
					deviceHistoryListBackUp.clear();
					deviceHistoryListBackUp.addAll(deviceHistoryList);
					timeCount = 0;
				}
				int count = deviceHistoryListBackUp.size();
				if (timeCount < count) {
					deviceHistoryM = deviceHistoryListBackUp.get(timeCount);
					// A record whose c field trims to "999" gets the LBS icon; every other record
					// gets the GPS icon.
					if (deviceHistoryM.c.trim().equals("999")) {
						IconId = R.drawable.lbsmark;
					} else {
						IconId = R.drawable.gpsmark;
					}
					Drawable marker_blue = getResources().getDrawable(IconId);
					// Bounds are 20 px wider and taller than the drawable's own size, so the
					// marker is drawn stretched.
					marker_blue.setBounds(0, 0,
							marker_blue.getIntrinsicWidth() + 20,
							marker_blue.getIntrinsicHeight() + 20);
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							IconId);

					// 计算坐标
					latitude = (int) (Double.parseDouble(deviceHistoryM.lat) * 1e6);// 坐标
					longitude = (int) (Double.parseDouble(deviceHistoryM.lng) * 1e6);
					if (geoPoint == null) {
						geoPoint = new GeoPoint(latitude, longitude);
						int Slat = mapView.getLatitudeSpan();
						int Slog = mapView.getLongitudeSpan();
						int lat = latitude - Slat / 2;
						int lng = latitude - Slog / 2;
						Log.e("Span", lat + " <=====> " + lng);
						// 移动地图到当前点
						mapController.animateTo(geoPoint);

						// 图标标注
						MyOverlayItem item0 = new MyOverlayItem(geoPoint, "",
								"", bitmap);
						item0.setMarker(marker_blue);
						overlay.addItem(item0);
						// 记录每次GPS返回的GeoPoint
						geoPointList.add(geoPoint);
						mapView.refresh();

						// The popup uses the click buffer at pointCount, an index separate from
						// timeCount, and re-centres the map on that record.
						deviceHistoryclickM = deviceHistoryListClick
								.get(pointCount);
						latitude = (int) (Double
								.parseDouble(deviceHistoryclickM.lat) * 1e6);// 坐标
						longitude = (int) (Double
								.parseDouble(deviceHistoryclickM.lng) * 1e6);
						geoPoint = new GeoPoint(latitude, longitude);
						// 移动地图到当前点
						mapController.animateTo(geoPoint);
						if (mPopupW != null) {
							mPopupW.setVisibility(View.GONE);
						}
						// 用来构造TextView和ImageView的布局
						MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW
								.getLayoutParams();
						// Same reset-then-offset as the tap task, since both share one layout
						// params object.
						geoLp.x = 0;
						geoLp.y = 0;
						geoLp.point = geoPoint;
						geoLp.y -= 30;
						geoLp.x -= 3;
						// 设置信息
						setPopView(pointCount);
						// 更新所有跟定制View相关的布局
						mapView.updateViewLayout(mPopupW, geoLp);
						// 使该View可见
						mPopupW.setVisibility(View.VISIBLE);
						mapView.refresh();
						geoPoint = null;

					}
					size = geoPointList.size();

				}
				// count/2 is integer division before ceil, so a batch of 7 or of 6 triggers the
				// next fetch at timeCount 3. The count > 0 test keeps an empty batch from reading
				// index -1.
				if (timeCount == (int) (Math.ceil(count / 2)) && count > 0) {// 当实现历史回放一半时再查询
					startTimeStr = deviceHistoryListBackUp.get(count - 1).date;
					// 开始运行线程
					executorService.submit(new getDataThread());
				}
				// Both counters advance once per tick, whether or not a point was drawn.
				timeCount++;// 定义一个计数
				pointCount++;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
