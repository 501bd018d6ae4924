/*
 * Shows a paged alarm list. onCreate picks the query target (typeId and ID), shows the list cached
 * in the local database under the userStr key, then calls loadPage(1). loadPage sets isLoading and
 * starts AsyncWarmList, which fetches the page through WarmListDAL in the background;
 * onPostExecute merges it into warmList and the cache, updates pageNo, isNoMore and the footer
 * text, and refreshes the adapter, which reads warmList directly. Taps on the footer are the only
 * way to load further pages, and isLoading and isNoMore limit this to one request at a time and
 * none past the last page.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.WarmListDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.WarmListSQLiteDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 告警列表界面。
 * 按时间倒序显示告警，每次取一页（AppData.getPageSize()），点列表底部的“更多”取下一页。
 * 上次取到的列表存在本地数据库（WarmListSQLiteDAL），打开时先显示出来。
 * Intent参数"Type"为1时只看当前设备，否则看登录账号下的全部设备。
 */
public class WarmActivity extends Activity {

	private SharedPreferences deviceinformationsp;
	private AppData appData;
	private CaseData caseData;
	private WarmListSQLiteDAL warmListSQLiteDAL;
	private ListView warmListView;
	private WarmListAdapter warmListAdapter;
	private List<WarmListModel> warmList;
	private View loadingView;// 列表底部：更多 / 正在加载 / 没有更多
	private TextView loadingTxt;
	private TextView tittleText;
	private ImageView backBtn;
	private String userStr, timeZoneStr;
	/**
	 * typeId 1 means ID holds the DeviceID and typeId 0 means it holds the UserID; both are sent
	 * to the server unchanged.
	 */
	private int typeId, ID;
	private int pageNo = 1;// 已显示到第几页
	/**
	 * isLoading stays true from loadPage until onPostExecute; isNoMore changes only after a
	 * successful page.
	 */
	private boolean isLoading = false, isNoMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warmlist);

		deviceinformationsp = getSharedPreferences("deviceinformation",
				Context.MODE_PRIVATE);
		appData = (AppData) getApplicationContext();
		caseData = new CaseData();
		warmListSQLiteDAL = new WarmListSQLiteDAL();

		// Type为1（或按设备登录）时查单个设备，TypeID 1；否则查用户的全部设备，TypeID 0
		if (getIntent().getIntExtra("Type", 0) == 1
				|| deviceinformationsp.getInt("LoginType", 0) == 1) {
			typeId = 1;
			ID = deviceinformationsp.getInt("DeviceID", 0);
		} else {
			typeId = 0;
			ID = deviceinformationsp.getInt("UserID", 0);
		}
		timeZoneStr = deviceinformationsp.getString("TimeZone",
				"China Standard Time");
		// 本地缓存的键：ID后接类型，如用户12得"120"
		userStr = String.valueOf(ID) + typeId;

		// Must run before the cache is read, because it creates warmList and the adapter that the
		// next two lines use.
		getView();

		// 先显示上次保存的列表，再向服务器取第一页
		warmList.addAll(warmListSQLiteDAL.selWarm(this, userStr));
		warmListAdapter.notifyDataSetChanged();
		// A successful first page clears the cached rows just shown, so they are replaced rather
		// than duplicated.
		loadPage(1);
	}

	// 控件初始化
	private void getView() {
		tittleText = (TextView) findViewById(R.id.main_title_textview_center);
		tittleText.setText(R.string.app_warmlist);
		tittleText.setVisibility(View.VISIBLE);

		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		// 作为标签页打开时没有返回按钮
		backBtn.setVisibility(getParent() == null ? View.VISIBLE : View.GONE);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		warmListView = (ListView) findViewById(R.id.warmList_ListView);
		loadingView = LayoutInflater.from(this).inflate(R.layout.list_loading,
				null);
		loadingTxt = (TextView) loadingView.findViewById(R.id.loading_textView);
		loadingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps during a request or after the last page do nothing; otherwise the next page
				// loads, e.g. page 3 when pageNo is 2.
				if (!isLoading && !isNoMore) {
					loadPage(pageNo + 1);
				}
			}
		});
		// The footer is added before setAdapter because older Android versions reject
		// addFooterView after an adapter is set.
		warmListView.addFooterView(loadingView);
		warmList = new LinkedList<WarmListModel>();
		warmListAdapter = new WarmListAdapter();
		warmListView.setAdapter(warmListAdapter);
	}

	// 取第page页
	private void loadPage(int page) {
		isLoading = true;
		loadingTxt.setText(R.string.list_loading);
		// A new task is created each time, because an AsyncTask instance can be executed only
		// once.
		new AsyncWarmList().execute(page);
	}

	// 获取告警列表
	class AsyncWarmList extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Kept from doInBackground so onPostExecute knows whether to replace the list (page 1) or
		 * append to it.
		 */
		private int page;
		private ArrayList<WarmListModel> pageList;

		@Override
		protected Integer doInBackground(Integer... params) {
			page = params[0];
			WarmListDAL warmListDAL = new WarmListDAL();
			warmListDAL.getWarmListData(WarmActivity.this, ID, typeId, page,
					appData.getPageSize(), timeZoneStr);
			// 0 means success and 2001 means no data, which becomes an empty page; any other code
			// leaves pageList null and is passed on as the state.
			int state = warmListDAL.returnState();
			if (state == 0) {
				pageList = warmListDAL.returnWarmList();
			} else if (state == 2001) {
				// 没有数据：当作空的一页
				pageList = new ArrayList<WarmListModel>();
				state = 0;
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			isLoading = false;
			// pageList can be null even when state is 0, if returnWarmList yields nothing; that
			// case goes to the error branch.
			if (state == 0 && pageList != null) {
				// 第一页替换列表和本地缓存，之后的页接在后面
				if (page == 1) {
					warmList.clear();
					warmListSQLiteDAL.delWarmList(WarmActivity.this, userStr);
				}
				for (WarmListModel warmListModel : pageList) {
					warmList.add(warmListModel);
					warmListSQLiteDAL.addWarmList(WarmActivity.this,
							warmListModel, userStr);
				}
				// pageNo advances only on success, so after a failed load the next tap requests
				// the same page again.
				pageNo = page;
				// 不满一页说明没有更多数据
				isNoMore = pageList.size() < appData.getPageSize();
				loadingTxt.setText(isNoMore ? R.string.list_nomoredata
						: R.string.list_more);
				warmListAdapter.notifyDataSetChanged();
			} else {
				// On failure the footer goes back to "more" so the user can tap to retry; isNoMore
				// is unchanged.
				loadingTxt.setText(R.string.list_more);
				// 无法解析的返回（网络错误）没有列表
				if (state == 0) {
					Toast.makeText(WarmActivity.this,
							R.string.login_not_connect_host, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Other codes are shown through the state_<code> string resource, or as the
					// bare number if that resource does not exist.
					Toast.makeText(WarmActivity.this,
							caseData.returnStr(WarmActivity.this, "state", state),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	// 告警列表适配器
	private class WarmListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return warmList.size();
		}

		@Override
		public Object getItem(int index) {
			return warmList.get(index);
		}

		@Override
		public long getItemId(int index) {
			// The row position serves as the ID; the list has no stable IDs.
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup viewgroup) {
			WarmView warmView = null;
			// Child views are looked up once per new row view and kept in its tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(WarmActivity.this).inflate(
						R.layout.warmlist_item, null);
				warmView = new WarmView();
				warmView._deviceName = (TextView) convertView
						.findViewById(R.id.warmList_deviceName);
				warmView._deviceModel = (TextView) convertView
						.findViewById(R.id.warmList_deviceModel);
				warmView._notificationType = (TextView) convertView
						.findViewById(R.id.warmList_notificationType);
				warmView._geoName = (TextView) convertView
						.findViewById(R.id.warmList_geoName);
				warmView._deviceDate = (TextView) convertView
						.findViewById(R.id.warmList_deviceDate);
				warmView._createDate = (TextView) convertView
						.findViewById(R.id.warmList_createDate);
				convertView.setTag(warmView);
			} else {
				warmView = (WarmView) convertView.getTag();
			}

			WarmListModel warmListModel = warmList.get(index);
			warmView._deviceName.setText(warmListModel.name);
			warmView._deviceModel.setText(warmListModel.model);
			// 告警类型代码转成文字（warm_status_*）
			warmView._notificationType.setText(caseData.returnStr(
					WarmActivity.this, "warm_status",
					warmListModel.notificationType));
			warmView._geoName.setText(warmListModel.geoName);
			warmView._deviceDate.setText(warmListModel.deviceDate);
			warmView._createDate.setText(warmListModel.createDate);
			return convertView;
		}
	}

	// ViewHolder静态类
	static class WarmView {
		TextView _deviceName;
		TextView _deviceModel;
		TextView _notificationType;
		TextView _geoName;
		TextView _deviceDate;
		TextView _createDate;
	}
}
