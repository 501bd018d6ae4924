/*
 * Shows one tracked device on a Baidu map and keeps it current while the screen is visible.
 * onResume starts a service with an action intent and registers TrackingReceiver for broadcasts
 * carrying that same action; each broadcast supplies a state code and a serialized TrackingModel.
 * The receiver stores these in shared fields, starts AsyncGetTrackingAdress to look up a street
 * address, and posts an empty message so UIChangedHandler can move the marker and info popup and
 * draw a line between the two most recent fixes. A pair of buttons switches to the phone's own
 * position from the Baidu LocationClient and back, swapping overlays and unregistering or
 * re-registering the receiver. onPause and onDestroy stop both the service and the location
 * client.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_gax.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;
import com.peltera.NewestGps2013_Baidu_gax.util.CustomItemizedOverlay;
import com.peltera.NewestGps2013_Baidu_gax.util.MyOverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackingActivity extends Activity {
	private TextView trackingTittleTxt;
	private ImageView trackingBackBtn, carDetailesBtn, orderSetBtn;
	private TextView nowLocationTittleTxt, nowLocationTrackingTxt,
	nowLocationShowDeviceHistoryTxt, nowLocationShowDeviceDetailTxt,
	nowLocationShowWarmingTxt, trackingLocationAddressTxt, popDeviceName,	
	popLocationTime, popSpeed, popAcc, popLocationType;
	private LinearLayout trickingOrderLiLa, historyOrderLiLa,
	removalOrderLiLa, fortifiedOrderLiLa, oilonOrderLiLa, oiloffOrderLiLa,
	speedonOrderLiLa, speedoffOrderLiLa, warningOrderLiLa;
	private View mPopupW;
	/**
	 * state holds the latest broadcast's state code, and the handler draws only when it is 0;
	 * IconId is the marker resource picked for the current fix.
	 */
	private int deviceIdInt,state,IconId;
	private Intent timerService;
	private Handler UIChangedHandler;
	private CaseData caseData;
	private TrackingReceiver trackingRecever;
	private DeviceDetailDAL deviceDetailDAL;
	private String timeZoneStr, toastStr, addressStr,LanguageStr;
	private ProgressDialog mProgressDialog;	
	private SharedPreferences deviceinformationsp;

	private Bundle bundle;
	private TrackingModel trackingMod;
	private DeviceDetailModel deviceDetailModel;
	private GetAddressDAL getAddress;
	private Resources res;
	private AppData appData;

	private MapView mapView;
	private MapController mapController;
	private GeoPoint geoPoint;
	/**
	 * Gains one point per successful fix and is never cleared; only its last two entries are used,
	 * to draw the track line.
	 */
	private List<GeoPoint> geoPointList;
	private Projection projection;
	private PopupWindow popupWindow;
	//自定义图层
	private CustomItemizedOverlay overlay;
	//绘制单个
	private GraphicsOverlay graphicsOverlay;

	private ImageView changeMapTypeBtn;	//更换地图类型
	/**
	 * setSatellite picks the map mode and changeMaptype picks the button icon; both start false
	 * and both flip on every click.
	 */
	private boolean setSatellite = false;
	private boolean changeMaptype = false;

	//定位服务
	private ImageView CarlocationBtn;
	private ImageView  MylocationBtn;
	/**
	 * True while the phone's own location is shown; onResume uses it to decide whether to register
	 * the broadcast receiver or restart the location client.
	 */
	private boolean ismylocation =false ; 	
		private LocationClient mLocClient = null;
	private LocationData locData = null;
	 public MyLocationListenner myListener = new MyLocationListenner();
	 public MyLocationOverlay mLocationOverlay = null;
	/**
	 * latitude and longitude are in microdegrees (degrees times 1E6), the integer form GeoPoint
	 * takes.
	 */
	private int longitude, latitude, size;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 初始化百度MapAPI,必须在setContentView()方法之前
		appData = (AppData) this.getApplicationContext();
		// The BMapManager lives on the application object, so it is created and initialised once
		// per process, and before setContentView inflates the MapView.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init( new AppData.MyGeneralListener());
		}
		setContentView(R.layout.tracking);
		
		deviceinformationsp = getSharedPreferences("deviceinformation", MODE_PRIVATE);
		// 将系统语言转换为接口所需格式
		LanguageStr = Locale.getDefault().getLanguage();
		// Any other language code is passed to the address lookup unchanged.
		if (LanguageStr.equals("zh")) 
			LanguageStr = "zh-CN";
		else if (LanguageStr.equals("en")) 
			LanguageStr = "en-US";	

		// 实例化
		caseData = new CaseData();
		// 初始化
		geoPointList = new ArrayList<GeoPoint>();
		trackingMod = new TrackingModel();
		deviceDetailDAL = new DeviceDetailDAL();
		deviceDetailModel = new DeviceDetailModel();
		getAddress = new GetAddressDAL();
		mPopupW = LayoutInflater.from(this).inflate(R.layout.popwindowlayout_basic, null);
		// 取出数据DeviceID
		deviceIdInt = deviceinformationsp.getInt("DeviceID", -1);
		timeZoneStr = deviceinformationsp.getString("TimeZone", "China Standard Time");
		Log.i("deviceID", deviceIdInt + "");
		res = getResources();
		// getView looks up views inside mPopupW and reads deviceinformationsp, so both must
		// already be set up at this point.
		getView();		
	//   百度地图 
		mapView = (MapView) findViewById(R.id.trackingMapview_baidu);
		// Created on the main thread, so handleMessage runs on the UI thread even though the
		// receiver only posts to it.
		UIChangedHandler = new UIChangedHandler();
		mapView = (MapView) findViewById(R.id.trackingMapview_baidu);	
		mapController= mapView.getController();
		
		// 初始化地图缩放级别
		mapView.getController().setZoom(14);
		mapView.getController().enableClick(true);
		

		mapView.setBuiltInZoomControls(true);
		mapView.setEnabled(true);
		
		
		mLocClient = new LocationClient(getApplicationContext());
		locData = new LocationData();		
			LocationClientOption option = new LocationClientOption();
		 option.setOpenGps(true);//打开GPS
		 option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
		 option.setPriority(LocationClientOption.NetWorkFirst);//设置定位优先级为网络定位优先
		 // Asks for a new phone fix every 5000 ms while the client is started.
		 option.setScanSpan(5000);//扫描间隔时间
		 mLocClient.setLocOption(option);
		// Car markers go in this overlay and the track line goes in graphicsOverlay; both are
		// removed in my-location mode and added back in car mode.
		overlay = new CustomItemizedOverlay(
				getResources().getDrawable(R.drawable.car_27), mapView);
		mapView.getOverlays().add(overlay);
		
		// 定位;
		mLocationOverlay = new MyLocationOverlay(mapView);
		// This overlay is not added to the map here; the my-location button adds it.
		mLocationOverlay.setData(locData);

		
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);

		mLocationOverlay.enableCompass();
		
		mapView.refresh();

		// 获得投射对象
				projection = mapView.getProjection();
				
				// 加入窗口到mapView
				mapView.addView(mPopupW, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT,
						MapView.LayoutParams.WRAP_CONTENT, null,
						MapView.LayoutParams.BOTTOM_CENTER));
				// 窗口不可见
				mPopupW.setVisibility(View.GONE);
				
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(res
				.getText(R.string.app_dialog_getdata));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		// Stays up until the first tracking broadcast dismisses it; it is cancelable, so the user
		// can close it sooner.
		mProgressDialog.show();

		// 返回按钮
		trackingBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 车辆信息点击
		carDetailesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrackingActivity.this,
						DeviceDetailActivity.class);
				startActivity(intent);
			}
		});
		// 指令设置点击
		orderSetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrackingActivity.this, 
						ET100DeviceOrderActivity.class);
				startActivity(intent);
			}
		});
		changeMapTypeBtn = (ImageView) findViewById(R.id.tracking_changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// First click: changeMaptype is false, so the icon becomes maptype, then both
				// flags turn true and the map switches to satellite.
				if(changeMaptype){
				changeMapTypeBtn.setImageResource(R.drawable.satellitemaptype);
				}else{
					changeMapTypeBtn.setImageResource(R.drawable.maptype);
				}
				changeMaptype = !changeMaptype;
				if(!setSatellite){
					setSatellite = true;			
				}else{
					setSatellite = false;
				}
				mapView.setSatellite(setSatellite);
			}
		});
		//得到我的位置
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		MylocationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only in car mode, so repeated clicks do nothing. The empty catch covers a
				// receiver that is not currently registered.
				if(!ismylocation){				
					
					ismylocation = true;
					mapView.getOverlays().add(mLocationOverlay);
					mLocClient.registerLocationListener(myListener);
					mLocClient.start();
					mapView.removeView(mPopupW);
					mapView.getOverlays().remove(overlay);
					mapView.getOverlays().remove(graphicsOverlay);		
					try {		
						unregisterReceiver(trackingRecever);
					} catch (Exception e) {
					}
			}			
		  }
		});
		//得到车的位置
		 CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
		CarlocationBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only in my-location mode. The re-added overlays go to the end of the
				// overlay list.
				if(ismylocation){
					ismylocation = false;
					mapView.getOverlays().remove(mLocationOverlay);
					mapView.getOverlays().add(overlay);
					mapView.getOverlays().add(graphicsOverlay);
					mapView.addView(mPopupW);
					if(mLocClient != null){
						mLocClient.stop();
					}
							// Before any broadcast has arrived the model's coordinates may be
							// missing or unparsable; the exception is swallowed and the map simply
							// does not move.
							try {
								mapController.animateTo(new GeoPoint(
										(int) (Double.parseDouble(trackingMod.latitude) * 1E6), 
										(int) (Double.parseDouble(trackingMod.longitude) * 1E6)));
							} catch (Exception e) {
							}
					// A fresh receiver is registered on each switch back, because the previous one
					// was unregistered when leaving car mode.
					trackingRecever = new TrackingReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking");
					registerReceiver(trackingRecever, filter);
				}
			}
		});
	}

	/**
	 * 画一条线段
	 * @param prepoint 起点
	 * @param nowpoint 终点
	 * @return 线段图形
	 */
	public Graphic drawLine(GeoPoint prepoint, GeoPoint nowpoint) {
		// 在地图上绘制一条线段
		//第一种方法：在地图中，绘制某个图形第一步构建图形
		Geometry lineGeometry = new Geometry();
		// 设置坐标
		GeoPoint[] linePoints = new GeoPoint[2];
		linePoints[0] = prepoint;
		linePoints[1] = nowpoint;
		
		
		//第二步，设置样式
		lineGeometry.setPolyLine(linePoints);
		// The segment is opaque green (RGB 0, 255, 0, alpha 255) and 5 wide.
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		// 设置颜色
		lineColor.red = 0;
		lineColor.green = 255;
		lineColor.blue = 0;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 5);
		// 生成Graphic对象
		Graphic lineGraghic = new Graphic(lineGeometry, lineSymbol);
		return lineGraghic;
	}
	
	

	
	/**
	 * 获得界面控件
	 */
	private void getView() {
		/* tracking界面 */
		trackingLocationAddressTxt = (TextView) findViewById(R.id.trackingLocationAddress);		
		trackingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);
		
		/*百度地图*/
		popDeviceName = (TextView)mPopupW.findViewById(R.id.popcarstatus_name);
		// Shows the literal "DeviceName" when no name is stored.
		popDeviceName.setText(deviceinformationsp.getString("DeviceName","DeviceName"));
		popLocationTime = (TextView) mPopupW.findViewById(R.id.popcarstatus_time);
		popSpeed = (TextView) mPopupW.findViewById(R.id.popcarstatus_speed);
		// Speed and ACC rows are hidden, although setView still fills in their text.
		popSpeed.setVisibility(View.GONE);
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		popAcc.setVisibility(View.GONE);
		popLocationType = (TextView)mPopupW.findViewById(R.id.popcarstatus_locationType);
		

		// 返回按钮
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);
		// 指令按钮与车辆信息按钮
		orderSetBtn = (ImageView) findViewById(R.id.main_title_button_right);
		orderSetBtn.setImageResource(R.drawable.order_btn);
		carDetailesBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);


		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		
		CarlocationBtn= (ImageView) findViewById(R.id.tracking_getCarLocation);
	}

	/**
	 * 设置view数据
	 */
	private void setView() {
		// addressStr may still hold the previous lookup's text, since the lookup for this fix runs
		// in parallel; AsyncGetTrackingAdress sets the label again when it finishes.
		trackingLocationAddressTxt.setText(addressStr);
		// A course of 999 is shown as an LBS fix and any other value as GPS, the same rule the
		// handler uses to pick the marker.
		if (trackingMod.course == 999) {
			popLocationType.setText("定位方式:LBS");
			}else{
			popLocationType.setText("定位方式:GPS");
			}
		popLocationTime.setText(trackingMod.deviceUtcDate);
		// Label, then the speed value, then the unit string, joined with no spaces.
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)+trackingMod.speed+res.getString(R.string.app_unit));
		popAcc.setText("ACC状态: "+caseData.returnStr(TrackingActivity.this,"acc",trackingMod.acc));
	}

	/**
	 * 开启定时器，刷新跟踪数据
	 */
	private void startTimeService() {
		Log.i("MainActivity.startTimeService", "In");
		// The action string matches the one TrackingReceiver filters on.
		timerService = new Intent("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking");
		startService(timerService);
	}

	@Override
	protected void onDestroy() {
		Log.i("Trackinglift", "TrackingActivityonDestroy");
		// timerService is null if onResume never ran.
		if (timerService != null)
			stopService(timerService);		
			if (mLocClient != null) { 
				mLocClient.stop();
			}
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.i("Trackinglift", "TrackingActivityonPause");
		// All three calls share one try, so an unregister failure (for example in my-location
		// mode, where the receiver is already gone) is ignored after the map has been paused and
		// hidden.
		try {
			mapView.onPause();
			mapView.setVisibility(View.INVISIBLE);
			unregisterReceiver(trackingRecever);
		} catch (Exception e) {
		}
	
		if (mLocClient != null) { 
			mLocClient.stop();
		}
		if (timerService != null)
			stopService(timerService);
		super.onPause();
	}
	@Override
	protected void onResume() {
		Log.i("Trackinglift", "TrackingActivityonResume");
		
		// The service is started on every resume and stopped again in onPause.
		startTimeService();
		if(!ismylocation){
		trackingRecever = new TrackingReceiver();
		IntentFilter filter = new IntentFilter();
		filter
				.addAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking");
		registerReceiver(trackingRecever, filter);   		
		}else{
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();
		}
		System.out.println("TrackingActivity --->onResume");
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		Log.i("Trackinglift", "TrackingActivityonSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
		Log.i("Trackinglift", "TrackingActivityonRestoreInstanceState");
	}
	
	
	/**
	 * 获取跟踪数据的广播接收器
	 */
	public class TrackingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
			"com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking")) {
				
				// A missing extra gives 2002; any non-zero value makes the handler show a toast
				// instead of drawing.
				state = intent.getIntExtra("state", 2002);
				bundle = intent.getExtras();
				
		
				// Replaces the shared model that setView, the handler and the address task all
				// read.
				trackingMod = (TrackingModel) bundle
				.getSerializable("TrackingMod");								
				// Each broadcast starts its own lookup off the UI thread.
				new AsyncGetTrackingAdress().execute(0);
				Log.e("trackingMod", ""+trackingMod);
				mProgressDialog.dismiss();
				//刷新页面
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
			}
		}
	}

	class UIChangedHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Status 1 or 2 picks the LBS or GPS icon depending on course. Any other status
				// gets the status_304 icon, and so does a failed fetch, which may carry no fix.
				if (state == 0 && (trackingMod.status == 1 || trackingMod.status == 2)) {
					if (trackingMod.course == 999) {
						IconId =R.drawable.lbsmark;
						
					} else {
						IconId = R.drawable.gpsmark;
					}
				} else {
					
					IconId = R.drawable.status_304;
				}
				
				@SuppressWarnings("deprecation")
				Drawable marker = getResources().getDrawable(IconId);
				// The bounds make the marker 20 pixels wider and 20 pixels taller than its
				// intrinsic size.
				marker.setBounds(0, 0, marker.getIntrinsicWidth() + 20,
								marker.getIntrinsicHeight() + 20);
				
				// The same icon is also decoded as a bitmap and passed to MyOverlayItem.
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), IconId);
				//判断状态
				if (state == 0) {
					// 修改信息窗口
					// 在地图上添加一个标注
					latitude = (int) (Double.parseDouble(trackingMod.latitude) * 1E6);
					longitude = (int) (Double.parseDouble(trackingMod.longitude) * 1E6);

					// 设置GeoPoint
					if (geoPoint == null) {
					 
						overlay.removeAll();
					
						// 纬度＊１Ｅ６
						geoPoint = new GeoPoint(latitude, longitude);						
						
						// 设置窗口不可见先
						if (mPopupW != null) {
							mPopupW.setVisibility(View.GONE);
						}
						// 视图改变后的参数
						MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW
								.getLayoutParams();
						// After the adjustments below, the popup is anchored at the fix with
						// offsets x = -3 and y = -30.
						geoLp.x = 0;
						geoLp.y = 0;
						// 设置真实坐标参数
						geoLp.point = geoPoint;
						// 调整窗口相对标注点的偏移
						geoLp.y -= 30;
						geoLp.x -= 3;
						// 更新信息
						setView();
						// 改变信息窗口参数
						mapView.updateViewLayout(mPopupW, geoLp);
						// 显示信息窗口
						mPopupW.setVisibility(View.VISIBLE);
		
						mapController.animateTo(geoPoint);					
						
						MyOverlayItem overlayItem = new MyOverlayItem(geoPoint, "",
								"", bitmap);
						overlayItem.setMarker(marker);
						overlay.addItem(overlayItem);
						
						// The list grows by one point per successful fix.
						geoPointList.add(geoPoint);
						// 标注位置换了才显示图形达到效果，先换点位置再画图
						mapView.refresh();
						geoPoint = null;
					} 
					size = geoPointList.size();
					// With fewer than two fixes there is nothing to connect, so no line is drawn.
					if (size >= 2) {
						
						graphicsOverlay.setData(drawLine(geoPointList.get(size - 1), geoPointList.get(size - 2)));
						mapView.refresh();						
					}

				} else {
					// CaseData turns the state code into a message. Stopping the service ends
					// updates until the next onResume starts it again.
					toastStr = caseData.returnStr(TrackingActivity.this, "state", state);
					Toast.makeText(TrackingActivity.this, toastStr, Toast.LENGTH_LONG).show();
					stopService(timerService);
				}

			} catch (Exception e) {
				// A parse or layout failure is only logged, and the marker and popup keep their
				// previous state.
				e.printStackTrace();
			}
		}
	}


	/**
	 * 异步加载位置信息
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// 第一个执行方法
			try {
				// The address is looked up from the current model's coordinates in the language
				// format prepared in onCreate, then read back with returnAddress.
				getAddress.getAddressData(TrackingActivity.this,
						trackingMod.latitude, trackingMod.longitude,
						LanguageStr);
				addressStr = getAddress.returnAddress();
			} catch (Exception e) {
				e.printStackTrace();
				addressStr = "";// 查询失败时不再显示上一个位置的地址
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so it can set the address label directly.
			trackingLocationAddressTxt.setText(addressStr);
			super.onPostExecute(result);
		}
	}
	

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location){
			Log.i("location", "location"+location);
			// A null fix is ignored, leaving the overlay and map position unchanged.
			if (location != null){
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius(); 
				locData.direction = location.getDerect(); 
				//更新定位数据
				mLocationOverlay.setData(locData);
				mapView.refresh();
				// Converts the fix to microdegrees and centres the map on the phone's position on
				// every update.
				mapController.animateTo(new GeoPoint(
						(int) (locData.latitude * 1E6),
						(int) (locData.longitude * 1E6)));
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	

}
