/*
 * Copies the current device ID and name from the "deviceinformation" preferences into the shared
 * AppData, then fetches the device details on a background thread to learn its type. Tabs are
 * added only in onPostExecute, after the type is stored, so each tab's activity can read ID, name
 * and type from AppData when it starts. Until the task finishes, the TabHost has no tabs.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

/**
 * 类名称：TrackingTabhostActivity
 * 类描述：当前设备（deviceinformation 中的 DeviceID）的选项卡：跟踪、历史轨迹、报警、设备资料。
 * 不论从设备列表还是搜索进入，都在这里把该设备设为 AppData 的当前设备（ID、名称、类型）。
 */
public class TrackingTabhostActivity extends TabActivity {

	private TabHost tabHost;
	private SharedPreferences deviceinformationsp;
	private AppData appData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trackingtabhost);

		tabHost = getTabHost();
		deviceinformationsp = getSharedPreferences("deviceinformation",
				Context.MODE_PRIVATE);
		appData = (AppData) getApplicationContext();
		// Missing keys give device ID 0 and an empty name.
		appData.setDeviceID(deviceinformationsp.getInt("DeviceID", 0));
		appData.setDeviceName(deviceinformationsp.getString("DeviceName", ""));
		// The ID passed is the one just stored, so the task and AppData refer to the same device.
		new AsyncGetDeviceType().execute(appData.getDeviceID());
	}

	private void addTabs() {
		// 报警只看当前设备
		Intent warm = new Intent(this, WarmActivity.class);
		// Type 1 makes WarmActivity query by DeviceID instead of UserID.
		warm.putExtra("Type", 1);

		addTab("tracking", R.drawable.tracking_tab, R.string.app_tracking,
				new Intent(this, TrackingActivity.class));
		addTab("history", R.drawable.history_tab, R.string.app_deviceshistory,
				new Intent(this, DeviceHistoryTimePickerActivity.class));
		addTab("warm", R.drawable.warn_tab, R.string.app_warmlist, warm);
		addTab("detail", R.drawable.carsstatus_tab, R.string.app_devicesdetail,
				new Intent(this, DeviceDetailActivity.class));

		// Index 0 is the tracking tab, because it is added first.
		tabHost.setCurrentTab(0);
	}

	private void addTab(String tag, int imageId, int textId, Intent content) {
		// Each tab gets its own freshly inflated indicator view; the tag string identifies the tab
		// in the TabHost.
		View view = View.inflate(this, R.layout.tabhost_tab, null);
		((ImageView) view.findViewById(R.id.tabImage)).setImageResource(imageId);
		((TextView) view.findViewById(R.id.tabText)).setText(textId);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(view)
				.setContent(content));
	}

	// 设备类型只在设备资料里有（指令界面按类型列出指令），取到后再加选项卡
	class AsyncGetDeviceType extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {
			// Any failure returns an empty type instead of throwing, so onPostExecute still runs
			// and the tabs are still added.
			try {
				DeviceDetailDAL deviceDetailDAL = new DeviceDetailDAL();
				deviceDetailDAL.getDeviceDetailData(TrackingTabhostActivity.this,
						params[0], deviceinformationsp.getString("TimeZone",
								"China Standard Time"));
				return deviceDetailDAL.returnDeviceDetailModel().type;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}

		@Override
		protected void onPostExecute(String type) {
			// Runs on the UI thread, which is needed because addTabs changes views.
			appData.setDeviceType(type);
			addTabs();
		}
	}
}
