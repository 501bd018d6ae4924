/*
 * Lets the user set, close or query a displacement alarm on the device chosen in AppData, through
 * a list of commands and a dialog for each. onCreate builds the list from the device type. Picking
 * a row opens a confirm or input dialog, whose OK button starts an AsyncTask that sends the
 * command through a DAL object. If the DAL's returned string is not one of three error texts, it
 * is stored in commandID and AsyncGetResponse polls for the device's reply. The progress dialog
 * stays open across both tasks and is dismissed wherever the chain ends.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.MovingQueryDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.MovingSetDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.MovingSetOFFDAL;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 
 * 设置位移报警
 * 
 */
public class SetLocationWarningActivity extends Activity
{
	private Context context;
	private GetResponseDAL getResponseDAL;
	/**
	 * commandID is written by whichever command task finishes, then read by AsyncGetResponse;
	 * contentStr is not used here.
	 */
	private String commandID,contentStr;
	/**
	 * Holds only the response dialog; the input and confirm dialogs are locals that shadow this
	 * field.
	 */
	private Dialog dialog;
	private TextView tittleCenterTxt;
	private ImageView titleleftline;
	private ImageView trackingBackBtn;

	private ListView checkingListView;
	private CheckingListAdapter checkingListAdapter;
	/**
	 * Filled by getData; its size sets both the row count and which click positions are acted on.
	 */
	private List<String> data;
	private Resources res;
	/**
	 * Shown right after a command task starts and dismissed in every branch of the task chain's
	 * onPostExecute methods.
	 */
	private ProgressDialog mProgressDialogSend;
	private MovingSetDAL movingSetDAL;
	private MovingSetOFFDAL movingSetOFFDAL;
	private MovingQueryDAL movingQueryDAL;
	
	private AppData appData;
	/**
	 * Read once in init from AppData and passed to every command DAL call.
	 */
	private int deviceIDInt;
	/**
	 * radius is written by the OK handler just before AsyncSettingLocationWarning runs, which
	 * reads it on the background thread; Switch is written by the radio listener.
	 */
	private String radius,Switch;
	
	
	//准备资源文件
	private static int[] icondata= new int[]{R.drawable.locationset_btn,R.drawable.locationclose_btn,R.drawable.locationsearch_btn};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.et100deviceorderactivity);

		context = SetLocationWarningActivity.this;
		checkingListAdapter = new CheckingListAdapter();
		movingSetDAL= new MovingSetDAL();
		movingSetOFFDAL= new MovingSetOFFDAL();
		movingQueryDAL= new MovingQueryDAL();
		getResponseDAL = new GetResponseDAL();
		res = getResources();

		// Order matters: init sets appData, which getData reads, and getData fills data, which the
		// adapter reads once setAdapter runs.
		init();
		setListener();
		getData();

		checkingListView.setAdapter(checkingListAdapter);

		
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		
		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Positions past the end of data are ignored, so a two-row list never reaches case
				// 2.
				if (position <= (data.size() - 1)) {
					switch (position) 
					{
					case 0:
						AlertDialogSettingLocationWarning();
						break;
					case 1:
						AlertDialogCloseLocationWarning();
						break;
					case 2:
						AlertDialogQueryLocationWarning();
						break;
					default:
						break;
					}
				}
			}
		});
	}

	
	/**
	 * Builds the radius input dialog; the radio buttons are hidden, so the user only enters a
	 * radius.
	 */
	private void AlertDialogSettingLocationWarning()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.setlocationwarning, null);
		RadioGroup locationswitch = (RadioGroup)view.findViewById(R.id.locationswitch);
		RadioButton open = (RadioButton)view.findViewById(R.id.open);
		RadioButton close = (RadioButton)view.findViewById(R.id.close);
		final EditText Radius = (EditText)view.findViewById(R.id.HZ);
		open.setVisibility(View.GONE);
		close.setVisibility(View.GONE);
		builder.setView(view);
		builder.setTitle("位移报警设置");
		// The set task does not read Switch; it always sends the fixed value "ON".
		locationswitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				if(open.getId() == checkedId)
				{
					Switch = "ON";
				}else if(close.getId() == checkedId)
				{
					Switch = "OFF";
				}
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Valid radii run from 100 to 1000 inclusive: "50" and "1200" get the range toast,
				// while "100", "500" and "1000" start the task.
				radius = Radius.getText().toString().trim();
				if(radius.length() == 0)
				{
					Toast.makeText(context, "请输入报警位移半径！", 3000).show();
				}else if((Integer.parseInt(radius) <100) || (Integer.parseInt(radius)>1000))
				{
					Toast.makeText(context, "输入的报警位移半径不符合要求！", 3000).show();
				}
				else
				{
					// The task is started before the progress dialog is shown, but its result is
					// only handled on the UI thread, so the dialog is already showing by then.
					new AsyncSettingLocationWarning().execute(0);
					dialog.cancel();
					mProgressDialogSend.show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		
		// Local dialog, distinct from the field, so the response dialog reference is not
		// overwritten here.
		Dialog dialog = builder.create();
		dialog.show();
		
	}
	
	/**
	 * Confirm-only dialog; closing sends no parameters beyond the device id.
	 */
	private void AlertDialogCloseLocationWarning()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确定要发送关闭位移报警指令吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				new AsyncCloseLocationWarning().execute(0);
				dialog.cancel();
				mProgressDialogSend.show();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}
	private void AlertDialogQueryLocationWarning()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("您确定要发送查询位移报警设置指令吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				new AsyncQueryLocationWarning().execute(0);
				dialog.cancel();
				mProgressDialogSend.show();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Shows the device's reply text and keeps a reference in the dialog field.
	 */
	private void AlertDialogResponseContent(String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
		dialog = builder.create();
		dialog.show();
	}

	private void init() 
	{
		// The Application object is cast to AppData, which supplies the device id and, in getData,
		// the device type.
		appData = (AppData) getApplication();
		deviceIDInt = appData.getDeviceID();
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center);
	    tittleCenterTxt.setText("位移报警设置");
	    tittleCenterTxt.setVisibility(View.VISIBLE);

		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);

		checkingListView = (ListView) findViewById(R.id.checkingListView);

	}

	private void setListener() 
	{
		trackingBackBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private List<String> getData() {

		data = new ArrayList<String>();
		// Only a device type of "ET100", after trimming, gets the third query row; any other type
		// gets two rows.
		if(appData.getDeviceType().trim().equals("ET100"))
		{
			data.add("设置位移报警");
			data.add("关闭位移报警");
			data.add("查询位移报警设置");
		}else
		{
			data.add("设置位移报警");
			data.add("关闭位移报警");
		}
		
		return data;
	}

	private class CheckingListAdapter extends BaseAdapter 
	{
		/**
		 * Caches each row view by position and ignores convertView, so each row is inflated and
		 * filled only once and then reused as is.
		 */
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>();

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private String itemStr;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View checkingView = checkingViews.get(position);
			if (checkingView == null) 
			{
				checkingView = LayoutInflater.from(SetLocationWarningActivity.this).inflate(R.layout.orderlistitemview, null);
				ImageView imageView = (ImageView) checkingView.findViewById(R.id.itemImage);
				imageView.setImageResource(icondata[position]);
				TextView nameTxt = (TextView) checkingView.findViewById(R.id.nameTxt);
				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
			}
			return checkingView;
		}
	}
	
	class AsyncCloseLocationWarning extends AsyncTask<Integer, Integer, String>
	{
		@Override
		protected String doInBackground(Integer... arg0) 
		{
			// The DAL call runs on the background thread; its state string is either one of the
			// error texts or the command id used later to poll.
			movingSetOFFDAL.movingSetOFF(context, deviceIDInt);
			return movingSetOFFDAL.returnStateStr(context);
		}

		@Override
		protected void onPostExecute(String resultStr) 
		{
			try
			{
				// A null resultStr makes trim throw, which lands in the catch branch and shows
				// "Wrong".
				if(resultStr.trim().equals("设备不在线!") || resultStr.trim().equals("DeviceID无效") || resultStr.trim().equals("设备无返回"))
				{
					Toast.makeText(context, resultStr, 5000).show();
					mProgressDialogSend.dismiss();
				}else
				{
					// Any other text is taken as the command id; the progress dialog stays open
					// while AsyncGetResponse runs.
					commandID = resultStr;
					new AsyncGetResponse().execute(0);
				}
			}catch (Exception e) 
			{
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String>
	{

		// Polls the device response up to six times, five seconds apart
		@Override
		protected String doInBackground(Integer... arg0) {
			String result = null;
			// An empty result also sleeps on the sixth pass, so an unanswered command takes about
			// 30 seconds of sleep before returning.
			for (int i = 1; i <= 6; i++) 
			{
				getResponseDAL.getResponse(context, commandID);
				result = getResponseDAL.returnStateStr(context);
				// Stops at the first non-empty reply; result keeps the last reply read, which may
				// be empty.
				if (result.trim().length() > 0) 
				{
					break;
				} else 
				{
					try 
					{
						Thread.sleep(5000);
					} catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) 
		{
			try
			{
				// An empty result after all six tries shows the no-return message instead of a
				// dialog.
				if(resultStr.trim().length() > 0)
				{
					AlertDialogResponseContent(resultStr);
					mProgressDialogSend.dismiss();
				}else
				{
					Toast.makeText(context,
							res.getString(R.string.nodevicereturn), 5000).show();
					mProgressDialogSend.dismiss();
				}
			}catch (Exception e) 
			{
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	
	class AsyncQueryLocationWarning extends AsyncTask<Integer, Integer, String>
	{

		@Override
		protected String doInBackground(Integer... arg0) 
		{
			// Same send-then-poll flow as closing, but sends the query command instead.
			movingQueryDAL.movingQuery(context, deviceIDInt);
			return movingQueryDAL.returnStateStr(context);
		}
		
		@Override
		protected void onPostExecute(String resultStr) 
		{
			try
			{
				if(resultStr.trim().equals("设备不在线!") || resultStr.trim().equals("DeviceID无效") || resultStr.trim().equals("设备无返回"))
				{
					Toast.makeText(context, resultStr, 5000).show();
					mProgressDialogSend.dismiss();
				}else
				{
					commandID = resultStr;
					new AsyncGetResponse().execute(0);
				}
			}catch (Exception e) 
			{
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	
	class AsyncSettingLocationWarning extends AsyncTask<Integer, Integer, String>
	{

		@Override
		protected String doInBackground(Integer... arg0) {
			// Sends "ON", the radius entered in the dialog and the fixed value "1" for this
			// device.
			movingSetDAL.movingSet(context, deviceIDInt, "ON", radius, "1");
			return movingSetDAL.returnStateStr(context);
		}
		
		@Override
		protected void onPostExecute(String resultStr) 
		{
			try
			{
				// The same three error texts as the other command tasks end the chain here;
				// anything else is treated as the command id to poll.
				if(resultStr.trim().equals("设备不在线!") || resultStr.trim().equals("DeviceID无效") || resultStr.trim().equals("设备无返回"))
				{
					Toast.makeText(context, resultStr, 5000).show();
					mProgressDialogSend.dismiss();
				}else
				{
					commandID = resultStr;
					new AsyncGetResponse().execute(0);
				}
			}catch (Exception e) 
			{
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
}
