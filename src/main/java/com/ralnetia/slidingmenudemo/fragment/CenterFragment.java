/*
 * Shows one device's latest reported position on a map as a marker with an info popup, joins the
 * two newest reported points with a green line, and can switch to the phone's own location
 * instead. On creation it builds the map and location client, asks for an email if none is stored,
 * and runs AsyncXiaFaZhiling2, whose results other than 0 and -1 chain into AsyncGetResponse.
 * Position updates arrive as broadcasts to TrackingReceiver while the tracking service started in
 * onResume runs. The receiver stores the new TrackingModel, starts the address lookup and posts to
 * UIChangedHandler, which redraws the map. The ismylocation flag decides which source, receiver or
 * location listener, onResume restarts.
 */
package com.ralnetia.slidingmenudemo.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.activity.BluetToothActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.DeviceDetailActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.DeviceHistoryTimePickerActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.FlipActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.GeoFecneMapSet;
import com.peltera.NewestGps2013_Baidu_gax.activity.SettingActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.SlidingMenuMainActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.StepActivity;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SaveEmailForFindPasswordDAl;
import com.peltera.NewestGps2013_Baidu_gax.logic.XiaFaZhiling2DAL;
import com.peltera.NewestGps2013_Baidu_gax.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;
import com.peltera.NewestGps2013_Baidu_gax.util.CustomItemizedOverlay;
import com.peltera.NewestGps2013_Baidu_gax.util.MyOverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All screen state lives in fields shared by the click listeners, async tasks, receiver and
 * handlers declared inside this class, so they all read and write the same trackingMod, state and
 * view fields.
 */
@SuppressLint("ValidFragment")
public class CenterFragment extends Fragment {
	/**
	 * Task fields are replaced by a fresh instance before each run, because an AsyncTask can
	 * execute only once; the cancel listeners act on whichever instance is current.
	 */
	private AsyncGetResponse asyncGetResponse;
	private AsyncSaveEmailForFindPasswordDAl asyncSaveEmailForFindPasswordDAl;
	private AsyncXiaFaZhiling2 asyncXiaFaZhiling2;
	private Bundle bundle;
	/**
	 * changeMaptype only picks the button icon, while setSatellite is the value passed to the map.
	 */
	private boolean changeMaptype = false;
	/**
	 * True while the map follows the phone's own position, false while it shows the device from
	 * tracking broadcasts; onResume reads it to choose which source to restart.
	 */
	private boolean ismylocation = false;
	private int IconId;
	// 定位相关
	private LocationClient mLocClient = null;
	private LocationData locData = null;
	/**
	 * Registered with mLocClient only when my-location mode is entered, or when the fragment
	 * resumes in that mode.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	public MyLocationOverlay mLocationOverlay = null;
	/**
	 * Cleared after the first tracking broadcast with state 0, so the automatic menu popup and the
	 * spinner dismissal happen once per fragment instance.
	 */
	private boolean isFirst = true;

	private Context context;
	private MapView mapView;

	private boolean setSatellite = false;

	private GetAddressDAL getAddress;
	private XiaFaZhiling2DAL xiaFaZhiling2DAL;
	private GetResponseDAL getResponseDAL;
	private TrackingModel trackingMod;
	private SharedPreferences deviceinformationsp;
	private View mPopupW;
	private CaseData caseData;

	/**
	 * Latest device position in microdegrees (degrees times 1e6), the unit GeoPoint takes; for
	 * example 31.2304 becomes 31230400.
	 */
	private int latitude;
	private int longitude;

	private int size;
	/**
	 * Every point placed since creation, in arrival order; only the last two are used for the
	 * track segment.
	 */
	private List<GeoPoint> geoPointList;
	/**
	 * Set and cleared again inside one UIChangedHandler pass, so the next update builds a new
	 * point.
	 */
	private GeoPoint geoPoint;

	private MapController mapController;
	private CustomItemizedOverlay overlay;
	private GraphicsOverlay graphicsOverlay;

	private TextView trackingLocationAddressTxt;
	private TextView trackingTittleTxt;
	private RelativeLayout maintitlelayout;

	private TextView popStatus;
	private TextView popLocationTime;
	private TextView popSpeed;
	private TextView popAcc;
	private TextView popLocationType;
	private TextView popDeviceName;
	private String addressStr;
	private TextView GPS_Text;
	private TextView GSM_Text;
	private TextView DianLiang_Text;
	private Intent timerService;
	/**
	 * Result code of the last tracking broadcast: 0 means a usable position, any other value is
	 * turned into a message by CaseData and stops the tracking service.
	 */
	private int state;
	private String toastStr;
	/**
	 * Registered on resume or when device mode is re-entered, unregistered on pause or when
	 * my-location mode is entered; unregisterReceiver throws for a receiver that is not
	 * registered, which the surrounding catches ignore.
	 */
	private TrackingReceiver trackingRecever;
	private Resources res;
	private ImageView trackingBackBtn;
	private ImageView deviceListBtn;
	private ImageView carDetailesBtn;
	private ImageView changeMapTypeBtn;
	private ImageView MenuUp_ImageView;
	private ImageView MylocationBtn;
	private ImageView CarlocationBtn;
	private PopupWindow popupWindow;
	/**
	 * The email prompt; a positive save result cancels it.
	 */
	private Dialog dialog;
	private PopupWindow emailWindow;
	private LinearLayout trackingBasicLayout;

	/**
	 * The context given here is kept; when the fragment is created through the no-argument
	 * constructor, onCreateView takes the host activity as context instead.
	 */
	@SuppressLint("ValidFragment")
	public CenterFragment(Context context) {
		super();
		this.context = context;
	}

	public CenterFragment() {
	}

	/**
	 * ShowHandler opens the email dialog and UIChangedHandler applies tracking updates; both are
	 * created in onCreateView, so their messages run on the thread that ran it.
	 */
	private Handler showHandler;
	private Handler UIChangedHandler;
	/**
	 * mProgressDialog covers the command task, the response poll and the first tracking update;
	 * mProgressDialog2 covers the email save.
	 */
	private ProgressDialog mProgressDialog;
	private ProgressDialog mProgressDialog2;
	/**
	 * Device model from preferences, -1 when absent; it is sent with the command and gates the
	 * step and sleep menu entries.
	 */
	private int devicemodel;
	/**
	 * Email typed in the prompt; set just before the save task starts and read by that task in the
	 * background.
	 */
	private String Email;
	/**
	 * Language tag sent with address lookups; only zh and en are widened with a region, so a
	 * French device sends plain fr.
	 */
	private String LanguageStr;
	private SaveEmailForFindPasswordDAl saveEmailForFindPasswordDAl;

	/**
	 * Host activity, used to toggle the left menu; the cast in onCreateView needs the host to be a
	 * SlidingMenuMainActivity.
	 */
	private SlidingMenuMainActivity mActivity = null;

	/**
	 * Builds the screen in one pass: preferences and helpers, then the map and overlays, then the
	 * popup that getView reads, then the click listeners. getView must follow the inflation of
	 * mPopupW because it looks up the pop* views inside it, and the listeners must follow getView
	 * because they use the buttons it binds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tracking, null);

		mActivity = ((SlidingMenuMainActivity)getActivity());
		if (context == null) context = mActivity;// 重建时没有传入的context

		deviceinformationsp = context.getSharedPreferences("deviceinformation",
				Context.MODE_PRIVATE);
		LanguageStr = Locale.getDefault().getLanguage();
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}
		caseData = new CaseData();
		geoPointList = new ArrayList<GeoPoint>();
		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL();
		res = context.getResources();

		saveEmailForFindPasswordDAl = new SaveEmailForFindPasswordDAl();
		asyncSaveEmailForFindPasswordDAl = new AsyncSaveEmailForFindPasswordDAl();
		
		showHandler = new ShowHandler();

		trackingBasicLayout = (LinearLayout) view
				.findViewById(R.id.trackingBasicLayout);
		// A missing or empty stored email opens the prompt at once; an exception while building
		// the dialog is printed and setup continues.
		if ("".equals(deviceinformationsp.getString("Email", ""))) {
			try {
				emailpopoWindow();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		mapView = (MapView) view.findViewById(R.id.trackingMapview_baidu);

		UIChangedHandler = new UIChangedHandler();
		

		mapView = (MapView) view.findViewById(R.id.trackingMapview_baidu);
		mapController = mapView.getController();
		mapView.getController().setZoom(14);
		mapView.getController().enableClick(true);
		mapView.setEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(context);
		locData = new LocationData();
		LocationClientOption mOption = new LocationClientOption();
		mOption.setOpenGps(true);// 打开gps
		mOption.setCoorType("bd09ll"); // 设置坐标类型
		// 设置定位模式
		mOption.setPriority(LocationClientOption.NetWorkFirst);
		// While started, the location client reports every 5000 ms.
		int span = 5000;
		mOption.setScanSpan(span);
		mLocClient.setLocOption(mOption);
		// Only the device marker overlay and the line overlay are added now; mLocationOverlay
		// joins the map only in my-location mode, so the screen starts in device mode.
		overlay = new CustomItemizedOverlay(getResources().getDrawable(
				R.drawable.car_27), mapView);
		mapView.getOverlays().add(overlay);
		mLocationOverlay = new MyLocationOverlay(mapView);
		mLocationOverlay.setData(locData);
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);
		mLocationOverlay.enableCompass();
		mapView.refresh();

		// The popup is added hidden and is anchored to the marker and shown by UIChangedHandler on
		// the first usable position.
		mPopupW = LayoutInflater.from(context).inflate(
				R.layout.popwindowlayout_basic, null);
		mapView.addView(mPopupW, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);
		getView(view);
		asyncGetResponse = new AsyncGetResponse();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog
				.setMessage(res.getText(R.string.app_dialog_getdata));
		// 设置ProgressDialog 的进度条是否不明确
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 是否可以按退回按键取消
		mProgressDialog.setCancelable(true);
		// Backing out of the spinner cancels both the command task and the response poll; a
		// cancelled AsyncTask does not run its onPostExecute, so no result toast appears.
		mProgressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncXiaFaZhiling2.cancel(true);
				asyncGetResponse.cancel(true);
			}
		});

		mProgressDialog2 = new ProgressDialog(context);
		mProgressDialog2.setMessage(res
				.getText(R.string.app_dialog_loading));
		mProgressDialog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog2.setCancelable(true);
		mProgressDialog2.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncSaveEmailForFindPasswordDAl.cancel(true);
			}
		});
		devicemodel = deviceinformationsp.getInt("model", -1);
		// The spinner is dismissed when the command task ends, when a response poll ends, or on
		// the first tracking update with state 0.
		mProgressDialog.show();
		asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
		// Sends the command with code "15" for the stored DeviceID as soon as the screen opens;
		// its result decides whether a response poll follows.
		asyncXiaFaZhiling2.execute();
		
		MenuUp_ImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The up arrow hides while the menu is open; the popup's dismiss listener shows it
				// again.
				MenuUp_ImageView.setVisibility(View.GONE);
				popoFilterMenu();
			}
		});

		// 车辆列表
		trackingBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// popupWindow stays null until the menu has been opened once, and the empty catch
				// covers that case.
				mActivity.showLeftViewToogle();
				try {
					popupWindow.dismiss();
				} catch (Exception e) {
				}
			}
		});
		deviceListBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, R.string.CenterFragment_DeviceList,
						Toast.LENGTH_SHORT).show();
			}
		});
		carDetailesBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						DeviceDetailActivity.class);
				startActivity(intent);
			}
		});
		// 改变地图类型
		changeMapTypeBtn = (ImageView) view
				.findViewById(R.id.tracking_changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both flags start false and flip on every tap, so they stay equal; with satellite
				// on the icon is maptype, with it off satellitemaptype.
				if (changeMaptype == true) {
					changeMapTypeBtn.setImageResource(R.drawable.satellitemaptype);
				} else {
					changeMapTypeBtn.setImageResource(R.drawable.maptype);

				}
				changeMaptype = !changeMaptype;
				if (setSatellite == false) {
					setSatellite = true;
				} else {
					setSatellite = false;
				}
				mapView.setSatellite(setSatellite);
			}
		});
		// 获取我的位置
		MylocationBtn = (ImageView) view.findViewById(R.id.tracking_getMyLocation);
		MylocationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering my-location mode adds the phone position overlay and listener and takes
				// the device popup, marker and line off the map; further taps do nothing while the
				// flag is set.
				if (!ismylocation) {
					ismylocation = true;
					mapView.getOverlays().add(mLocationOverlay);
					mLocClient.registerLocationListener(myListener);
					mLocClient.start();
					mapView.removeView(mPopupW);
					mapView.getOverlays().remove(overlay);
					mapView.getOverlays().remove(graphicsOverlay);
					//点击定位时先注销定位广播，在点击获取车辆位置时重新注册广播
					try {
						context.unregisterReceiver(trackingRecever);
					} catch (Exception e) {
					}
				}
			}
		});

		// 获取车辆位置
		CarlocationBtn = (ImageView) view.findViewById(R.id.tracking_getCarLocation);
		CarlocationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts when leaving my-location mode; it reverses each step of the other
				// button, including re-adding the popup view removed there.
				if (ismylocation) {
					ismylocation = false;
					//点击车辆位置时设置popView的显示内容
					mapView.getOverlays().remove(mLocationOverlay);
					mapView.getOverlays().add(overlay);
					mapView.getOverlays().add(graphicsOverlay);
					mapView.addView(mPopupW);
					if (mLocClient != null)
						mLocClient.stop();
					try{
						// Centres on the last stored device position; if the stored strings do not
						// parse as numbers, the catch leaves the map where it is.
						mapController.animateTo(new GeoPoint(
								(int) (Double.parseDouble(trackingMod.latitude) * 1e6),
								(int) (Double.parseDouble(trackingMod.longitude) * 1e6)));
					}catch(Exception e){}

					// A new receiver is made for each registration, so onPause unregisters the
					// current one.
					trackingRecever = new TrackingReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking");
					context.registerReceiver(trackingRecever, filter);
				}
			}
		});
		return view;
	}

	// 弹出已轨迹，定位等菜单
	@SuppressWarnings("deprecation")
	private void popoFilterMenu() {
		LayoutInflater menuInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popoView = menuInflater.inflate(R.layout.tracking_menu_layout, null, true);
		ImageView down_Btn = (ImageView) popoView.findViewById(R.id.down_Btn);
		down_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		GPS_Text = (TextView) popoView.findViewById(R.id.GPS_Text);
		try {
			// Each text is set in its own try, so one failure does not stop the rest of the menu
			// from being built.
			GPS_Text.setText("" + trackingMod.GPS);
		} catch (Exception e) {
		}
		GSM_Text = (TextView) popoView.findViewById(R.id.GSM_Text);
		try {
			GSM_Text.setText("" + trackingMod.GSM);
		} catch (Exception e) {
		}
		DianLiang_Text = (TextView) popoView.findViewById(R.id.DianLiang_Text);
		try {
			DianLiang_Text.setText("" + trackingMod.Battery + "%");
		} catch (Exception e) {
		}
		RelativeLayout dingwei_RelativeLayout = (RelativeLayout) popoView.findViewById(R.id.dingwei_RelativeLayout);
		dingwei_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reissues the same command as on screen open, using a fresh task because each
				// AsyncTask runs once.
				mProgressDialog.show();
				asyncXiaFaZhiling2 = new AsyncXiaFaZhiling2();
				asyncXiaFaZhiling2.execute();
			}
		});
		// 轨迹
		RelativeLayout zuji_RelativeLayout = (RelativeLayout) popoView.findViewById(R.id.zuji_RelativeLayout);
		zuji_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, DeviceHistoryTimePickerActivity.class);
				context.startActivity(intent);
			}
		});
		// 防盗
		RelativeLayout fangdui_RelativeLayout = (RelativeLayout) popoView
				.findViewById(R.id.fangdui_RelativeLayout);
		fangdui_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BluetToothActivity.class);
				context.startActivity(intent);
			}
		});

		// 翻转
		RelativeLayout shuimian_RelativeLayout = (RelativeLayout) popoView.findViewById(R.id.shuimian_RelativeLayout);
		shuimian_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// setSleepFunction shows a toast and returns false for the models it refuses.
				if(setSleepFunction(devicemodel)){
					Intent intent = new Intent();
					intent.setClass(context, FlipActivity.class);
					context.startActivity(intent);
				}
			}
		});
		// 设置
		RelativeLayout shezhi_RelativeLayout = (RelativeLayout) popoView.findViewById(R.id.shezhi_RelativeLayout);
		shezhi_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, SettingActivity.class);
				context.startActivity(intent);
			}
		});

		// 围栏
		RelativeLayout weilan_RelativeLayout = (RelativeLayout) popoView.findViewById(R.id.weilan_RelativeLayout);
		weilan_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GeoFecneMapSet.class);
				context.startActivity(intent);
			}
		});
		// 计步
		RelativeLayout jibu_RelativeLayout = (RelativeLayout) popoView.findViewById(R.id.jibu_RelativeLayout);
		jibu_RelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(setStepFunction(devicemodel)){
					Intent intent = new Intent();
					intent.setClass(context, StepActivity.class);
					context.startActivity(intent);
				}
			}
		});
		
		// The fence and flip entries are wired but hidden, so they cannot be tapped.
		weilan_RelativeLayout.setVisibility(View.GONE);
		shuimian_RelativeLayout.setVisibility(View.GONE);

		// Full width and one third of the screen height; a 1920-pixel-high screen gives 1920 * 2 /
		// 6 = 640 pixels.
		popupWindow = new PopupWindow(popoView, LayoutParams.FILL_PARENT,getResources().getDisplayMetrics().heightPixels * 2 / 6,true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.newtrackingadress_bg));
		// Not focusable and not closed by outside touches, so the map stays usable while the menu
		// is open; the down button and the left-menu toggle close it.
		popupWindow.setFocusable(false);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				MenuUp_ImageView.setVisibility(View.VISIBLE);
			}
		});
		// The title view only supplies a window token; Gravity.BOTTOM places the menu at the
		// bottom of the screen.
		popupWindow.showAtLocation(trackingTittleTxt, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}
	//计步功能开启
		private boolean setStepFunction(int DeviceModel){
			boolean OpenFunction = false;
			if(DeviceModel == 275){
				Toast.makeText(context, R.string.CenterFragment_function_not_open, Toast.LENGTH_SHORT).show();
			}else {
				OpenFunction = true;
			}
			return OpenFunction;
		}
		
		//睡眠功能开启
		private boolean setSleepFunction(int DeviceModel){
			boolean OpenFunction = false;
			if(DeviceModel == 275){
				Toast.makeText(context, R.string.CenterFragment_function_not_open, Toast.LENGTH_SHORT).show();
			}else if(DeviceModel == 276){
				Toast.makeText(context, R.string.CenterFragment_function_not_open, Toast.LENGTH_SHORT).show();
			}else {
				OpenFunction = true;
			}
			return OpenFunction;
		}

	// 设置安全邮箱弹出窗口
	private void emailpopoWindow() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.emailpopowindow, null);
		TextView email_title = (TextView) view.findViewById(R.id.email_Title);
		final EditText email = (EditText) view.findViewById(R.id.emailEditText);
		Button email_confirm = (Button) view.findViewById(R.id.email_confirm);
		Button email_cancel = (Button) view.findViewById(R.id.email_cancel);
		builder.setView(view);
		email_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if ("".equals(email.getText().toString().trim())) {
					Toast.makeText(context, R.string.retrievepassword_Email_Empty, Toast.LENGTH_SHORT).show();

				} else if (isEmail(email.getText().toString().trim())) {

					// Set before execute, because the background task reads Email.
					Email = email.getText().toString().trim();
					asyncSaveEmailForFindPasswordDAl = new AsyncSaveEmailForFindPasswordDAl();
					asyncSaveEmailForFindPasswordDAl.execute();
					mProgressDialog2.show();
				} else {
					Toast.makeText(context, R.string.retrievepassword_Email_Error, Toast.LENGTH_SHORT).show();
				}
			}
		});

		email_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog = builder.create();
		// Back cannot close the prompt; only the cancel button or a positive save result does.
		dialog.setCancelable(false);
		dialog.show();
	}



	/**
	 * Wraps two points in a single-segment polyline drawn as opaque green, 5 wide;
	 * UIChangedHandler passes the newest point first and the one before it second.
	 */
	public Graphic drawLine(GeoPoint begin, GeoPoint end) {
		Geometry geometry = new Geometry();
		GeoPoint[] gp = new GeoPoint[2];
		gp[0] = begin;
		gp[1] = end;
		geometry.setPolyLine(gp);
		Symbol symbol = new Symbol();
		Symbol.Color color = symbol.new Color();
		color.red = 0;
		color.green = 255;
		color.blue = 0;
		color.alpha = 255;
		symbol.setLineSymbol(color, 5);
		Graphic g = new Graphic(geometry, symbol);
		return g;
	}

	/**
	 * Binds header and popup views, so it must run after mPopupW is inflated. Speed and ACC lines
	 * are hidden here, though setView still fills them.
	 */
	private void getView(View view) {
		// 标题地址、时间、状态等
		trackingLocationAddressTxt = (TextView) view
				.findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt = (TextView) view
				.findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);
		maintitlelayout = (RelativeLayout) view
				.findViewById(R.id.maintitlelayout);
		popDeviceName = (TextView) mPopupW.findViewById(R.id.popcarstatus_name);
		// Shows the literal DeviceName when no name is stored.
		popDeviceName
				.setText(deviceinformationsp.getString("DeviceName", "DeviceName"));
		popLocationTime = (TextView) mPopupW.findViewById(R.id.popcarstatus_time);
		popStatus = (TextView) mPopupW.findViewById(R.id.popcarstatus_status);
		popSpeed = (TextView) mPopupW.findViewById(R.id.popcarstatus_speed);
		popSpeed.setVisibility(View.GONE);
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		popAcc.setVisibility(View.GONE);
		popLocationType = (TextView) mPopupW.findViewById(R.id.popcarstatus_locationType);
		// 标题返回箭头、跟踪箭头
		trackingBackBtn = (ImageView) view.findViewById(R.id.main_title_button_left);
		
		trackingBackBtn.setImageResource(R.drawable.sanjimenu_btn);                                 
		trackingBackBtn.setVisibility(View.VISIBLE);
		deviceListBtn = (ImageView) view.findViewById(R.id.main_title_button_right);
		deviceListBtn.setImageResource(R.drawable.list_old);
		deviceListBtn.setVisibility(View.GONE);
		MenuUp_ImageView = (ImageView) view.findViewById(R.id.MenuUp_ImageView);
		// The detail button is part of the map popup, not the main layout.
		carDetailesBtn = (ImageView) mPopupW.findViewById(R.id.maploc_popcarstatus_btn);
		MylocationBtn = (ImageView) view.findViewById(R.id.tracking_getMyLocation);
		CarlocationBtn = (ImageView) view.findViewById(R.id.tracking_getCarLocation);
	}

	// 设置地图覆盖物信息
	private void setView() {
		trackingLocationAddressTxt.setText(addressStr);

		// A course of 999 selects the LBS label; any other course selects GPS.
		if (trackingMod.course == 999) {
			popLocationType.setText(res.getString(R.string.CenterFragment_LocationType)
					+ res.getString(R.string.CenterFragment_LBS));
		} else {
			popLocationType.setText(res.getString(R.string.CenterFragment_LocationType)
					+ res.getString(R.string.CenterFragment_GPS));// 定位方式
		}
		// CaseData maps the numeric status and acc values to display text.
		popStatus.setText(res.getString(R.string.CenterFragment_Status)
				+ caseData.returnStr(context, "status", trackingMod.status));// 状态

		popLocationTime.setText(res.getString(R.string.CenterFragment_LocationTime)
				+ trackingMod.deviceUtcDate);// 定位时间

		popSpeed.setText(res.getString(R.string.popcarstatus_speed) + trackingMod.speed
				+ res.getString(R.string.app_unit));// 速度

		popAcc.setText(res.getString(R.string.CenterFragment_Acc)
				+ caseData.returnStr(context, "acc", trackingMod.acc));
		
		// The menu texts stay null until popoFilterMenu has run once, hence the checks.
		if(GPS_Text!=null){		
			GPS_Text.setText(""+trackingMod.GPS);
			}
			if(GSM_Text!=null){
			GSM_Text.setText(""+trackingMod.GSM);
			}
			if(DianLiang_Text!=null){
			DianLiang_Text.setText(""+trackingMod.Battery+"%");
			}
	}
	/**
	 * The service is started with the same action string TrackingReceiver filters on, and the
	 * intent is kept so onPause and onDestroy can stop it.
	 */
	private void startTimeService() {
		timerService = new Intent(
				"com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking");
		context.startService(timerService);
	}

	/**
	 * Stops the service and location client and destroys the map; timerService is null only if
	 * onResume never ran.
	 */
	@Override
	public void onDestroy() {
		if ((timerService) != null)
			context.stopService(timerService);
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Map pause and receiver unregistering share one try, so an unregister failure after the
		// map has paused is ignored.
		try {
			mapView.onPause();
			mapView.setVisibility(View.INVISIBLE);
			context.unregisterReceiver(trackingRecever);
		} catch (Exception e) {
		}
		// Both sources are stopped regardless of mode; onResume restarts only the one ismylocation
		// selects.
		if (mLocClient != null)
			mLocClient.stop();
		if (timerService != null) {
			context.stopService(timerService);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if ("".equals(deviceinformationsp.getString("Email", ""))) {
		}

		// The service starts on every resume in either mode, while only the listener for the
		// current mode is registered.
		startTimeService();
		if (!ismylocation) {
			trackingRecever = new TrackingReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking");
			context.registerReceiver(trackingRecever, filter);
		} else {
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();
		}
		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();

		super.onResume();
	}


	/**
	 * Polls up to 12 times, 5 seconds apart, for the reply to the command id in params[0],
	 * stopping at the first answer other than failed. An exception records Error but the loop goes
	 * on; a later failed attempt keeps Error, while a later answer replaces it. With no answer the
	 * task runs about 12 * 5 = 60 seconds.
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		protected String doInBackground(String... params) {
			String awStr = "failed";
			for (int i = 1; i <= 12; i++) {
				try {
					getResponseDAL = new GetResponseDAL();
					getResponseDAL.getResponse(context, params[0]);
					if (getResponseDAL.returnawStr().equals("failed")) {

					} else {
						awStr = getResponseDAL.returnawStr();
						break;
					}

				} catch (Exception ex) {
					awStr = "Error";
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException ex) {

				}
			}
			return awStr;
		}

		/**
		 * Only success, failed and Error get a toast; any other reply just closes the spinner.
		 */
		protected void onPostExecute(String awStr) {
			if (awStr.equals("success")) {
				Toast.makeText(context, R.string.LeftFragment_Success, Toast.LENGTH_SHORT)
						.show();
			} else if (awStr.equals("failed")) {
				Toast.makeText(context, R.string.LeftFragment_Failure, Toast.LENGTH_SHORT)
						.show();
			} else if (awStr.equals("Error")) {
				Toast.makeText(context,
						R.string.LeftFragment_Network_connection_exception, Toast.LENGTH_SHORT)
						.show();
			}
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Looks up a street address for trackingMod.olatitude and olongitude in LanguageStr and writes
	 * it to addressStr, which both onPostExecute and setView show.
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {
		protected String doInBackground(Integer... integer) {
			try {
				getAddress.getAddressData(context, trackingMod.olatitude,
						trackingMod.olongitude, LanguageStr);
				addressStr = getAddress.returnAddress();
			} catch (Exception ex) {
				ex.printStackTrace();
				addressStr = "";// 查询失败时不再显示上一个位置的地址
			}
			return null;
		}

		protected void onPostExecute(String result) {
			trackingLocationAddressTxt.setText(addressStr);
			super.onPostExecute(result);
		}
	}

	/**
	 * Sends command "15" for the stored DeviceID (0 if missing) and returns the DAL's integer
	 * result. 0 and -1 end with a toast; any other value is passed as text to AsyncGetResponse, so
	 * a result of 37 starts a poll for "37".
	 */
	class AsyncXiaFaZhiling2 extends AsyncTask<String, Integer, Integer> {

		protected Integer doInBackground(String... params) {
			xiaFaZhiling2DAL = new XiaFaZhiling2DAL();
			xiaFaZhiling2DAL.GetXiaFaZhilingData(context,deviceinformationsp.getInt("DeviceID", 0),
					"15", "",devicemodel);
			return xiaFaZhiling2DAL.returnaw();
		}

		protected void onPostExecute(Integer awInt) {
			mProgressDialog.dismiss();
			if (awInt == 0) {
				Toast.makeText(context, R.string.LeftFragment_Failure, Toast.LENGTH_SHORT)
						.show();
			} else if (awInt == (-1)) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.LeftFragment_Saved_Success), Toast.LENGTH_SHORT)
						.show();
			} else {
				asyncGetResponse = new AsyncGetResponse();
				asyncGetResponse.execute("" + awInt);
			}
		}
	}

	// 发送邮件和密码
	class AsyncSaveEmailForFindPasswordDAl extends
			AsyncTask<Integer, String, String> {

		/**
		 * Saves Email for the stored UserID (0 if missing) and returns the DAL's state string.
		 */
		@Override
		protected String doInBackground(Integer... params) {
			Log.i("进入线程", "---------");
			saveEmailForFindPasswordDAl = new SaveEmailForFindPasswordDAl();
			saveEmailForFindPasswordDAl.SaveEmailForFindPassword(context,
					deviceinformationsp.getInt("UserID", 0), Email);
			return saveEmailForFindPasswordDAl.returnState();
		}

		@Override
		protected void onPostExecute(String result) {
			// -4 stays when the result is not a number, so no branch matches and only the spinner
			// closes; "12" parses to 12, shows the success text and closes the prompt, while "-3"
			// only shows its own message.
			int State = -4;
			try {
				State = Integer.parseInt(result);
			} catch (Exception e) {
				mProgressDialog2.dismiss();

			}
			if ("0".equals(result)) {
				Toast.makeText(context,
						R.string.CenterFragment_Email_State0,
						Toast.LENGTH_SHORT).show();
			} else if ("-1".equals(result)) {
				Toast.makeText(context,
						R.string.CenterFragment_Email_State_1,
						Toast.LENGTH_SHORT).show();
			} else if ("-2".equals(result)) {
				Toast.makeText(context,
						R.string.CenterFragment_Email_State_2,
						Toast.LENGTH_SHORT).show();
			} else if ("-3".equals(result)) {
				Toast.makeText(context,
						R.string.CenterFragment_Email_State_3,
						Toast.LENGTH_SHORT).show();
			} else if (State > 0) {
				Toast.makeText(context,
						R.string.CenterFragment_Email_State1,
						Toast.LENGTH_SHORT).show();
				dialog.cancel();
			}
			mProgressDialog2.dismiss();
		}
	}

	class AsyncShow extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if ("".equals(deviceinformationsp.getString("Email", ""))) {
				emailpopoWindow();
			}
		}
	}

	/**
	 * Handles broadcasts from the tracking service. State 0 takes the serialized TrackingMod
	 * extra, saves its coordinates and starts the address lookup; every matching broadcast, good
	 * or not, then posts one message to UIChangedHandler.
	 */
	@SuppressWarnings("static-access")
	public class TrackingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking")) {
				// 2002 is used when the broadcast carries no state.
				state = intent.getIntExtra("state", 2002);
				bundle = intent.getExtras();
				if (state == 0) {
					// Each good fix replaces trackingMod, and setView, the menu texts and the map
					// handler all read this latest instance.
					trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");
					AsyncGetTrackingAdress asyncGetTrackingAdress = new AsyncGetTrackingAdress();
					asyncGetTrackingAdress.execute(0);
					Log.e("trackingMod", "" + trackingMod);
					// commit writes the latest coordinates synchronously on this thread.
					deviceinformationsp.edit()
							.putString("Latitude", trackingMod.latitude)
							.putString("Longitude", trackingMod.longitude)
							.commit();

					// On the first usable update the menu opens by itself, but only when an email
					// is already stored.
					if (isFirst) {
						if (!"".equals(deviceinformationsp
								.getString("Email", ""))) {
							MenuUp_ImageView.setVisibility(View.GONE);
							popoFilterMenu();
						}
						isFirst = false;
						mProgressDialog.dismiss();
					}
				}
				// The map update, or the failure toast, runs in UIChangedHandler, which belongs
				// to the thread that created it in onCreateView.
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Opens the email prompt for any message it receives; myThread is its sender.
	 */
	class ShowHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			emailpopoWindow();
		}
	}
	/**
	 * Posts an empty message to showHandler, so the prompt opens on that handler's thread even
	 * when run elsewhere.
	 */
	class myThread implements Runnable {

		public void run() {
			Message message = showHandler.obtainMessage();
			showHandler.sendMessage(message);

		}

	}

	/**
	 * Chooses the marker icon from status and course. For state 0 it places a marker with the
	 * popup at the device position and draws the segment between the two newest points; otherwise
	 * it shows the CaseData text and stops the service. Any exception is printed and the update
	 * skipped.
	 */
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Status 1 or 2 picks the LBS or GPS mark by course; every other status uses
				// status_304.
				if (trackingMod.status == 1 || trackingMod.status == 2 ) {
					if (trackingMod.course == 999) {
						IconId = R.drawable.lbsmark;
					}else {
						IconId = R.drawable.gpsmark;
					}
				} else {
					IconId = R.drawable.status_304;
				}
				Drawable drawable = getResources().getDrawable(IconId);
				// The marker is drawn 20 pixels wider and taller than the icon's own size; a 40x40
				// icon becomes 60x60.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth() + 20,
						drawable.getIntrinsicHeight() + 20);
				Bitmap bitmap = BitmapFactory.decodeResource(context
						.getResources(), IconId);
				if (state == 0) {
					latitude = (int) (Double.parseDouble(trackingMod.latitude) * 1e6);
					longitude = (int) (Double.parseDouble(trackingMod.longitude) * 1e6);
					// geoPoint is cleared at the end of this block, so each update that gets
					// through it adds a marker; removeAll first leaves just the newest marker
					// visible.
					if (geoPoint == null) {
						overlay.removeAll();

						geoPoint = new GeoPoint(latitude, longitude);

						if (mPopupW != null) {
							mPopupW.setVisibility(View.GONE);
						}

						// The popup is anchored at the new point with offsets x = -3 and y = -30.
						MapView.LayoutParams geoLp = (MapView.LayoutParams) mPopupW
								.getLayoutParams();
						geoLp.x = 0;
						geoLp.y = 0;
						geoLp.point = geoPoint;
						geoLp.y -= 30;
						geoLp.x -= 3;
						setView();
						mapView.updateViewLayout(mPopupW, geoLp);
						mPopupW.setVisibility(View.VISIBLE);
						mapController.animateTo(geoPoint);
						MyOverlayItem overlayItem = new MyOverlayItem(geoPoint,
								"", "", bitmap);
						overlayItem.setMarker(drawable);
						overlay.addItem(overlayItem);
						// The list keeps every point, though only one marker stays visible.
						geoPointList.add(geoPoint);
						mapView.refresh();
						geoPoint = null;

					}
					size = geoPointList.size();
					// Needs two points; with points A, B, C received, the segment drawn runs from
					// C to B.
					if (size >= 2) {
						graphicsOverlay.setData(drawLine(geoPointList
								.get(size - 1), geoPointList.get(size - 2)));
						mapView.refresh();
					}
				} else {
					toastStr = caseData.returnStr(context, "state", state);
					Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
					// The service stays stopped until the next onResume starts it.
					context.stopService(timerService);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		/**
		 * Copies each non-null location into the shared locData, pushes it to the position overlay
		 * and centres the map, converting degrees to microdegrees as for device points.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("location", "location" + location);
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			mLocationOverlay.setData(locData);
			mapView.refresh();
			mapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)));

		}

		/**
		 * POI results are not used.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
	
	public boolean isEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
}
