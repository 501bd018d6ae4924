/*
 * Lets the user turn Bluetooth on or off, list either nearby devices found by discovery or already
 * bonded devices in one list, and act on a tapped row. connectType records which button last
 * filled the list, and the tap handler reads it to choose between bonding through a reflected
 * createBond call and handing the device to BluetToothService. A BroadcastReceiver, registered in
 * onResume and unregistered in onPause, feeds discovery results into arrayAdapter and the static
 * BluetToothMaps, which keeps each address to one row. Switching Bluetooth on or off also sends a
 * "16" command with the stored DeviceID through AsyncXiaFaZhiling. AcceptThread listens for one
 * incoming RFCOMM connection under a UUID built from phone identifiers, and background results
 * reach the screen as toasts through AsyncToastMakeText.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.XiaFaZhilingDAL;
import com.peltera.NewestGps2013_Baidu_gax.service.BluetToothService;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BluetToothActivity extends Activity{
	
	private Context context;
	private Resources res;
	private AppData appData;
	private SharedPreferences deviceinformationsp;
	private ProgressDialog mProgressDialogSend;
	/**
	 * Stays "" until a search button is pressed: SearchBluetTooth sets "visiable" and
	 * SearchBondedDevices sets "connected". While it is still "", tapping a row does nothing.
	 */
	private String connectType = "";
	private GetResponseDAL getResponseDAL;
	/**
	 * Created once in onCreate. Cancelling mProgressDialogSend cancels this task.
	 */
	private AsyncGetResponse asyncGetResponse;
	private ListView listView;
	/**
	 * Every row is "name\naddress". The tap handler splits on "\n" and takes index 1 as the device
	 * address, so any new row format must keep the address second.
	 */
	private ArrayAdapter arrayAdapter;
	private BluetoothAdapter bluetoothAdapter;
	private BroadcastReceiver broadcastReceiver;
	private XiaFaZhilingDAL xiaFaZhilingDAL;
	/**
	 * Holds the current listener so that a new button press or onDestroy can close it before
	 * anything else happens.
	 */
	private AcceptThread acceptThread;
	/**
	 * A new instance is assigned before each execute, because one AsyncTask instance can be
	 * executed only once.
	 */
	AsyncToastMakeText asyncToastMakeText = new AsyncToastMakeText();
	//控件
	private TextView TittleTxt;
	private Button OpenBluetTooth,CloseBluetTooth,SearchBluetTooth,StopWarning,SearchBondedDevices,BluetoothServerSocket,BluetoothSocket;
	private ImageView leftImageView;
	//存储搜索蓝牙信息
	public static Map<String, String> BluetToothMaps = new HashMap<String, String>();
	private static final String TAG = "BluetToothActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws when the feature
		// is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bluettoothactivity_view);
		
		context = this;
		// The cast only works if the manifest's application class is AppData. Otherwise it throws
		// ClassCastException here.
		appData = (AppData) getApplicationContext();
		res = context.getResources();
		// Supplies "DeviceID", defaulting to 0, for the command sent by AsyncXiaFaZhiling.
		deviceinformationsp = getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);
		
		asyncGetResponse = new AsyncGetResponse();
		
		mProgressDialogSend = new ProgressDialog(context);
		mProgressDialogSend.setMessage(res.getString(R.string.app_dialog_loading_please_wait));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogSend.setCancelable(true);
		mProgressDialogSend.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncGetResponse.cancel(true);
			}
		});
		
		
		// The listeners set up here rely on bluetoothAdapter, which is assigned by the next call.
		// They can only fire after onCreate returns, so by then it is set.
		GetView();
		InitiBluetTooth();
		
	}
	public void GetView(){
		//头栏
		TittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		TittleTxt.setText(R.string.BluetTooth_title);
		TittleTxt.setVisibility(View.VISIBLE);

		leftImageView = (ImageView) findViewById(R.id.main_title_button_left);
		leftImageView.setImageResource(R.drawable.back_btn);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		
		//ListView
		listView = (ListView) findViewById(R.id.ListView);
		arrayAdapter = new  ArrayAdapter<String>(this,android.R.layout.simple_expandable_list_item_1);
		listView.setAdapter(arrayAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {  	  
            	if(connectType.equals("visiable")){
            		// For a row "Phone\n" followed by an address, str[0] is "Phone" and str[1] is
            		// the address passed to getRemoteDevice.
            		String[] str = arrayAdapter.getItem(index).toString().split("\n");
            		Toast.makeText(context, res.getString(R.string.BluetTooth_Pair)+str[0], Toast.LENGTH_SHORT).show();
            		BluetoothDevice mmDevice = appData.getBlueTooth().getRemoteDevice(str[1]);
            		try {
            			@SuppressWarnings("rawtypes")
            			Method createBondMethod = mmDevice.getClass().getMethod("createBond");
            			try {
	            			@SuppressWarnings("unused")
	            			Boolean returnValue = (Boolean) createBondMethod.invoke(mmDevice);
            			} catch (Exception e) {
						}
            		} catch (NoSuchMethodException e) {
            			e.printStackTrace();
            		}
            	}else if(connectType.equals("connected")){
	            	String[] str = arrayAdapter.getItem(index).toString().split("\n");
	            	Toast.makeText(context, res.getString(R.string.BluetTooth_Connection)+str[0], Toast.LENGTH_SHORT).show();
	            	BluetoothDevice mmDevice = appData.getBlueTooth().getRemoteDevice(str[1]);
					Log.i("BluetTooth", "mmDevice.getBondState()="+mmDevice.getBondState());
					// The connection is handed to the service only when the device is not
					// mid-bonding. Discovery is stopped first, and the try covers bluetoothAdapter
					// being null on a phone without Bluetooth.
					if(!(mmDevice.getBondState() == BluetoothDevice.BOND_BONDING)){
						try {bluetoothAdapter.cancelDiscovery();} catch (Exception e) {}
						Intent intent = new Intent();
						intent.setClass(context, BluetToothService.class);
						// "Flag" selects the service action. The device travels both as a
						// parcelable extra and through appData.
						intent.putExtra("Flag", "ConnectThread");
						intent.putExtra("BluetoothDevice", mmDevice);
						appData.setBluetoothDevice(mmDevice);
						context.startService(intent);
						Log.i("BluetTooth", "startService");
					}
            	}
            }  
        });  
		//启用蓝牙
		OpenBluetTooth = (Button) findViewById(R.id.OpenBluetTooth);
		OpenBluetTooth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appData.getBlueTooth().isEnabled()==false){
					// enable() only starts turning the adapter on and returns before it is on. The
					// "16","1" command is sent at the same time, without waiting for the adapter.
					appData.getBlueTooth().enable();
					// params[0]="16" and params[1]="1" reach GetXiaFaZhilingData together with the
					// stored DeviceID.
					new AsyncXiaFaZhiling().execute("16","1");
				}
			}
		});
		//关闭蓝牙
		CloseBluetTooth = (Button) findViewById(R.id.CloseBluetTooth);
		CloseBluetTooth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appData.getBlueTooth().isEnabled()!=false){
					appData.getBlueTooth().disable();
					// Mirrors the open button with "0", then stops BluetToothService.
					new AsyncXiaFaZhiling().execute("16","0");
					//关闭Service
					Intent intent = new Intent();
					intent.setClass(context, BluetToothService.class);
					context.stopService(intent);
				}
			}
		});
		//搜索蓝牙
		SearchBluetTooth = (Button) findViewById(R.id.SearchBluetTooth);
		SearchBluetTooth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(appData.getBlueTooth().isEnabled()==true){
					connectType = "visiable";
					arrayAdapter.clear();
					BluetToothMaps.clear();
					Log.i("BluetTooth", "isDiscovering="+appData.getBlueTooth().isDiscovering());
					// If a scan is already running, the list is still cleared, and results from
					// that running scan keep arriving through the receiver.
					if(appData.getBlueTooth().isDiscovering()==false){
						appData.getBlueTooth().startDiscovery();
					}
				}else{
					Toast.makeText(context, res.getString(R.string.BluetTooth_Open), Toast.LENGTH_SHORT).show();
				}
			}
		});
		//停止防丢器警报
		StopWarning = (Button) findViewById(R.id.StopWarning);
		StopWarning.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, BluetToothService.class);
				intent.putExtra("Flag", "StopWarning");
				// startService delivers the intent to the service whether or not it is already
				// running.
				context.startService(intent);
			}
		});
		//搜索已配对蓝牙
		SearchBondedDevices = (Button) findViewById(R.id.SearchBondedDevices);
		SearchBondedDevices.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				connectType = "connected";
				arrayAdapter.clear();
				BluetToothMaps.clear();
				// If Bluetooth is off, this set is empty, so the "none" toast below appears.
				Set<BluetoothDevice> pairedDevices = appData.getBlueTooth().getBondedDevices();
	            if (pairedDevices.size() > 0) {
	                for (BluetoothDevice device : pairedDevices) {
	                	arrayAdapter.add(device.getName() + "\n" + device.getAddress());
	                }
                   arrayAdapter.notifyDataSetChanged();
                 }else{
                	 Toast.makeText(context, res.getString(R.string.BluetTooth_null), Toast.LENGTH_SHORT).show();
                 }
			}
		});
		BluetoothServerSocket = (Button) findViewById(R.id.BluetoothServerSocket);
		BluetoothServerSocket.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 再次启动前先关闭上一次的监听
				if (acceptThread != null) {
					acceptThread.cancel();
				}
				// The constructor opens the RFCOMM listener right away on the UI thread. Only the
				// blocking accept runs on the new thread.
				acceptThread = new AcceptThread();
				acceptThread.start();
			}
		});
		BluetoothSocket = (Button) findViewById(R.id.BluetoothSocket);
		BluetoothSocket.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	//初始化蓝牙
	public void InitiBluetTooth(){
		
		// Code that uses bluetoothAdapter directly, such as cancelDiscovery, depends on this
		// having run. Other Bluetooth calls go through appData.getBlueTooth().
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
        // A null adapter means the phone has no Bluetooth. The activity only shows a toast and
        // stays open.
        if (bluetoothAdapter == null) {
            Toast.makeText(context, res.getString(R.string.BluetTooth_no_Bluetooth), Toast.LENGTH_SHORT).show();
        }
	}
    //提示信息
    public void TipsAlertDialog(String TipsString) {
		// Shows a modal message that only its single button can close. The receiver calls it when
		// the disconnect broadcast arrives.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setMessage(TipsString);
		builder.setTitle(res.getString(R.string.BluetTooth_Prompt));
		builder.setPositiveButton(res.getString(R.string.BluetTooth_Determine),
			new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
	
				}
			});
		builder.create().show();
		builder.create().dismiss();
	}

    @Override
	protected void onResume() {
		
    	// A fresh receiver is created on each resume and paired with the unregister in onPause.
    	// Discovery results and disconnect notices are therefore handled only while the activity
    	// is in the foreground.
    	broadcastReceiver = new BluetToothReceiver();
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(BluetoothDevice.ACTION_FOUND);//用BroadcastReceiver来取得搜索结果
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // This action is sent from outside this class and makes the receiver show the disconnect
        // dialog.
        intentFilter.addAction("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.action.BluetToothCutDown");
        context.registerReceiver(broadcastReceiver, intentFilter);
		super.onResume();
	}


	@Override
	protected void onPause() {
		
		if(broadcastReceiver != null){
			context.unregisterReceiver(broadcastReceiver);
		}
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		
		// 关闭监听及已接受的连接
		if (acceptThread != null) {
			acceptThread.cancel();
		}
		super.onDestroy();
	}


	/**
     *处理搜索结果
     */  

	public class BluetToothReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each action is checked separately, and every broadcast ends by refreshing the list.
			String action = intent.getAction();  
			   
	        // When discovery starts, show a toast
	        if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {  
	        	Log.i("BluetTooth", "ACTION_DISCOVERY_STARTED开始搜索.....");
	        	Toast.makeText(context, res.getString(R.string.BluetToothBegin), Toast.LENGTH_SHORT).show();
	        }  
	        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {  
	        	Log.i("BluetTooth", "ACTION_DISCOVERY_FINISHED搜索结束!");
	        	
	        }  
			//Intent发现了新的蓝牙设备, 添加到 adapter 中
	        if (BluetoothDevice.ACTION_FOUND.equals(action)) {  
	        			        	
	        	// EXTRA_DEVICE carries the device that discovery found.
	        	BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	        	BluetoothClass bluetoothClass = device.getBluetoothClass();
	        	@SuppressWarnings("unused")
	        	int device_class = bluetoothClass.getDeviceClass();//设备 主要 类型
	        	// an unknown address makes get() return null and lands in the catch block
	        	try {
	        		if(!BluetToothMaps.get(device.getAddress()).equals("")){
		        					        		
		        	}
				} catch (Exception e) {
					// A device is added to the list only the first time its address is seen, so
					// repeated ACTION_FOUND broadcasts for one device add one row.
					// A missing name is stored as "null", so the next lookup finds the address.
					BluetToothMaps.put(device.getAddress(), "" + device.getName());
					arrayAdapter.add(device.getName() + "\n" + device.getAddress());
				}
				// Bonded devices seen by discovery are still added to the list above. Only the
				// RSSI logging below is skipped for them.
				if (device.getBondState() == BluetoothDevice.BOND_BONDED){
					//如果配对了的话，这里理论上是不允许的 ，所以在这个地方就不处理了
				}else{
					// Bundle.getShort returns 0 when the RSSI extra is absent.
					short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
					Log.i("BluetTooth","ACTION_FOUND\nName="+device.getName()+"\nAddress="+device.getAddress()+"\n信号强度="+rssi);
				}
				
	        }
	        if (action.equals("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.action.BluetToothCutDown")){
	        	TipsAlertDialog(res.getString(R.string.BluetTooth_Disconnect));
	        }
	        arrayAdapter.notifyDataSetChanged();
		}
		
	}
	//建立RFCOMM服务端，用于对方主动搜索到本机，与本机建立连接
	private class AcceptThread extends Thread {
	    /**
	     * Null when listening failed. In that case run() returns at once and cancel() skips this
	     * socket.
	     */
	    private final BluetoothServerSocket mmServerSocket;
	    // The accepted connection, closed by cancel().
	    private volatile BluetoothSocket mmSocket;

	    @SuppressWarnings("static-access")
		public AcceptThread() {
	        // Use a temporary object that is later assigned to mmServerSocket,
	        // because mmServerSocket is final
	        BluetoothServerSocket tmp = null;
	        // getDeviceId and getSimSerialNumber need the phone-state permission. Concatenating
	        // with "" turns a null result into the text "null", so each value still hashes.
	        TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(context.TELEPHONY_SERVICE);
			// android唯一设备标识
			String tmDevice = "" + tm.getDeviceId();
			// 设备的序列号SIM卡
			String tmSerial = "" + tm.getSimSerialNumber();
			// android获取一个用来标识它自己的伪ID
			String androidId = ""
					+ android.provider.Settings.Secure.getString(
							context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
			// The most significant bits are androidId's hash widened to long. The least
			// significant bits put tmDevice's hash in the upper 32 bits, OR-ed with tmSerial's
			// hash. For example, hashes 5, 1 and 2 give most bits 0x5 and least bits
			// 0x0000000100000002.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode()) << 32 | tmSerial.hashCode());
			Log.i("BluetTooth", "本机UUID="+deviceUuid.toString());
			asyncToastMakeText = new AsyncToastMakeText();
	        // Shows the UUID that a remote device must use to reach this listener.
	        asyncToastMakeText.execute("本机UUID="+deviceUuid.toString());
	        try {
	            // NAME is the SDP record name. If listening fails, tmp stays null and is stored as
	            // the server socket, and run() then returns without accepting.
	            tmp = appData.getBlueTooth().listenUsingRfcommWithServiceRecord(NAME, deviceUuid);
	        } catch (IOException e) { }
	        mmServerSocket = tmp;
	    }
	 
	    public void run() {
	        // accept() blocks until a peer connects or the server socket is closed. cancel()
	        // closes it, which makes accept throw and ends the loop.
	        BluetoothSocket socket = null;
	        if (mmServerSocket == null) {
	            return;
	        }
	        // Keep listening until exception occurs or a socket is returned
	        while (true) {
	            try {
	                socket = mmServerSocket.accept();
	            } catch (IOException e) {
	                break;
	            }
	            // If a connection was accepted
	            if (socket != null) {
	            	// Stored so cancel() can close it. The server socket is then closed, so each
	            	// button press accepts at most one connection.
	            	mmSocket = socket;
	            	asyncToastMakeText = new AsyncToastMakeText();
	            	// run() is on a background thread, so the message is handed to an AsyncTask
	            	// whose onPostExecute shows the toast on the main thread.
	            	asyncToastMakeText.execute(socket.getRemoteDevice().getName()+ res.getString(R.string.BluetTooth_Even_the_success));
	            	Log.i("BluetTooth", socket.getRemoteDevice().getName()+ res.getString(R.string.BluetTooth_Even_the_success));
	                try {
						mmServerSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
	            }
	        }
	    }
	 
	    /** Will cancel the listening socket and close an accepted connection, and cause the thread to finish */
	    public void cancel() {
	        try {
	            // Closing the server socket also unblocks a pending accept() in run().
	            if (mmServerSocket != null) mmServerSocket.close();
	            if (mmSocket != null) mmSocket.close();
	        } catch (IOException e) { }
	    }
	}
	//发起RFCOMM连接与对方建立连接
	private class ConnectThread extends Thread {
	    /**
	     * Created in the constructor and null if creation threw.
	     */
	    private final BluetoothSocket mmSocket;
	    private final BluetoothDevice mmDevice;

	    @SuppressLint("NewApi")
		public ConnectThread(BluetoothDevice device) {
	        // Use a temporary object that is later assigned to mmSocket, 
	        // because mmSocket is final
	        BluetoothSocket tmp = null;
	        mmDevice = device;
	        // Get a BluetoothSocket to connect with the given BluetoothDevice
	        try {
	        	//SDK>=10
	        	if (Build.VERSION.SDK_INT >= 10 ) {
	        		tmp = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001112-0000-1000-8000-00805F9B34FB"));
	        	} else {
	        		tmp = device.createRfcommSocketToServiceRecord(UUID.fromString("00001112-0000-1000-8000-00805F9B34FB"));
	        	}
	        } catch (IOException e) { }
	        mmSocket = tmp;
	        
	    }
	 
	    public void run() {
	        // Cancel discovery because it will slow down the connection
	    	bluetoothAdapter.cancelDiscovery();
	 
	        try {
	            // Connect the device through the socket. This will block 
	            // until it succeeds or throws an exception
	            mmSocket.connect();
	        } catch (IOException connectException) {
	            // Unable to connect; close the socket and get out
	            try {
	                // On failure the socket is closed and the thread ends without any message to
	                // the user. The success toast below is reached only after connect() returns.
	                mmSocket.close();
	            } catch (IOException closeException) { }
	            return;
	        }
	        asyncToastMakeText = new AsyncToastMakeText();
			asyncToastMakeText.execute(res.getString(R.string.BluetTooth_Connection)+mmSocket.getRemoteDevice().getName()+res.getString(R.string.BluetTooth_success));
	        Log.i("BluetTooth", "连接"+mmSocket.getRemoteDevice().getName()+"成功");
	    }
	 
	    /** Will cancel an in-progress connection, and close the socket */
	    public void cancel() {
	        try {
	            mmSocket.close();
	        } catch (IOException e) { }
	    }
	}
	//连接成功后，传输数据
	private class ConnectedThread extends Thread {
	    private final BluetoothSocket mmSocket;
	    private final InputStream mmInStream;
	    private final OutputStream mmOutStream;
	 
	    public ConnectedThread(BluetoothSocket socket) {
	        // The streams are taken once here. If getting them throws, they stay null.
	        mmSocket = socket;
	        InputStream tmpIn = null;
	        OutputStream tmpOut = null;
	 
	        // Get the input and output streams, using temp objects because
	        // member streams are final
	        try {
	            tmpIn = socket.getInputStream();
	            tmpOut = socket.getOutputStream();
	        } catch (IOException e) { }
	 
	        mmInStream = tmpIn;
	        mmOutStream = tmpOut;
	    }
	 
	    public void run() {
	        // Each read blocks until data arrives or the socket closes, and it reuses this same
	        // 1024-byte buffer.
	        byte[] buffer = new byte[1024];  // buffer store for the stream
	 
	        // Keep listening to the InputStream until an exception occurs
	        while (true) {
	            try {
	                // Read from the InputStream
	                mmInStream.read(buffer);
	            } catch (IOException e) {
	                break;
	            }
	        }
	    }
	 
	    /** Call this from the main activity to send data to the remote device */
	    public void write(byte[] bytes) {
	        try {
	            // An IOException is caught here, so the caller gets no error from a failed write.
	            mmOutStream.write(bytes);
	        } catch (IOException e) { }
	    }
	 
	    /* Call this from the main activity to shutdown the connection */
	    public void cancel() {
	        try {
	            // Closing the socket makes the blocking read in run() throw, which ends its loop.
	            mmSocket.close();
	        } catch (IOException e) { }
	    }
	}
	
	/**
	 * 发送消息展示用Toast
	 */
	class AsyncToastMakeText extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			// Returns its first argument unchanged, so the work happens in onPostExecute on the
			// main thread.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Uses the activity context, so the toast shows on the activity's screen.
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();

			super.onPostExecute(result);
		}


	}
	
	/**
	 * 获取命令响应
	 */
	class AsyncGetResponse extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// Stays "failed" unless an attempt returns something else. A thrown exception sets
			// "Error", and a later "failed" attempt leaves it there. For example, a throw on
			// attempt 1 followed by 11 "failed" attempts returns "Error".
			String awStr = "failed";

			// Makes up to 12 attempts with a 5 s sleep after each one that does not succeed. That
			// is 60 s of sleeping in the worst case, plus the call times. A success breaks out
			// before the sleep.
			for (int i = 1; i <= 12; i++) {
				try {
					getResponseDAL = new GetResponseDAL();
					// params[0] is the only argument used, and it is passed through to
					// getResponse.
					getResponseDAL.getResponse(context,params[0]);
					if (!getResponseDAL.returnawStr().equals("failed"))	{
						awStr = getResponseDAL.returnawStr();
						break;
					}
				} catch (Exception e) {
					awStr = "Error";
				}
				
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					
				}
			}
			return awStr;
		}

		@Override
		protected void onPostExecute(String awStr) {
			// Only "success" gets the success toast. Any other non-"failed", non-"Error" string
			// shows no toast. Every branch ends with the dialog dismissed, either inside the
			// branch or at the last line.
			if (awStr.equals("success")) {
						
				Toast.makeText(context, R.string.LeftFragment_Success, Toast.LENGTH_SHORT)
						.show();
				try {
					mProgressDialogSend.dismiss();	
				} catch (Exception e) {
					
				}
			} else if (awStr.equals("failed")) {
				Toast.makeText(context,	R.string.LeftFragment_Failure,Toast.LENGTH_SHORT).show();
			} else if (awStr.equals("Error")) {
				Toast.makeText(context,R.string.LeftFragment_Network_connection_exception,Toast.LENGTH_SHORT).show();
				try {
					mProgressDialogSend.dismiss();	
				} catch (Exception e) {
					
				}				
			} else {						
				try {
					mProgressDialogSend.dismiss();	
				} catch (Exception e) {
					
				}
			}
			
			mProgressDialogSend.dismiss();
		}

	}
	/**
	 * 命令下发请求
	 */
	class AsyncXiaFaZhiling extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// A new XiaFaZhilingDAL is created for each request. The DeviceID defaults to 0 when
			// none is stored.
			xiaFaZhilingDAL = new XiaFaZhilingDAL();
			xiaFaZhilingDAL.GetXiaFaZhilingData(context, deviceinformationsp.getInt("DeviceID", 0), params[0], params[1]);
			return xiaFaZhilingDAL.returnaw();
		}

		@Override
		protected void onPostExecute(Integer awInt) {
			
			// 0 means failure. Any other returned value is reported as success.
			if (awInt == 0) {
				Toast.makeText(context, R.string.LeftFragment_Failure,Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			} else {
				Toast.makeText(context, R.string.LeftFragment_Success,Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
				
			}
		}
	}
	//服务端SDP记录名称
	private static final String NAME = "JANEDOE";
}
