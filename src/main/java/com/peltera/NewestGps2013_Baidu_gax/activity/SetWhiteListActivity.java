/*
 * Lets the user view and edit two device whitelists of five numbers each, shown one at a time in
 * two scroll panels. onCreate shows a progress dialog and starts AsyncGetWhiteList, which fetches
 * both lists for the device ID stored in the "deviceinformation" preferences. It splits each
 * comma-joined string into field values with stringToList and opens the first panel. Each confirm
 * button joins its five trimmed fields into content1 or content2 and sends it as a "WHITELIST1" or
 * "WHITELIST2" command on a background task, whose integer result picks the toast shown.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetWhiteListDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.XiaFaZhiling2DAL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置白名单
 */
public class SetWhiteListActivity extends Activity {
	/**
	 * Set to this activity in initViews, which onCreate runs before it builds the loading dialog
	 * from this field.
	 */
	private Context context;
	/** 白名单相关* */
	private EditText No1, No2, No3, No4, No5, No6, No7, No8, No9, No10;
	private SharedPreferences deviceinformationsp;
	private GetWhiteListDAL getWhiteListDAL;
	private XiaFaZhiling2DAL xiaFaZhiling2DAL;
	/**
	 * Values loaded from the server for panel one and panel two; after stringToList each holds at
	 * least five entries.
	 */
	private List<String> list1, list2;
	/**
	 * Shared by all three tasks: each task dismisses whatever dialog this field holds when it
	 * finishes, which is normally the one assigned just before its execute call.
	 */
	private ProgressDialog progressDialog;
	private String numStr1, numStr2, numStr3, numStr4, numStr5, numStr6,numStr7, numStr8, numStr9, numStr10;
	/**
	 * Written on the UI thread before the send task starts and read by its doInBackground, so the
	 * click handler must fill it before calling execute.
	 */
	private String content1, content2;
	private AsyncSetWhiteList1 asyncSetWhiteList1;
	private AsyncSetWhiteList2 asyncSetWhiteList2;
	private Button butSure1, butSure2;
	
	private ImageView button_Back;
	private TextView textview_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_white_list_layout);
		initTitleMenu();
		initViews();

		// initTitleMenu and initViews must come first, since the dialog below needs context to be
		// set.
		AsyncGetWhiteList asyncGetWhiteList = new AsyncGetWhiteList();
		progressDialog = ProgressDialog
				.show(context,
						"",
						context.getResources()
								.getString(R.string.app_dialog_loading_please_wait));
		asyncGetWhiteList.execute(0);

	}

	private void initViews() {
		context = this;

		butSure1 = (Button) findViewById(R.id.white_button_sure1);
		butSure1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed empty fields still take a slot in the joined text, so each number keeps
				// its position in the list.
				numStr1 = No1.getText().toString().trim();
				numStr2 = No2.getText().toString().trim();
				numStr3 = No3.getText().toString().trim();
				numStr4 = No4.getText().toString().trim();
				numStr5 = No5.getText().toString().trim();
				// For fields "123", "", "456", "", "" this gives "123,,456,,", always five slots
				// separated by four commas.
				content1 = numStr1 + "," + numStr2 + "," + numStr3 + ","
						+ numStr4 + "," + numStr5;
				asyncSetWhiteList1 = new AsyncSetWhiteList1();
				progressDialog = ProgressDialog.show(
						context,
						"",
						context.getResources().getString(
								R.string.app_dialog_loading_please_wait));
				asyncSetWhiteList1.execute(0);
			}
		});
		butSure2 = (Button) findViewById(R.id.white_button_sure2);
		butSure2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				numStr6 = No6.getText().toString().trim();
				numStr7 = No7.getText().toString().trim();
				numStr8 = No8.getText().toString().trim();
				numStr9 = No9.getText().toString().trim();
				numStr10 = No10.getText().toString().trim();
				// Same joining as the first button, for fields six to ten, stored separately so
				// the two lists are sent independently.
				content2 = numStr6 + "," + numStr7 + "," + numStr8 + ","
						+ numStr9 + "," + numStr10;
				asyncSetWhiteList2 = new AsyncSetWhiteList2();
				progressDialog = ProgressDialog.show(
						context,
						"",
						context.getResources().getString(
								R.string.app_dialog_loading_please_wait));
				asyncSetWhiteList2.execute(0);
			}
		});

		No1 = (EditText) findViewById(R.id.white_list_number1);
		No2 = (EditText) findViewById(R.id.white_list_number2);
		No3 = (EditText) findViewById(R.id.white_list_number3);
		No4 = (EditText) findViewById(R.id.white_list_number4);
		No5 = (EditText) findViewById(R.id.white_list_number5);
		No6 = (EditText) findViewById(R.id.white_list_number6);
		No7 = (EditText) findViewById(R.id.white_list_number7);
		No8 = (EditText) findViewById(R.id.white_list_number8);
		No9 = (EditText) findViewById(R.id.white_list_number9);
		No10 = (EditText) findViewById(R.id.white_list_number10);
		// Read by the tasks for "DeviceID" (default 0) and "model" (default -1) each time a
		// request is built.
		deviceinformationsp = this.getSharedPreferences("deviceinformation",
				MODE_PRIVATE);

	}

	// 访问白名单1
	public void clickWhiteList1(View view) {
		// Both panels are looked up on each call; only one is visible at a time.
		ScrollView sv1 = (ScrollView) findViewById(R.id.whiteList_layout1);
		ScrollView sv2 = (ScrollView) findViewById(R.id.whiteList_layout2);

		sv1.setVisibility(View.VISIBLE);
		sv2.setVisibility(View.GONE);

		// list1 is null until the first load finishes, and then holds at least five items. The
		// exception stops filling at that point, leaving the remaining fields unchanged.
		try {
			No1.setText(list1.get(0));
			No2.setText(list1.get(1));
			No3.setText(list1.get(2));
			No4.setText(list1.get(3));
			No5.setText(list1.get(4));
		} catch (Exception e) {
		}
	}

	// 访问白名单2
	public void clickWhiteList2(View view) {
		ScrollView sv1 = (ScrollView) findViewById(R.id.whiteList_layout1);
		ScrollView sv2 = (ScrollView) findViewById(R.id.whiteList_layout2);

		sv2.setVisibility(View.VISIBLE);
		sv1.setVisibility(View.GONE);
		// Fields six to ten are filled only here, so they stay empty until this panel is opened
		// after loading.
		try {
			No6.setText(list2.get(0));
			No7.setText(list2.get(1));
			No8.setText(list2.get(2));
			No9.setText(list2.get(3));
			No10.setText(list2.get(4));
		} catch (Exception e) {
		}
	}
	/** 标题栏菜单 */
	private void initTitleMenu() {
		// Shows the whitelist title; the left image becomes a back arrow that closes this
		// activity.
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(getResources().getString(
				R.string.WhiteList_Whitelist_setting));
		textview_title.setVisibility(View.VISIBLE);

		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);

		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	/**
	 * 字符串转化成集合
	 */
	private List<String> stringToList(String str) {
		// split() drops trailing empty pieces, so "a,,,," yields only ["a"]; the loop below pads
		// the list back to five entries with empty text.
		if (str == null) { // 获取失败时没有白名单
			str = "";
		}
		// For "111,222" the result is ["111","222","","",""]; for null or "" split gives [""],
		// which is then padded to five empty entries. A string with more than five pieces keeps
		// all of them, but only the first five reach the fields.
		String[] list_strs = str.split(",");
		System.out.println("---" + list_strs);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < list_strs.length; i++) {
			list.add(list_strs[i]);
		}
		for (int i = list.size(); i < 5; i++) {
			list.add("");
		}
		return list;

	}

	/** 获取白名单* */
	private class AsyncGetWhiteList extends
			AsyncTask<Integer, Integer, HashMap<String, String>> {

		@Override
		protected HashMap<String, String> doInBackground(Integer... params) {
			// Kept in a field so onPostExecute can read returnState from the same instance after
			// the fetch.
			getWhiteListDAL = new GetWhiteListDAL();
			getWhiteListDAL.getWhiteListData(context,
					deviceinformationsp.getInt("DeviceID", 0));
			return getWhiteListDAL.returnWhiteList();
		}

		@Override
		protected void onPostExecute(HashMap<String, String> result) {
			// The state is only logged; the lists are built from the returned map whatever its
			// value.
			int state = getWhiteListDAL.returnState();
			System.out.println("----" + state);
			String list1Str = result.get("WhiteList1");
			String list2Str = result.get("WhiteList2");
			// A missing "WhiteList1" or "WhiteList2" key gives null here, which stringToList
			// takes as an empty list.
			list1 = stringToList(list1Str);
			list2 = stringToList(list2Str);
			// The view argument is unused, so null only shows panel one and fills fields one to
			// five from list1.
			clickWhiteList1(null);
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/** 设置白名单1 **/
	private class AsyncSetWhiteList1 extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Device ID and model are read from preferences at send time, so the request uses
			// their current values.
			xiaFaZhiling2DAL = new XiaFaZhiling2DAL();
			xiaFaZhiling2DAL.GetXiaFaZhilingData(context,
					deviceinformationsp.getInt("DeviceID", 0), "WHITELIST1",
					content1, deviceinformationsp.getInt("model", -1));
			System.out.println("----"+deviceinformationsp.getInt("DeviceID", 0)+"  WHITELIST1 "+content1+" "+ deviceinformationsp.getInt("model", -1));
			return xiaFaZhiling2DAL.returnaw();
		}

		@Override
		protected void onPostExecute(Integer result) {
			System.out.println("-----ststu" + result);
			// Any result other than 0 counts as success here, including -1, which the second
			// list's task reports differently.
			if (result == 0) {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.LeftFragment_Failure),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.LeftFragment_Success),
						Toast.LENGTH_SHORT).show();
			}
			progressDialog.dismiss();
			super.onPostExecute(result);
		}
	}

	/** 设置白名单2 **/
	private class AsyncSetWhiteList2 extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			xiaFaZhiling2DAL = new XiaFaZhiling2DAL();
			xiaFaZhiling2DAL.GetXiaFaZhilingData(context,
					deviceinformationsp.getInt("DeviceID", 0), "WHITELIST2",
					content2, deviceinformationsp.getInt("model", -1));
			
			System.out.println("----"+deviceinformationsp.getInt("DeviceID", 0)+"  WHITELIST2 "+content2+" "+ deviceinformationsp.getInt("model", -1));
			return xiaFaZhiling2DAL.returnaw();
		}

		@Override
		protected void onPostExecute(Integer result) {
			System.out.println("-----ststu" + result);
			// Three outcomes: 0 shows failure, -1 shows the saved-success message, and any other
			// value, such as 1, shows plain success.
			if (result == 0) {
				Toast.makeText(
						context,
						context.getResources().getString(R.string.LeftFragment_Failure),
						Toast.LENGTH_SHORT).show();
			}else if (result == -1) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.LeftFragment_Saved_Success),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.LeftFragment_Success),
						Toast.LENGTH_SHORT).show();
			}
			// Closes the dialog only after the toast, on the UI thread, for every result value.
			progressDialog.dismiss();
			super.onPostExecute(result);
		}

	}
}
