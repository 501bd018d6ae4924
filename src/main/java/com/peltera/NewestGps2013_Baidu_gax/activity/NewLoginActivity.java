/*
 * Runs the login screen: it reads an account and password and can store them in preferences with
 * the remember and auto-login flags. It keeps a comma-joined history of accounts that feeds the
 * autocomplete list. A login runs as LoginThread on a pool thread, then posts an empty message to
 * LoginHandler on the main thread. LoginHandler reads the result from the same LoginDAL, fills
 * AppData and the "deviceinformation" preferences, and opens SlidingMenuMainActivity. accountStr,
 * passwordStr, loginType, loginDal and mProgressDialogSend are shared across these steps, so each
 * must be set before the step that reads it.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.LoginDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;
import com.peltera.NewestGps2013_Baidu_gax.util.Check;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewLoginActivity extends Activity {

	/**
	 * Size of the pool that runs login tasks; each attempt, manual or automatic, is one submitted
	 * task.
	 */
	private static int THREADPOOL_SIZE = 5;

	private Intent intent;
	private Context context;

	/** 帐号 */
	private AutoCompleteTextView account;
	private EditText password;
	private String accountStr;
	private String passwordStr;

	/** 登录按钮 */
	private Button loginBtn;

	/** 记住账号密码 */
	private ImageView loginRemember;
	
	private ImageView login_auto;	
	/**
	 * Both flags track the checkbox images; the image and its text label flip the same flag and
	 * must keep the image in sync.
	 */
	private boolean isChecked = false;
	private boolean isAuto = false;
	private final String PREFS_NAME = "MY_GPS_UserInfo";

	/** 找回密码 */
	private TextView retrieve_password;

	/** 返回错误信息 */
	private String toastStr;
	private CaseData caseState;

	/** 登录类型 */
	private int loginType = 0;

	private ProgressDialog mProgressDialogSend;

	/** 登录结果 */
	private Handler LoginHandler;
	private ExecutorService executorService;
	/**
	 * Result code taken from loginDal after a login; 0 means success, and any other value is
	 * turned into a message by CaseData.
	 */
	private int state;
	private Resources res;
	private LoginDAL loginDal;

	private UserInfoModel userInfo;

	private SharedPreferences sp;

	private AppData appData;

	private SharedPreferences deviceinformationsp;

	private TextView rememberText;
	private TextView login_autotxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.newloginlayout);

		/** 检测是否存在新版本 */
		UmengUpdateAgent.setUpdateOnlyWifi(false); // 非Wi-Fi网络下也提醒更新
		UmengUpdateAgent.update(this);

		context = this;

		deviceinformationsp = this.getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);
		sp = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		/** 得到Application的对象 */
		appData = (AppData) getApplicationContext();
		// Created before LoadUserData runs, because auto-login submits a task to this pool.
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		res = getResources();

		loginDal = new LoginDAL();
		// Made on the main thread with no Looper given, so handleMessage runs on the UI thread and
		// may touch views.
		LoginHandler = new LoginHandler();

		/** 帐号 */
		account = (AutoCompleteTextView) findViewById(R.id.login_account);
		// The stored list is comma-joined, so "a,b" gives the suggestions a and b.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, sp.getString("AccountList",
						"").split(","));
		account.setAdapter(arrayAdapter);

		password = (EditText) findViewById(R.id.login_password);
		// 按钮选定
		rememberText = (TextView) findViewById(R.id.remember_text);
		rememberText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isChecked){
					loginRemember.setBackgroundResource(R.drawable.remenber_false);
					isChecked = false;
				}else{
					loginRemember.setBackgroundResource(R.drawable.remenber_true);
					isChecked = true;
				}
			}
		});
		// Found before LoadUserData is called, because loading saved data sets this view's
		// background.
		loginRemember = (ImageView) findViewById(R.id.login_checkbox_remember);
		loginRemember.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isChecked){
					loginRemember.setBackgroundResource(R.drawable.remenber_false);
					isChecked = false;
				}else{
					loginRemember.setBackgroundResource(R.drawable.remenber_true);
					isChecked = true;
				}
			}
		});
		
		// This view must also be assigned before LoadUserData, which marks it checked when
		// auto-login applies.
		login_auto = (ImageView) findViewById(R.id.login_auto);
		login_auto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAuto){
					login_auto.setBackgroundResource(R.drawable.remenber_false);
					isAuto = false;
				}else{
					login_auto.setBackgroundResource(R.drawable.remenber_true);
					isAuto = true;
				}
			}
		});
		// 自动登录
		login_autotxt = (TextView) findViewById(R.id.login_autotxt);
		login_autotxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isAuto){
					login_auto.setBackgroundResource(R.drawable.remenber_false);
					isAuto = false;
				}else{
					login_auto.setBackgroundResource(R.drawable.remenber_true);
					isAuto = true;
				}
			}
		});
		// 自动登录结束
		
		LoadUserData(loginType);

		// 登录按钮
		loginBtn = (Button) findViewById(R.id.login_btn_login);
		loginBtn.setText(R.string.app_login);
		loginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// With no connection the click does nothing: no toast and no login.
					if (!Check.isConnecting(NewLoginActivity.this)) {
						// 检测不到网络
					} else {
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						// Values are trimmed first, so input of only spaces counts as empty and
						// shows the warning.
						if ((accountStr.equals("")) || (passwordStr.equals(""))) {
							Toast.makeText(NewLoginActivity.this,
									R.string.warming_account_password_null,
									Toast.LENGTH_LONG).show();
						} else {
							sp = getSharedPreferences(PREFS_NAME,
									Context.MODE_PRIVATE);
							// With remember unchecked the stored account and password are blanked,
							// but both flags are still written; LoadUserData reads isAuto only
							// when isSave is true.
							if(isChecked){
								// 选择状态保存账号密码
								if (loginType == 0) {
									sp.edit()
											.putString("userAccount",accountStr)
											.putString("userPassword_Account",passwordStr)
											.putBoolean("isSave", isChecked)
											.putBoolean("isAuto", isAuto)
											.putInt("loginType", 0).commit();
								}
							}else{
								if (loginType == 0) {
									sp.edit()
											.putString("userAccount", "")
											.putString("userPassword_Account","")
											.putBoolean("isSave", isChecked)
											.putBoolean("isAuto", isAuto)
											.putInt("loginType", 0).commit();
								}
							}
							String AccountList;
							// Adds the typed account to the history once. With "a,b" stored, "c"
							// gives "a,b,c" and "b" leaves it as is; with nothing stored, the list
							// becomes just "c".
							if (!sp.getString("AccountList", "").equals("")) {
								String[] savedAccounts = sp.getString(
										"AccountList", "").split(",");
								int mark = -1;
								for (int i = 0; i < savedAccounts.length; i++) {
									if (account.getText().toString().trim()
											.equals(savedAccounts[i])) {
										mark = i;
										break;
									}
								}
								if (mark == -1) {
									AccountList = sp.getString("AccountList",
											"")
											+ ","
											+ account.getText().toString()
													.trim();
								} else {
									AccountList = sp.getString("AccountList",
											"");
								}
							} else {
								AccountList = account.getText().toString()
										.trim();
							}

							sp.edit().putString("AccountList", AccountList)
									.commit();

							// accountStr and passwordStr are set above, before the task reads
							// them. The dialog is made right after submitting; the handler can
							// only run once this click handler returns, so the dialog exists when
							// it is dismissed.
							executorService.submit(new LoginThread());
							mProgressDialogSend = new ProgressDialog(
									NewLoginActivity.this);
							mProgressDialogSend
									.setMessage(res
											.getText(R.string.app_dialog_logining));
							mProgressDialogSend.setCancelable(true);
							mProgressDialogSend
									.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialogSend.show();
						}
					}
				} catch (Exception ex) {
					MobclickAgent.reportError(context, ex);
					ex.printStackTrace();
				}
			}
		});

		// 找回密码
		retrieve_password = (TextView) findViewById(R.id.login_Retrieve_Password);
		retrieve_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewLoginActivity.this,
						RetrievePasswordActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// 关闭线程池，已提交的登录仍会做完
		executorService.shutdown();
		super.onDestroy();
	}
	
	/**
	 * 装载用户保存数据
	 * 
	 **/
	private void LoadUserData(int loginTypeInt) {
		// Only type 0 has stored data to load.
		if (loginTypeInt == 0) {
			try {
				sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				// The host from preferences goes into AppData before any auto-login below.
				String urlStr = sp.getString("url", "");//获取URL地址。
				appData.setHost(urlStr);
				if (sp.getBoolean("isSave", false)) {
					String userName = sp.getString("userAccount",
							"");// 获取用户名
					String userPassword = sp.getString("userPassword_Account",
							"");// 获取密码
					/** 点击选定，装载用户名和密码 */
					if (!("".equals(userName)) || !("".equals(userPassword))) {
						account.setText(userName);
						password.setText(userPassword);
						// 按钮选定
						loginRemember.setBackgroundResource(R.drawable.remenber_true);
						isChecked = true;
					}
					//自动登录（只自动登录上次的登录方式）
					if(sp.getBoolean("isAuto", false) && sp.getInt("loginType", 0) == loginTypeInt){
						login_auto.setBackgroundResource(R.drawable.remenber_true);		
						isAuto = true;
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						// Same steps as the login button, but with no network or empty-field
						// check.
						executorService.submit(new LoginThread());
						mProgressDialogSend = new ProgressDialog(NewLoginActivity.this);
						mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_logining));
						mProgressDialogSend.setCancelable(true);
						mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialogSend.show();
					}
				}
			} catch (Exception ex) {
				MobclickAgent.reportError(context, ex);
				ex.printStackTrace();
			}
		}
	}

	//登录
	class LoginThread implements Runnable {
		@Override
		public void run() {
			try {
				// Blocks on the pool thread; the result is not returned here but read later
				// through returnState and returnUserModel. If this throws, no message is sent and
				// the dialog stays until the user cancels it.
				loginDal.getLoginData(NewLoginActivity.this, accountStr,passwordStr, loginType);
				// The message carries no data and only tells the handler that the call has
				// finished.
				Message msg = LoginHandler.obtainMessage();
				LoginHandler.sendMessage(msg);
			} catch (Exception ex) {
				MobclickAgent.reportError(context, ex);
				ex.printStackTrace();
			}
		}
	}

	//登录结果
	class LoginHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				// Reads the state left by the getLoginData call on the shared loginDal.
				state = loginDal.returnState();
				mProgressDialogSend.dismiss();
				if (state == 0) {
					AppData appData = (AppData) getApplicationContext();
					appData.setLoginType(loginType);
					// The login type is saved to the device preferences as well as to AppData.
					deviceinformationsp.edit().putInt("LoginType", loginType).commit();
					if (loginType == 0) {
						userInfo = loginDal.returnUserModel();
						appData.setUserID(userInfo.userID);
						appData.setDeviceID(userInfo.DeviceID);
						appData.setTimeZone(userInfo.timeZone);
						// Profile values from the returned model go into the device preferences,
						// with MapType always set to "Baidu".
						deviceinformationsp.edit()
								.putInt("UserID", userInfo.userID)
								.putInt("DeviceID", userInfo.DeviceID)
								.putInt("model", userInfo.model)
								.putString("DeviceName", userInfo.DeviceName)
								.putString("TimeZone", userInfo.timeZone)
								.putString("MapType", "Baidu")
								.putString("Email", userInfo.Email)
								.putString("CommandList", userInfo.CommandList)
								.commit();
					}
					intent = new Intent();
					intent.setClass(NewLoginActivity.this, SlidingMenuMainActivity.class);
					NewLoginActivity.this.startActivity(intent);
					// Finishing removes the login screen, so Back from the main screen does not
					// return here.
					NewLoginActivity.this.finish();
				} else {
					// A non-zero state becomes the user-facing text through CaseData.
					caseState = new CaseData();
					toastStr = caseState.returnStr(NewLoginActivity.this,
							"state", state);
					Toast.makeText(NewLoginActivity.this, toastStr, Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				MobclickAgent.reportError(context, ex);
				ex.printStackTrace();
				// Any exception while handling the result shows the cannot-connect message and
				// still closes the dialog.
				Toast.makeText(
						NewLoginActivity.this,
						res.getString(R.string.login_not_connect_host)
								.toString(), Toast.LENGTH_LONG).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	
}
