/*
 * Collects an account or phone/IMEI login plus password, can save them in the "MY_GPS_UserInfo"
 * preferences, and sends them to the server on a worker thread. LoginTabhostActivity starts it
 * twice, with the "LoginType" extra set to 0 or 1. That value picks the hints, the preference keys
 * and the branch taken on reply. A click, or an auto-login from LoadUserData, fills accountStr and
 * passwordStr, shows a spinner and submits LoginThread. The thread fills loginDal and posts to
 * LoginHandler, which reads the result back on the main thread and, on state 0, saves session data
 * and opens MainTabhostActivity.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.LoginDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;
import com.peltera.NewestGps2013_Baidu_gax.util.Check;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 类名称：LoginActivity
 * 类描述：登录
 */
public class LoginActivity extends Activity
{
	private Intent intent;
	private Resources res;
	/*
	 * loginType：0 是对应帐号登录
	 * 		1 是对应手机号IMEI登录
	 */
	private int loginType = 0;
	
	private ProgressDialog mProgressDialogSend;
	
	private EditText account;
	private EditText password;
	private CheckBox loginRemember;
	private CheckBox autologinRemember;
	private Button loginBtn;
	
	/*
	 * 网络连接参数及消息提示声明
	 */
	private int state;
	private CaseData caseState;
    private String toastStr;
    
    //登陆后返回的对象model
    private UserInfoModel userInfo;
    private DeviceInfoModel deviceInfo;//手机登陆后返回的对象
    private LoginDAL loginDal;
    /**
     * Set on the main thread right before each LoginThread is submitted. The thread reads these
     * fields, not the EditText views.
     */
    private String accountStr;
	private String passwordStr;
    
    /*
     * 线程池定义
     */
    private ExecutorService executorService;
    /**
     * Up to five LoginThread tasks can run at once, and each click or auto-login submits a new
     * one.
     */
    private static int THREADPOOL_SIZE = 5;
    
    /*
     * 是否记住帐号密码已经自动登陆标识
     */
	private boolean isChecked;
	private boolean isAuto;
	
	/*
	 * sharedPreferences定义
	 */
	private SharedPreferences sp;
	/**
	 * LoginActivity shares this file with LoginTabhostActivity, which reads "loginType" from it to
	 * pick the opening tab.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private SharedPreferences deviceinformationsp;
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loginlayout);
        // Written only after a successful login, with the login type, the IDs, the time zone and
        // the map choice.
        deviceinformationsp     = getSharedPreferences("deviceinformation", Activity.MODE_PRIVATE);
        executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
        res = getResources();
        
        Intent intent = getIntent();
		// Any value other than 0 or 1 leaves the default hints and skips every preference branch
		// below, though the click still submits a login.
		loginType = intent.getIntExtra("LoginType", 0);
		
        loginDal = new LoginDAL();
        // LoginHandler and executorService must exist before LoadUserData runs, because an
        // auto-login submits work and posts to this handler from inside that call. The handler is
        // created on the main thread, so it delivers its messages there.
        LoginHandler = new LoginHandler();
        account = (EditText) findViewById(R.id.login_account);
        password = (EditText) findViewById(R.id.login_password);
        loginRemember = (CheckBox) findViewById(R.id.login_checkbox_remember);
        autologinRemember = (CheckBox) findViewById(R.id.login_checkbox_automaticlogin);
        
        if(loginType == 0)
        {
        	account.setHint(R.string.loginByAccount);
        	password.setHint(R.string.loginPassword);
        	loginRemember.setText(R.string.login_remember_account);
        }
        else if(loginType == 1)
        {
        	account.setHint(R.string.loginByNumberIMEI);
        	password.setHint(R.string.loginPassword);
        	loginRemember.setText(R.string.login_remember_numberIMEI);
		}
        
        // Called before the click listener is attached, so an auto-login can start before the user
        // touches anything.
        LoadUserData(loginType);
        loginBtn = (Button)findViewById(R.id.login_btn_login);
        loginBtn.setText(R.string.app_login);
        loginBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				try
				{
					// With no network connection the click does nothing and shows no message.
					if(Check.isConnecting(LoginActivity.this))
					{
						//登陆账号或密码不能为空
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						// Both trimmed values must be non-empty, so an input of only spaces counts
						// as empty.
						if(!accountStr.equals("") && !passwordStr.equals(""))
						{
							sp = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
							isChecked = loginRemember.isChecked();
							isAuto = autologinRemember.isChecked();
							// An unchecked "remember" box blanks only the saved strings for the
							// current login type, while isSave, isAuto and loginType are written
							// either way. Example: "remember" off with "auto" on stores
							// isSave=false, so LoadUserData skips auto-login next time because it
							// checks isSave first.
							if(isChecked == false)
							{
								if(loginType == 0)
								{
									sp.edit()
									.putString("userAccount", "")
									.putString("userPassword_Account", "")
									.putBoolean("isSave", isChecked)
									.putBoolean("isAuto", isAuto)
									.putInt("loginType", 0)
									.commit();
								}
								else if(loginType == 1)
								{
									sp.edit()
									.putString("userNumberIMEI", "")
									.putString("userPassword_NumberIMEI", "")
									.putBoolean("isSave", isChecked)
									.putBoolean("isAuto", isAuto)
									.putInt("loginType", 1)
									.commit();
								}
							}
							else
							{
								if(loginType == 0)
								{
									sp.edit()
									.putString("userAccount", accountStr)
									.putString("userPassword_Account", passwordStr)
									.putBoolean("isSave", isChecked)
									.putBoolean("isAuto", isAuto)
									.putInt("loginType", 0)
									.commit();
								}
								else if(loginType == 1)
								{
									sp.edit()
									.putString("userNumberIMEI", accountStr)
									.putString("userPassword_NumberIMEI", passwordStr)
									.putBoolean("isSave", isChecked)
									.putBoolean("isAuto", isAuto)
									.putInt("loginType", 1)
									.commit();
								}
							}
							//网络异步登录
							executorService.submit(new LoginThread());
							// The spinner is created after submit, yet LoginHandler still finds it
							// set. The handler's message is handled on the main thread only after
							// this onClick returns.
							mProgressDialogSend = new ProgressDialog(LoginActivity.this);
							mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_logining));
							mProgressDialogSend.setCancelable(true);
							mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialogSend.show();
						}
						else
						{
							Toast.makeText(LoginActivity.this, R.string.warming_account_password_null, Toast.LENGTH_LONG).show();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
			
		});
	}
    
    @Override
    protected void onDestroy()
    {
    	// 关闭线程池，已提交的登录仍会做完
    	executorService.shutdown();
    	super.onDestroy();
    }
    
    /*
     * 读取保存的帐号密码，是否自动登录
     */
    private void LoadUserData(int loginType)
    {
    	if(loginType == 0)//是对应帐号登录
    	{
	    	try
			{
	    		sp = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
				((AppData) getApplicationContext()).setHost(sp.getString("url", ""));//服务器地址
				if(sp.getBoolean("isSave", false))
				{
					String userName = sp.getString("userAccount", "");
					String userPassword = sp.getString("userPassword_Account", "");
					// The fields are filled when either saved string is non-empty.
					if(!"".equals(userName) || !"".equals(userPassword))
					{
						account.setText(userName);
						password.setText(userPassword);
						loginRemember.setChecked(true);
					}
					// isSave, isAuto and loginType are shared by both tabs. With loginType 1
					// saved, only the IMEI tab auto-logs in, and the account tab just fills its
					// fields.
					if(sp.getBoolean("isAuto", false) && sp.getInt("loginType", 0) == loginType)//只自动登录上次的登录方式
					{
						autologinRemember.setChecked(true);
						// Auto-login takes the values from the views just filled, and it skips the
						// network and empty-field checks the click path makes.
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						mProgressDialogSend = new ProgressDialog(LoginActivity.this);
						mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_logining));
						mProgressDialogSend.setCancelable(true);
						mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialogSend.show();
						executorService.submit(new LoginThread());
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
    	}
    	else if(loginType == 1) //是对应手机号IMEI登录
    	{
	    	// Same steps as the account branch, using the "userNumberIMEI" and
	    	// "userPassword_NumberIMEI" keys.
	    	try
			{
	    		sp = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
				((AppData) getApplicationContext()).setHost(sp.getString("url", ""));//服务器地址
				if(sp.getBoolean("isSave", false))
				{
					String userName = sp.getString("userNumberIMEI", "");
					String userPassword = sp.getString("userPassword_NumberIMEI", "");
					if(!"".equals(userName) || !"".equals(userPassword))
					{
						account.setText(userName);
						password.setText(userPassword);
						loginRemember.setChecked(true);
					}
					if(sp.getBoolean("isAuto", false) && sp.getInt("loginType", 0) == loginType)//只自动登录上次的登录方式
					{
						autologinRemember.setChecked(true);
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						mProgressDialogSend = new ProgressDialog(LoginActivity.this);
						mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_logining));
						mProgressDialogSend.setCancelable(true);
						mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialogSend.show();
						executorService.submit(new LoginThread());
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
    	}
    }
	
	private Handler LoginHandler;

    /**
     * 
     * 类名称：LoginHandler
     * 类描述：用户登陆返回Handler处理
     */
	class LoginHandler extends Handler
	{
		/**
		 * Runs on the main thread after LoginThread has finished getLoginData, so loginDal already
		 * holds the state and the model for this login type.
		 */
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				state = loginDal.returnState();
				mProgressDialogSend.dismiss();
				// 0 is the only success code. Any other value becomes a message from
				// CaseData.returnStr under the "state" key.
				if(state == 0)
				{
					// Records which of UserID or DeviceID this session wrote, since only one
					// branch below runs.
					deviceinformationsp.edit().putInt("LoginType", loginType).commit();
					if(loginType == 0)//是对应帐号登录
					{
						userInfo = loginDal.returnUserModel();
						((AppData) getApplicationContext()).setUserID(userInfo.userID);
						deviceinformationsp.edit().putInt("UserID", userInfo.userID)
			    		.putString("TimeZone", userInfo.timeZone)
						.putString("MapType", "Baidu") // 选择地图：百度
			    		.commit();
					}
					else if(loginType == 1)//是对应手机号IMEI登录
					{
						deviceInfo = loginDal.returnDeviceModel();
						deviceinformationsp.edit().putInt("DeviceID", deviceInfo.deviceID)
			    		.putString("TimeZone", deviceInfo.timeZone)
			    		.putString("DeviceName", deviceInfo.deviceName)
						.putString("MapType", "Baidu") // 选择地图：百度
						.commit();
					}
					intent = new Intent();
					intent.setClass(LoginActivity.this, MainTabhostActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					caseState = new CaseData();
					toastStr = caseState.returnStr(LoginActivity.this, "state",state);
					Toast.makeText(LoginActivity.this, toastStr, Toast.LENGTH_LONG).show();
				}
			}
			catch (Exception ex)
			{
				// On any exception while reading the reply, the cannot-connect message is shown
				// and the spinner is closed.
				ex.printStackTrace();
				Toast.makeText(LoginActivity.this, res.getString(R.string.login_not_connect_host).toString(), Toast.LENGTH_SHORT).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
	/**
	 * 
	 * 类名称：LoginThread
	 * 类描述：用户登陆线程
	 */
	class LoginThread implements Runnable
	{
		@Override
		public void run()
		{
			// If getLoginData throws, no message is posted, and the spinner stays until the user
			// cancels it, which setCancelable(true) allows.
			try
			{
				loginDal.getLoginData(LoginActivity.this, accountStr, passwordStr, loginType);
				Message msg = LoginHandler.obtainMessage();
				LoginHandler.sendMessage(msg);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
}
