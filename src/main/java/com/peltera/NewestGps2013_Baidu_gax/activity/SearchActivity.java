/*
 * Searches the devices stored on the phone for the signed-in account and lists the matches.
 * onCreate reads the login type and the matching ID from the deviceinformation preferences to
 * build userStr. When the user searches, AsyncSearchData passes that string and the trimmed search
 * text to DeviceSQLiteDAL.searchDevice off the UI thread. The results are copied into
 * searchResultList, the shared list that SearchListAdapter reads to draw its rows. Tapping a row
 * saves that device's id and name to the same preferences for a user login, then opens
 * TrackingTabhostActivity in either case.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchActivity extends Activity {

	private ListView searchResultListView;
	private SearchListAdapter searchListAdapter;
	/**
	 * Backing list for the adapter; it is changed only on the UI thread in onPostExecute and is
	 * cleared before each refill.
	 */
	private List<DeviceStatusModel> searchResultList;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private CaseData caseData;
	private TextView tittleText;

	private EditText searchCondition_Edit;
	private ImageView searchBackBtn, searchSelectBtn;
	private SharedPreferences deviceinformationsp;
	private String userStr, searchStr;
	private int typeId, ID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchlayout);

		deviceinformationsp = getSharedPreferences("deviceinformation",
				Context.MODE_PRIVATE);
		caseData = new CaseData();
		deviceSQLiteDAL = new DeviceSQLiteDAL();

		// LoginType 0 reads UserID and 1 reads DeviceID; any other type leaves ID at its default
		// of 0.
		typeId = deviceinformationsp.getInt("LoginType", 0);

		if (typeId == 0)
			ID = deviceinformationsp.getInt("UserID", 0);
		else if (typeId == 1)
			ID = deviceinformationsp.getInt("DeviceID", 0);

		// Joins ID and typeId with no separator, so ID 25 with typeId 0 gives "250", the second
		// argument later passed to searchDevice.
		userStr = new StringBuilder(String.valueOf(ID)).append(typeId)
				.toString();

		getView();

		// 退出搜索
		searchBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 搜索
		searchSelectBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				searchStr = searchCondition_Edit.getText().toString().trim();
				// An empty or whitespace-only search is rejected with a toast, so searchDevice
				// never receives an empty condition from this screen.
				if (searchStr.length() == 0)
					Toast.makeText(SearchActivity.this,
							R.string.search_condition_null, 5000).show();
				else
					new AsyncSearchData().execute(searchStr, userStr);
			}
		});

		// 跳入单车监控界面
		searchResultListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only a user login stores the chosen device; for a device login the DeviceID
				// already in preferences is left unchanged.
				if (typeId == 0) {
					deviceinformationsp.edit()
							.putInt("DeviceID", searchResultList.get(position).id)
							.putString("DeviceName",
									searchResultList.get(position).name).commit();
				}
				Intent intent = new Intent(SearchActivity.this,
						TrackingTabhostActivity.class);
				startActivity(intent);
			}
		});
	}

	// 控件初始化
	private void getView() {
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_search);
		tittleText.setVisibility(View.VISIBLE);

		searchResultListView = (ListView) findViewById(R.id.searchList_ListView);
		searchResultList = new LinkedList<DeviceStatusModel>();
		searchListAdapter = new SearchListAdapter(this);
		this.searchResultListView.setAdapter(searchListAdapter);

		searchBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		searchBackBtn.setImageResource(R.drawable.back_btn);
		searchBackBtn.setVisibility(View.VISIBLE);

		searchCondition_Edit = (EditText) findViewById(R.id.searchEdit);
		searchSelectBtn = (ImageView) findViewById(R.id.searchImage);
	}

	// 条件查询数据库的车辆信息
	class AsyncSearchData extends
			AsyncTask<String, Integer, ArrayList<DeviceStatusModel>> {
		@Override
		protected ArrayList<DeviceStatusModel> doInBackground(String... params) {
			ArrayList<DeviceStatusModel> searchResultDataList = new ArrayList<DeviceStatusModel>();
			// Any exception from the query is printed and leaves the list empty, which
			// onPostExecute then reports as no result instead of crashing the task.
			try {
				searchResultDataList.clear();
				searchResultDataList.addAll(deviceSQLiteDAL.searchDevice(
						SearchActivity.this, params[0], params[1]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResultDataList;
		}

		@Override
		protected void onPostExecute(
				ArrayList<DeviceStatusModel> searchResultListData) {
			try {
				// The contents are replaced in place because the adapter reads searchResultList
				// directly; notifyDataSetChanged then redraws the rows from the new data.
				searchResultList.clear();
				searchResultList.addAll(searchResultListData);
				searchListAdapter.notifyDataSetChanged();
				if (searchResultList.size() == 0) {
					searchListAdapter.notifyDataSetChanged();
					Toast.makeText(SearchActivity.this,
							R.string.search_result_null, 5000).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 查询结果显示适配器
	private class SearchListAdapter extends BaseAdapter {
		private Context mContext;

		public SearchListAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return searchResultList.size();
		}

		/**
		 * Returns the position rather than the device model; code that needs the device uses
		 * searchResultList.get(position), as the item click does.
		 */
		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewgroup) {
			DevicesView devicesView = null;
			// A row is inflated and its child views cached in a DevicesView tag only when no
			// recycled view is supplied; a recycled row reuses the cached holder, so findViewById
			// runs once per row view.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.devicelist_item, null);
				devicesView = new DevicesView();
				devicesView._deviceName = (TextView) convertView
						.findViewById(R.id.deviceStatus_Name);
				devicesView._deviceCar = (TextView) convertView
						.findViewById(R.id.deviceStatus_Car);
				devicesView._deviceStatus = (TextView) convertView
						.findViewById(R.id.deviceStatus_Status);
				devicesView._deviceImage = (ImageView) convertView
						.findViewById(R.id.deviceStatus_Image);
				convertView.setTag(devicesView);
			} else {
				devicesView = (DevicesView) convertView.getTag();
			}

			// The raw status value is turned into display text by caseData.returnStr with the
			// "status" key; every row shows the same car image whatever its status.
			String statusStr = caseData.returnStr(SearchActivity.this,
					"status", searchResultList.get(index).status);
			devicesView._deviceName.setText(searchResultList.get(index).name);
			devicesView._deviceCar.setText(searchResultList.get(index).car);
			devicesView._deviceStatus.setText(statusStr);
			devicesView._deviceImage.setImageResource(R.drawable.car);
			return convertView;
		}
	}

	// ViewHolder静态类
	static class DevicesView {
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		ImageView _deviceImage;
	}
}
