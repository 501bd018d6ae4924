/*
 * Lets the user pick a time zone and a language for the device, then sends both in one request.
 * getView wires the title bar, the two spinners and the confirm button, then starts
 * AsyncGetTimeZone. That task fetches both option lists through GetTimeZoneDAL and fills each
 * spinner with the name fields of its models. Selecting an item stores the value field at the same
 * list position. Confirm joins the language and time-zone values with a comma and sends them
 * through SetTimeZoneDAL under the "LZ" code, reporting the state in a toast. One progressDialog
 * field is reused for the load and for every send.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetTimeZoneDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SetTimeZoneDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceLanguageModel;
import com.peltera.NewestGps2013_Baidu_gax.model.TimeZoneInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeZoneActivity extends Activity {

	private Spinner timezoneSpinner;
	private Spinner languageSpinner;
	private Button sureBut;
	private Context context;
	private TextView titleText;
	private ImageView BackBtn;
	private SetTimeZoneDAL setTimeZoneDAL;
	private ProgressDialog progressDialog;
	/**
	 * The two value fields are set by the spinner listeners and read when confirm is pressed.
	 */
	private String languageValue;
	private String timeZoneValue;
	private String content;
	private AsyncSetTimeZone asyncSetTimeZone;

	private GetTimeZoneDAL getTimeZoneDAL;
	/**
	 * Both lists keep the same order as the spinner items built from them, so a spinner position
	 * indexes straight into the matching list.
	 */
	private ArrayList<TimeZoneInfoModel> timeZoneInfoModelList;
	private ArrayList<DeviceLanguageModel> deviceLanguageModelList;
	private SharedPreferences deviceinformationsp;

	private static final String[] timezone = { "International Date Line West",
			"Coordinated Universal Time", "Hawaii", "Alaska", "Baja California",
			"Pacific Time (US Canada)"

	};
	private static final String[] timezoneNumber = { "-11", "-11", "-10", "-9",
			"-8", "-8"

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.timezone);
		getView();
	}

	private void getView() {
		context = this;
		titleText = (TextView) findViewById(R.id.main_title_textview_center);
		titleText.setText(R.string.TimeZone_Title);
		titleText.setVisibility(View.VISIBLE);
		BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		BackBtn.setImageResource(R.drawable.back_btn);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TimeZoneActivity.this.finish();
			}
		});
		timezoneSpinner = (Spinner) findViewById(R.id.timezoneSpinner);
		languageSpinner = (Spinner) findViewById(R.id.languageSpinner);
		sureBut = (Button) findViewById(R.id.timezone_btn);
		sureBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A value is still null if its listener has not fired, and concatenation then
				// writes the text null into content. For example, values a and b give "a,b".
				content = languageValue + "," + timeZoneValue;
				asyncSetTimeZone = new AsyncSetTimeZone();
				// Overwrites the shared progressDialog field, which the send task's onPostExecute
				// dismisses.
				progressDialog = ProgressDialog
						.show(context, "",
								context.getResources()
										.getString(
												R.string.app_dialog_loading_please_wait));
				asyncSetTimeZone.execute(0);
			}
		});

		timezoneSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// A spinner can report a selection only after it has an adapter, and the
						// adapter is set after this list is assigned.
						timeZoneValue = timeZoneInfoModelList.get(position).TimeZoneValue;
						System.out.println("-----timeZoneValue" + timeZoneValue);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		languageSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						languageValue = deviceLanguageModelList.get(position).LanguageValue;
						System.out.println("-----languageValue" + languageValue);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// AsyncSetTimeZone reads the device ID and model from here, and this is set before the
		// first task starts.
		deviceinformationsp = this.getSharedPreferences("deviceinformation",
				Context.MODE_PRIVATE);
		AsyncGetTimeZone asyncGetTimeZone = new AsyncGetTimeZone();
		// Shown before execute, so the load's onPostExecute has a dialog to dismiss.
		progressDialog = ProgressDialog.show(context, "", context.getResources().getString(
				R.string.app_dialog_loading_please_wait));
		asyncGetTimeZone.execute(0);
	}

	private class AsyncGetTimeZone extends
			AsyncTask<Integer, Integer, HashMap<String, Object>> {

		@Override
		protected HashMap<String, Object> doInBackground(Integer... params) {
			// One getTimeZoneData call yields both lists, which return together in a map under
			// "timeZone" and "language" because doInBackground returns a single value.
			getTimeZoneDAL = new GetTimeZoneDAL();
			getTimeZoneDAL.getTimeZoneData(context);
			ArrayList<TimeZoneInfoModel> timeZoneList = getTimeZoneDAL
					.getTimeZoneList();
			ArrayList<DeviceLanguageModel> languageInfoList = getTimeZoneDAL
					.getLanguageInfoList();
			HashMap<String, Object> languageMap = new HashMap<String, Object>();
			languageMap.put("timeZone", timeZoneList);
			languageMap.put("language", languageInfoList);
			return languageMap;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> languageMap) {
			System.out.println("----" + String.valueOf(timeZoneInfoModelList));
			// These unchecked casts rely on the keys and list types put into the map in
			// doInBackground.
			timeZoneInfoModelList = (ArrayList<TimeZoneInfoModel>) languageMap
					.get("timeZone");
			deviceLanguageModelList = (ArrayList<DeviceLanguageModel>) languageMap
					.get("language");
			List<String> timeZoneList = new ArrayList<String>();
			// Only the names go to the adapter; the value fields stay in the model list for the
			// selection listeners.
			for (int i = 0; i < timeZoneInfoModelList.size(); ++i) {
				timeZoneList
						.add(timeZoneInfoModelList.get(i).TimeZoneName);
			}
			String[] timeZoneItems = new String[timeZoneList.size()];
			timeZoneItems = timeZoneList
					.toArray(timeZoneItems);
			ArrayAdapter<String> timezoneAdapter = new ArrayAdapter<String>(
					context, R.layout.myspinner_item, timeZoneItems);

			timezoneSpinner.setAdapter(timezoneAdapter);

			List<String> languageInfoList = new ArrayList<String>();
			for (int i = 0; i < deviceLanguageModelList.size(); ++i) {
				languageInfoList.add(deviceLanguageModelList.get(i).LanguageName);
			}
			String[] languageItems = new String[languageInfoList.size()];
			languageItems = languageInfoList.toArray(languageItems);
			ArrayAdapter<String> languageAdapter = new ArrayAdapter<String>(
					context, R.layout.myspinner_item, languageItems);

			languageSpinner.setAdapter(languageAdapter);
			// The loading dialog closes only after both spinners have adapters.
			progressDialog.dismiss();
			super.onPostExecute(languageMap);
		}
	}

	private class AsyncSetTimeZone extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			setTimeZoneDAL = new SetTimeZoneDAL();
			// DeviceID falls back to 0 and model to -1 when absent; content carries the language
			// value, a comma and the time-zone value.
			setTimeZoneDAL.getTimeZoneData(context, deviceinformationsp.getInt("DeviceID", 0), "LZ", content, deviceinformationsp.getInt("model", -1));
			System.out.println("----" + deviceinformationsp.getInt("DeviceID", 0) + "  LZ " + content + " " + deviceinformationsp.getInt("model", -1));
			return setTimeZoneDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer statue) {
			System.out.println("----statue" + statue);
			// Here a state of 0 means failure, and any other state shows success.
			if (statue == 0) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.LeftFragment_Failure),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.LeftFragment_Success),
						Toast.LENGTH_SHORT).show();
			}
			// Closes the dialog that the confirm click opened.
			progressDialog.dismiss();
			super.onPostExecute(statue);
		}

	}

}
