/*
 * Shows every device stored locally under this login's key as a marker, with one info window that
 * follows the device at index. onResume rereads the list, rebuilds the markers, clamps index and
 * calls showDevice. The forward and back buttons move index in a circle and call showDevice again.
 * onResume, onPause and onDestroy are passed on to the MapView, and the shared BMapManager is
 * created once and kept in AppData.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;
import com.peltera.NewestGps2013_Baidu_gax.util.CustomItemizedOverlay;
import com.peltera.NewestGps2013_Baidu_gax.util.MyOverlayItem;

import java.util.ArrayList;

/**
 * 类名称：MapLocationActivity
 * 类描述：地图，登录账号下的全部设备标在最后位置上（本地数据库，首页从平台取来存入）；
 * 上一个/下一个在设备间切换，信息窗口显示当前设备的名称、ACC与状态。
 */
public class MapLocationActivity extends Activity {

	private MapView mapView;
	private MapController mapController;
	private CustomItemizedOverlay overlay;
	private View mPopupW;
	private TextView popName, popAcc, popStatus;
	private ImageView changeMapTypeBtn;
	/**
	 * Starts on the normal map; each tap flips the map type and the button icon.
	 */
	private boolean setSatellite = false;

	private DeviceSQLiteDAL deviceSQLiteDAL;
	private CaseData caseData;
	private ArrayList<DeviceStatusModel> deviceList = new ArrayList<DeviceStatusModel>();
	private int index = 0;// 当前显示的设备
	private String userStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 初始化百度MapAPI,必须在setContentView()方法之前
		AppData appData = (AppData) getApplicationContext();
		// Created only when AppData does not hold one yet, so the manager is shared by every map
		// screen.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.map);

		SharedPreferences deviceinformationsp = getSharedPreferences(
				"deviceinformation", Context.MODE_PRIVATE);
		// 与SearchActivity相同的本地库键：ID后接登录类型
		int typeId = deviceinformationsp.getInt("LoginType", 0);
		int ID = typeId == 0 ? deviceinformationsp.getInt("UserID", 0)
				: deviceinformationsp.getInt("DeviceID", 0);
		userStr = String.valueOf(ID) + typeId;
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		caseData = new CaseData();

		((TextView) findViewById(R.id.mapLocationTittle)).setText(R.string.app_map);

		mapView = (MapView) findViewById(R.id.mapview_baidu);
		mapController = mapView.getController();
		// Starts at zoom level 14 with map clicks enabled.
		mapController.setZoom(14);
		mapController.enableClick(true);
		overlay = new CustomItemizedOverlay(getResources().getDrawable(
				R.drawable.car_27), mapView);
		mapView.getOverlays().add(overlay);

		// 信息窗口
		mPopupW = LayoutInflater.from(this).inflate(
				R.layout.maplocation_popwindowlayout_basic, null);
		popName = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_name);
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		popStatus = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_status);
		// The info window is added with no geo point and stays hidden until showDevice places it
		// over a device.
		mapView.addView(mPopupW, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.GONE);

		// 下一个设备
		findViewById(R.id.forwardBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceList.size() == 0)
					return;
				// Wraps to the first device: with 3 devices, index 2 becomes 0.
				index = (index + 1) % deviceList.size();
				showDevice();
			}
		});
		// 上一个设备
		findViewById(R.id.backwardBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceList.size() == 0)
					return;
				// Adding the size first keeps the result from going negative: with 3 devices,
				// index 0 becomes (0 + 3 - 1) % 3 = 2.
				index = (index + deviceList.size() - 1) % deviceList.size();
				showDevice();
			}
		});
		// 普通地图与卫星图切换，按钮图标随之切换
		changeMapTypeBtn = (ImageView) findViewById(R.id.changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSatellite = !setSatellite;
				// The icon shows the type the next tap switches to.
				changeMapTypeBtn.setImageResource(setSatellite ? R.drawable.maptype
						: R.drawable.satellitemaptype);
				mapView.setSatellite(setSatellite);
			}
		});
	}

	// 设备的位置
	private GeoPoint point(DeviceStatusModel device) {
		// The text coordinates are parsed and scaled to integer micro-degrees, so "22.5" becomes
		// 22500000. A value that is not numeric throws NumberFormatException, and nothing here
		// catches it.
		return new GeoPoint((int) (Double.parseDouble(device.lat) * 1E6),
				(int) (Double.parseDouble(device.lng) * 1E6));
	}

	// 地图移到当前设备，信息窗口显示在它上面
	private void showDevice() {
		if (deviceList.size() == 0) {
			mPopupW.setVisibility(View.GONE);
			return;
		}
		DeviceStatusModel device = deviceList.get(index);
		GeoPoint geoPoint = point(device);
		popName.setText(device.name);
		popAcc.setText(getString(R.string.CenterFragment_Acc)
				+ caseData.returnStr(this, "acc", device.acc));
		popStatus.setText(getString(R.string.CenterFragment_Status)
				+ caseData.returnStr(this, "status", device.status));
		// The window is moved to the device's point with its bottom centre on that point, so it
		// sits above the marker.
		mapView.updateViewLayout(mPopupW, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, geoPoint,
				MapView.LayoutParams.BOTTOM_CENTER));
		mPopupW.setVisibility(View.VISIBLE);
		// Pans the map to the device; refresh then redraws it with the updated overlay.
		mapController.animateTo(geoPoint);
		mapView.refresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// 每次显示时重读本地数据库，首页刷新后的位置也就显示出来
		deviceList = deviceSQLiteDAL.getDeviceLocation(this, userStr);
		// The old markers are cleared first, so resuming several times does not stack duplicates.
		overlay.removeAll();
		for (DeviceStatusModel device : deviceList)
			overlay.addItem(new MyOverlayItem(point(device), device.name, "", null));
		// If the list has shrunk, index goes back to the first device so that get(index) stays in
		// range.
		if (index >= deviceList.size())
			index = 0;
		showDevice();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity's own pause, and destroyed before the activity's
		// own destroy.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}
}
