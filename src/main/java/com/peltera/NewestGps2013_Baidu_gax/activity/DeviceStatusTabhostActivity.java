/*
 * Builds three tab, list and adapter triples indexed by status: 0 for all, 1 for online and 2 for
 * offline. Each adapter reads the local device table keyed by userStr. onCreate fills the lists
 * from local rows first, then AsyncGetDevices fetches from the platform on a background thread. It
 * replaces this login's rows and calls refreshLists on the UI thread, or shows a toast on failure.
 * A device click writes that device's id and name to the shared preferences before it opens the
 * tracking screen.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 类名称：DeviceStatusTabhostActivity
 * 类描述：首页，登录账号下的设备按 全部/在线/离线 三个选项卡列出（按分组展开）。
 * 设备列表从平台取（GetDeviceList），存在本地数据库（DeviceSQLiteDAL），各选项卡从本地数据库读。
 * 点一个设备：设为当前设备，进入该设备的跟踪选项卡（TrackingTabhostActivity）。
 */
public class DeviceStatusTabhostActivity extends TabActivity {

	private TabHost tabHost;
	/**
	 * Read once for the login type and id, and written when a device is clicked.
	 */
	private SharedPreferences deviceinformationsp;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private CaseData caseData;
	private String userStr;
	/**
	 * typeId is the login type from the preferences and ID is the account or device id it selects.
	 * Both are also passed to getDeviceData.
	 */
	private int typeId, ID;
	// 三个选项卡的标题与列表，下标即状态：0全部、1在线、2离线
	private int[] tabTitles = { R.string.app_all, R.string.app_online, R.string.app_offline };
	/**
	 * These three arrays line up with tabTitles, so index i always means the same status in each
	 * of them.
	 */
	private TextView[] tabTexts = new TextView[3];
	private DeviceListAdapter[] adapters = new DeviceListAdapter[3];
	private ExpandableListView[] listViews = new ExpandableListView[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicestatustabhost);

		deviceinformationsp = getSharedPreferences("deviceinformation",
				Context.MODE_PRIVATE);
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		// createDeviceTable is called before any read or write of the local table in this class.
		deviceSQLiteDAL.createDeviceTable(this);
		caseData = new CaseData();

		// 与SearchActivity相同：按账号登录取UserID，按设备登录取DeviceID，本地库的键为ID后接登录类型
		typeId = deviceinformationsp.getInt("LoginType", 0);
		if (typeId == 0)
			ID = deviceinformationsp.getInt("UserID", 0);
		else
			ID = deviceinformationsp.getInt("DeviceID", 0);
		// The local key is the id followed by the type digit, so ID 25 with typeId 0 gives "250".
		userStr = String.valueOf(ID) + typeId;

		// 标题栏：无返回键，右侧为搜索
		((TextView) findViewById(R.id.main_title_textview_center))
				.setText(R.string.app_carsmonitorTittle);
		findViewById(R.id.main_title_button_left).setVisibility(View.GONE);
		// The same listener serves both the search icon and the search text.
		OnClickListener searchListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DeviceStatusTabhostActivity.this,
						SearchActivity.class));
			}
		};
		ImageView searchBtn = (ImageView) findViewById(R.id.main_title_button_right);
		searchBtn.setImageResource(R.drawable.search_btn);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setOnClickListener(searchListener);
		TextView searchTxt = (TextView) findViewById(R.id.main_title_textview_right);
		searchTxt.setText(R.string.app_search);
		searchTxt.setOnClickListener(searchListener);

		tabHost = getTabHost();
		for (int i = 0; i < 3; i++) {
			// A final copy of the loop index for the listeners and the content factory, which run
			// after the loop has finished.
			final int statusInt = i;
			View view = View.inflate(this, R.layout.statustabhost_tab, null);
			tabTexts[i] = (TextView) view.findViewById(R.id.statustabText);
			// The home layout's root must be an ExpandableListView for this cast to succeed.
			listViews[i] = (ExpandableListView) View.inflate(this, R.layout.home, null);
			adapters[i] = new DeviceListAdapter(statusInt);
			listViews[i].setAdapter(adapters[i]);
			listViews[i].setOnChildClickListener(new OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// 设为当前设备，进入其跟踪选项卡（AppData 由 TrackingTabhostActivity 设置）
					DeviceStatusModel device = adapters[statusInt].getChild(
							groupPosition, childPosition);
					// When LoginType is nonzero, this replaces the DeviceID that onCreate read as
					// ID, and a later onCreate will use the new one.
					deviceinformationsp.edit().putInt("DeviceID", device.id)
							.putString("DeviceName", device.name).commit();
					startActivity(new Intent(DeviceStatusTabhostActivity.this,
							TrackingTabhostActivity.class));
					// Returning true marks the click as handled.
					return true;
				}
			});
			// The tab tag is the status index as text. The factory returns the list that was built
			// in this pass of the loop.
			tabHost.addTab(tabHost.newTabSpec(String.valueOf(i))
					.setIndicator(view).setContent(new TabContentFactory() {
						@Override
						public View createTabContent(String tag) {
							return listViews[statusInt];
						}
					}));
		}
		tabHost.setCurrentTab(0);

		// 先显示本地已有的设备，再从平台刷新
		refreshLists();
		new AsyncGetDevices().execute();
	}

	/**
	 * 从本地数据库重读三个列表，选项卡标题带上设备数
	 */
	private void refreshLists() {
		for (int i = 0; i < 3; i++) {
			// Shows the title text followed by the device count for this status, for example "(3)"
			// after the title when there are three devices.
			tabTexts[i].setText(getString(tabTitles[i]) + "("
					+ deviceSQLiteDAL.selDeviceByDeviceStatus(this, userStr, i) + ")");
			// Groups are expanded only after load, because expandGroup works on the group
			// positions that load has just rebuilt.
			adapters[i].load();
			for (int g = 0; g < adapters[i].getGroupCount(); g++)
				listViews[i].expandGroup(g);
		}
	}

	// 从平台取设备列表，替换本地数据库中本次登录的设备
	class AsyncGetDevices extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				DeviceDAL deviceDAL = new DeviceDAL();
				deviceDAL.getDeviceData(DeviceStatusTabhostActivity.this, ID,
						typeId, true);
				// The check comes before the delete, so a failed fetch leaves the local rows as
				// they were and only the toast appears.
				if (deviceDAL.returnState() != 0)
					return false;
				ArrayList<DeviceStatusModel> list = deviceDAL.returnDeviceList();
				// All rows under this userStr are removed and the fetched list is written back.
				// Rows stored under other keys are kept.
				deviceSQLiteDAL.delDeviceByUserStr(DeviceStatusTabhostActivity.this, userStr);
				for (DeviceStatusModel device : list)
					deviceSQLiteDAL.addDevices(DeviceStatusTabhostActivity.this,
							device, userStr);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// Runs on the UI thread, so the lists and tab titles can be updated here.
			if (ok)
				refreshLists();
			else
				Toast.makeText(DeviceStatusTabhostActivity.this,
						R.string.app_netconnect_error, Toast.LENGTH_SHORT).show();
		}
	}

	// 一个选项卡的列表：组为设备的分组，子项为该组中此状态的设备
	private class DeviceListAdapter extends BaseExpandableListAdapter {
		/**
		 * The status this tab filters on, passed to the per-group query.
		 */
		private int statusInt;
		private List<Integer> groupIDs = new ArrayList<Integer>();
		private List<ArrayList<DeviceStatusModel>> devices = new ArrayList<ArrayList<DeviceStatusModel>>();

		public DeviceListAdapter(int statusInt) {
			this.statusInt = statusInt;
		}

		public void load() {
			// Group ids are taken from every device, whatever its status, so a tab can show a
			// group with no children. For example, a group that only has offline devices shows
			// "(0)" in the online tab. The LinkedHashSet drops duplicates and keeps first-seen
			// order.
			LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>();
			for (DeviceStatusModel device : deviceSQLiteDAL.getDeviceLocation(
					DeviceStatusTabhostActivity.this, userStr))
				ids.add(device.groupID);
			// Both lists are cleared and filled together, so position g in devices always belongs
			// to groupIDs[g].
			groupIDs.clear();
			devices.clear();
			for (int groupID : ids) {
				groupIDs.add(groupID);
				devices.add(deviceSQLiteDAL.selDeviceByGroupIDAndStatusInt(
						DeviceStatusTabhostActivity.this, groupID, statusInt, userStr));
			}
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return groupIDs.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return devices.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupIDs.get(groupPosition);
		}

		@Override
		public DeviceStatusModel getChild(int groupPosition, int childPosition) {
			return devices.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions, and hasStableIds returns false to match.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled row is refilled on every call, so each text is set each time.
			if (convertView == null)
				convertView = LayoutInflater.from(DeviceStatusTabhostActivity.this)
						.inflate(R.layout.grouplist_item, null);
			// 平台只给分组ID，没有分组名：0为默认分组
			int groupID = groupIDs.get(groupPosition);
			((TextView) convertView.findViewById(R.id.group_Name)).setText((groupID == 0
					? getString(R.string.app_defaultgroup) : String.valueOf(groupID))
					+ "(" + getChildrenCount(groupPosition) + ")");
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(DeviceStatusTabhostActivity.this)
						.inflate(R.layout.devicelist_item, null);
			DeviceStatusModel device = getChild(groupPosition, childPosition);
			((TextView) convertView.findViewById(R.id.deviceStatus_Name)).setText(device.name);
			((TextView) convertView.findViewById(R.id.deviceStatus_Car)).setText(device.car);
			((TextView) convertView.findViewById(R.id.deviceStatus_Status)).setText(caseData
					.returnStr(DeviceStatusTabhostActivity.this, "status", device.status));
			((ImageView) convertView.findViewById(R.id.deviceStatus_Image))
					.setImageResource(R.drawable.car);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
