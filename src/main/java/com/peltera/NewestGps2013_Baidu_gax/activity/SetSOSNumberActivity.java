/*
 * Screen for adding and deleting the SOS numbers of the device held in AppData, and for querying
 * them only when the device type is ET100. Tapping a list row opens a dialog, and its confirm
 * button stores the input in activity fields, shows a spinner and starts an AsyncTask that sends
 * the command through a DAL object. Unless the DAL returns one of three known error strings, the
 * result is kept as commandID, and AsyncGetResponse polls for the device's reply and shows it in a
 * dialog or a toast. The number fields are shared between the UI callbacks and the background
 * tasks, so they must be set before execute is called.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SOSNumberAddDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SOSNumberDelDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SOSQueryDAL;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设置SOS号码列表
 *
 */
public class SetSOSNumberActivity extends Activity {
	private ListView checkingListView; // 指令列表ListView
	private CheckingListAdapter checkingListAdapter; // 指令列表适配器
	private List<String> data; // 指令列表
	private List<Integer> icon; // 指令列表前面的图标
	/**
	 * The icon and text arrays are parallel by index (0 add, 1 delete, 2 query), and getData
	 * copies them in that order, so a list position matches the case numbers in onItemClick.
	 */
	private static int[] listIcon = new int[] {R.drawable.sosadd_btn,R.drawable.sosdelect_btn,R.drawable.sossearch_btn}; // 列表图标
	private static String[] listText = new String[] {"添加SOS号码","删除SOS号码","查询SOS号码"}; // 列表文字
	private TextView tittleCenterTxt; // 标题栏中间的文字
	private ImageView trackingBackBtn; // 标题栏后退按钮
	private Context context;					// 上下文
	private ImageView titleleftline;
	private AppData appData;					// 程序数据
	private int deviceIDInt;					// 设备ID
	private String deviceType;                  //设备类型
	private SOSNumberAddDAL sosNumberAddDAL;
	private SOSNumberDelDAL sosNumberDelDAL;
	/**
	 * Written by the add, delete and query tasks from their DAL result and read by
	 * AsyncGetResponse for each polling request.
	 */
	private String commandID; 					// 指令需要的ID
	private SOSQueryDAL sosQueryDAL;
	private ProgressDialog mProgressDialogSend;// 发送指令进度条
	/**
	 * Only the query and response dialogs are stored here; the add and delete dialogs use a local
	 * variable of the same name.
	 */
	private Dialog dialog;					//对话框
	private GetResponseDAL getResponseDAL;  //获取设备返回结果
	private Resources res;
	/**
	 * number1 to number4 hold the typed numbers for an add. number11 to number44 hold the slot
	 * flags "1" to "4", or "" when a slot is not chosen, for a delete. All are written on the UI
	 * thread and read in doInBackground.
	 */
	private String number1="",number2="",number3="",number4="",number11="",number22="",number33="",number44="",contentStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		this.setContentView(R.layout.et100deviceorderactivity); // 显示设置界面布局文件
		context = this; // 指定上下文
		checkingListAdapter = new CheckingListAdapter(); // 设置列表适配器
		sosNumberAddDAL = new SOSNumberAddDAL();
		sosNumberDelDAL =new  SOSNumberDelDAL();
		sosQueryDAL = new SOSQueryDAL();
		getResponseDAL = new GetResponseDAL();  //获取设备返回结果
		res = getResources();
		// Must run before setListener and getData, because those use trackingBackBtn and
		// deviceType, which init sets.
		init(); // 初始化
		setListener(); // 设置监听器
		getData(); // 填充列表数据
		// The adapter reads the data and icon lists, so getData has to fill them before this call.
		checkingListView.setAdapter(checkingListAdapter); // 在ListView中应用列表适配器	
		mProgressDialogSend = new ProgressDialog(context); // 进度条
		mProgressDialogSend.setMessage(getString(R.string.app_dialog_sending));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER); // 设置圆周样式
		// Every confirm button shows this spinner, and each task's onPostExecute or
		// AsyncGetResponse dismisses it on every exit path.
		mProgressDialogSend.setCancelable(true); // 可由用户自主取消
		// 设置列表点击事件
		checkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // For devices other than ET100, data has only two rows, so position 2 and the
				 // query case can't be reached.
				 if (position <= data.size() - 1) { // 如果该列表选项存在，再执行操作
					 switch (position) {
					 //添加SOS号码
						case 0:{
							AlertDialogAddSOSNumber();
							break;
						}
						//删除SOS号码
						case 1:{
							AlertDialogDelectSOSNumber();
							break;
						}
						//查询SOS号码
						case 2:{
							AlertDialogQuery();
							break;
						}
					}
				}
			}
		});
	}
	
	// 点击添加SOS号码按钮后弹出对话框
	private void AlertDialogAddSOSNumber() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 引入一个Layout
		View view = View.inflate(this, R.layout.addsosnumber, null);
		TextView textView4 = (TextView)view.findViewById(R.id.number4);
		final EditText  sosnumber1= (EditText)view.findViewById(R.id.sosnumber1);
		final EditText  sosnumber2= (EditText)view.findViewById(R.id.sosnumber2);
		final EditText  sosnumber3= (EditText)view.findViewById(R.id.sosnumber3);
		final EditText  sosnumber4= (EditText)view.findViewById(R.id.sosnumber4);
		// For these ten device types the fourth field and its label are hidden, so sosnumber4
		// stays empty and number4 becomes "".
		if (deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600")
				|| deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06")			
				|| deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B") || deviceType.trim().equals("GT06N")
				|| deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B")){
			sosnumber4.setVisibility(View.GONE);
			textView4.setVisibility(View.GONE);
		}
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				number1 = "";
				number2 = "";
				number3 = "";
				number4 = "";
			    number1 = sosnumber1.getText().toString().trim();
			    number2 = sosnumber2.getText().toString().trim();
			    number3 = sosnumber3.getText().toString().trim();
			    number4 = sosnumber4.getText().toString().trim();
				// The input is rejected if all four fields are empty or if any non-empty field is
				// shorter than 4 characters. For example, "123" is refused, while "1234" with the
				// other slots empty is accepted.
				if ((number1.length()==0)&&(number2.length()==0)&&(number3.length()==0)&&(number4.length()==0)){
					Toast.makeText(context, "请输入您所要设置的SOS号码！", 3000).show();
				}else if((number1.length()!=0&&number1.length()< 4)||(number2.length()!=0&&number2.length()< 4)||(number3.length()!=0&&number3.length()< 4)||(number4.length()!=0&&number4.length()< 4)){
					Toast.makeText(context, "号码输入不符合格式,请重新输入！", 3000).show();
				}else {
					// The fields were assigned above before the task starts, so doInBackground
					// reads the values from this submission.
					new AsyncAddSOS().execute(0); 		
					// This cancels the DialogInterface passed to onClick, not the activity's
					// dialog field.
					dialog.cancel();
					mProgressDialogSend.show();	
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
    class AsyncAddSOS extends AsyncTask<Integer, Integer, String>{
        @Override
    	protected String doInBackground(Integer... arg0){
        	// Runs off the UI thread. It sends the add command with all four numbers, empty ones
        	// included, and then reads the DAL's state string.
        	sosNumberAddDAL.sosNumberAdd(context , deviceIDInt, number1, number2, number3, number4);
        	return sosNumberAddDAL.returnStateStr(context);
        }
        
        @Override
    	protected void onPostExecute(String resultStr){
        	try{
        		// These three strings are treated as failure. Any other string, an empty one
        		// included, is taken as a command ID. A null result throws inside the try and ends
        		// in the "Wrong" toast.
        		if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回")){
        			Toast.makeText(context, resultStr, 5000).show();
        			mProgressDialogSend.dismiss();
        		}else{
        			commandID = resultStr;
        			new AsyncGetResponse().execute(0);
        		}
        	}catch(Exception e){
        		Toast.makeText(context, "Wrong", 5000).show();
        		mProgressDialogSend.dismiss();
        	}
        }
    }
	
	// 点击删除SOS号码按钮后弹出对话框
	private void AlertDialogDelectSOSNumber() {
		// The flags are cleared each time the dialog opens, because the checkboxes come from a
		// newly inflated layout, and values from an earlier dialog would otherwise be sent.
		number11 = "";
		number22 = "";
		number33 = "";
		number44 = "";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 引入一个Layout
		View view = View.inflate(this, R.layout.delectsosnumber, null);
		CheckBox sosnumber1= (CheckBox)view.findViewById(R.id.sosnumber1);
		CheckBox sosnumber2= (CheckBox)view.findViewById(R.id.sosnumber2);
		CheckBox sosnumber3= (CheckBox)view.findViewById(R.id.sosnumber3);
		CheckBox sosnumber4= (CheckBox)view.findViewById(R.id.sosnumber4);
		//勾选第1个SOS
		sosnumber1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					number11 = "1";			
				}else {
					number11 = "";		
				}
		}});
		//勾选第2个SOS
		sosnumber2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					number22 = "2";		
				}else {
					number22 = "";
				}
		}});
		//勾选第3个SOS
		sosnumber3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked){
					number33 = "3";			
				}else {
					number33 = "";
				}
		}});
		//勾选第4个SOS
		sosnumber4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			   if (isChecked){
					number44 = "4";			
				}else {
					number44 = "";
				}
		}});
		// Uses the same device-type list as the add dialog; here only the fourth checkbox is
		// hidden, so number44 stays "".
		if (deviceType.trim().equals("ET100") || deviceType.trim().equals("GT600")
				|| deviceType.trim().equals("GT07") || deviceType.trim().equals("GT06")			
				|| deviceType.trim().equals("GT06A") || deviceType.trim().equals("GT06B") || deviceType.trim().equals("GT06N")
				|| deviceType.trim().equals("GT06M") || deviceType.trim().equals("TR06") || deviceType.trim().equals("TR06B")){
			sosnumber4.setVisibility(View.GONE);
		}
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			
				// At least one slot must be checked before the delete command is sent.
				if ((number11.trim().length()==0)&&(number22.trim().length()==0)
						&&(number33.trim().length() ==0)&&(number44.trim().length() ==0)){
					Toast.makeText(context, "请选择要删除的SOS号码！", 3000).show();
				}else {
					new AsyncDelectSOS().execute(0); 		
					dialog.cancel();
					mProgressDialogSend.show();	
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
    class AsyncDelectSOS extends AsyncTask<Integer, Integer, String>{
        @Override
    	protected String doInBackground(Integer... arg0){
        	// Passes the slot flags rather than phone numbers; empty flags mark slots that are
        	// left untouched.
        	sosNumberDelDAL.sosNumberDel(context , deviceIDInt, number11, number22,number33, number44);
        	return sosNumberDelDAL.returnStateStr(context);
        }
        
        @Override
    	protected void onPostExecute(String resultStr){
        	try{
        		// Handles the result the same way as AsyncAddSOS: the three error strings end the
        		// flow, and anything else becomes commandID for polling.
        		if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回")){
        			Toast.makeText(context, resultStr, 5000).show();
        			mProgressDialogSend.dismiss();
        		}else{
        			commandID = resultStr;
        			new AsyncGetResponse().execute(0);
        		}
        	}catch(Exception e){
        		Toast.makeText(context, "Wrong", 5000).show();
        		mProgressDialogSend.dismiss();
        	}
        }
    }
	
	// 点击查询SOS号码按钮后弹出对话框
	private void AlertDialogQuery() {				
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The query takes no input, so this dialog only asks for confirmation.
		builder.setTitle("您确定要发送查询SOS号码指令吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new AsyncSearchSOS().execute(0); 
				dialog.cancel();
				mProgressDialogSend.show();	
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	//后台获取设备返回结果，最多轮询6次，每次间隔5秒
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... arg0) {
			String result = null;

			// Makes up to six requests and sleeps 5 seconds after each empty answer, the sixth
			// included, so a device that never replies costs about 30 seconds plus request time.
			for (int i = 1; i <= 6; i++) {
				getResponseDAL.getResponse(context, commandID);	
				result = getResponseDAL.returnStateStr(context);
				// The first non-empty reply ends polling at once.
				if (result.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Returns the last reply, which may be empty after six attempts.
			return result;
		}
		
		@Override
		protected void onPostExecute(String resultStr) {
			try {
				// A non-empty reply opens a dialog with its text; an empty one shows the
				// nodevicereturn message instead.
				if (resultStr.trim().length()>0){
					AlertDialogResponseContent(resultStr);
					mProgressDialogSend.dismiss();
				}else{
					Toast
					.makeText(context,
							res.getString(R.string.nodevicereturn),
							5000).show();
					mProgressDialogSend.dismiss();
				}
			} catch (Exception e) {
				Toast.makeText(context, "Wrong", 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	//弹出含有设备返回内容的对话框
	private void AlertDialogResponseContent(String content){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(content);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();
	}
	
	// 初始化
	private void init() {
		// The device ID and type are read once here from the application object, so later changes
		// in AppData aren't seen by this screen.
		appData = (AppData) getApplication(); // 初始化程序数据对象
		deviceIDInt = appData.getDeviceID();	//获得设备ID
		deviceType = appData.getDeviceType();  //获得设备类型
		tittleCenterTxt = (TextView) findViewById(R.id.main_title_textview_center); // 标题
		tittleCenterTxt.setText("SOS号码设置"); // 标题文字
		tittleCenterTxt.setVisibility(View.VISIBLE);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left); // 标题栏后退按钮
		trackingBackBtn.setImageResource(R.drawable.back_btn); // 标题栏后退按钮图片
		trackingBackBtn.setVisibility(View.VISIBLE);
	    checkingListView = (ListView) findViewById(R.id.checkingListView);  	// 初始化主ListView
	}
	
	// 设置监听器
	private void setListener() {
		//后退按钮点击事件
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	/**
	 * 根据设备类型填充列表数据
	 */
	private List<String> getData() {
		data = new ArrayList<String>();
		icon = new ArrayList<Integer>();
		//如果设备类型为ET100，则SOS号码可以查询
		if(deviceType.trim().equals("ET100")){
			data.add(listText[0]);
			data.add(listText[1]);
			data.add(listText[2]);
			icon.add(listIcon[0]);
			icon.add(listIcon[1]);			
			icon.add(listIcon[2]);	
		}else{
			data.add(listText[0]);
			data.add(listText[1]);
			icon.add(listIcon[0]);
			icon.add(listIcon[1]);
		}
		return data;
	}
	
	/**
	 * 指令列表数据适配器
	 *
	 */
	private class CheckingListAdapter extends BaseAdapter {
		/**
		 * Built rows are cached by position and convertView is ignored, so each row is inflated
		 * once and returned unchanged later. Its icon and text are therefore fixed at the data it
		 * first had.
		 */
		private Map<Integer, View> checkingViews = new HashMap<Integer, View>(); // 列表视图集合
		/**
		 * Holds the text of the row most recently built.
		 */
		private String itemStr; // 当前列表数据
		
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View checkingView = checkingViews.get(position);
			
			if (checkingView == null) { // 如果列表中不存在该视图，创建一个新的视图
				checkingView = LayoutInflater.from(SetSOSNumberActivity.this).inflate(R.layout.orderlistitemview, null); // 从布局文件中引入视图
				ImageView imageView = (ImageView) checkingView.findViewById(R.id.itemImage); // 列表前面图标
				// icon and data have the same length, so any position valid for getCount also
				// indexes icon.
				imageView.setImageResource(icon.get(position));
				TextView nameTxt = (TextView) checkingView.findViewById(R.id.nameTxt); // 列表文字
				itemStr = data.get(position).trim();
				nameTxt.setText(itemStr);
			}
			return checkingView;
		}
	}

	//查询SOS号码发送指令后台
	class AsyncSearchSOS extends AsyncTask<Integer, Integer, String>{
        @Override
    	protected String doInBackground(Integer... arg0){
               	
        	// Only the device ID is sent; the numbers come back later through AsyncGetResponse.
        	sosQueryDAL.sosQuery(context , deviceIDInt);
        	return sosQueryDAL.returnStateStr(context);
        }
        
        @Override
    	protected void onPostExecute(String resultStr){
        	try{
        		// Same three-string error check as the add and delete tasks; any other result
        		// starts polling for the device's answer.
        		if(resultStr.trim().equals("设备不在线!")||resultStr.trim().equals("DeviceID无效")||resultStr.trim().equals("设备无返回")){
        			Toast.makeText(context, resultStr, 5000).show();
        			mProgressDialogSend.dismiss();
        		}else{
        			commandID = resultStr;
        			new AsyncGetResponse().execute(0);
        		}
        	}catch(Exception e){
        		Toast.makeText(context, "Wrong", 5000).show();
        		mProgressDialogSend.dismiss();
        	}
        }
    }

}
