/*
 * Lets the logged-in user change the account password and the bound e-mail address, each through a
 * server call run in an AsyncTask. Click handlers check the fields on the UI thread, create a
 * fresh task, execute it and show one shared spinner dialog. The task's onPostExecute shows a
 * toast and dismisses that dialog. Cancelling the dialog cancels both current tasks, so AsyncTask
 * runs onCancelled instead of onPostExecute for a task still running. The user ID comes from the
 * AppData application object at creation, and the bound address is kept in the "deviceinformation"
 * preferences under "Email", which prefill the field and are rewritten after a successful change.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.logic.ChangePasswordDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.UpdateEmailForSJDAL;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  修改密码和绑定邮箱的界面。
 *  AsyncChangePassword向服务器发送请求，修改当前登录用户的密码；
 *  AsyncChangeEmail向服务器发送请求，修改绑定的邮箱。
 */

public class ChangePasswordActivity extends Activity {
	/**
	 * Result code of the last password request, written by AsyncChangePassword.doInBackground on a
	 * worker thread and read in onPostExecute; 0 means success and -1 is set when the request
	 * throws.
	 */
	private int state;
	private EditText oldpassword;
	private EditText newpassword;
	private EditText confirmpassword;
	private EditText bingEmail;
	private Button changepassword;
	private Button changeEmail_btn;
	private ImageView button_Back;
	private TextView textview_title;
	/**
	 * Read once in onCreate from AppData and sent with both requests.
	 */
	private int UserID;
	private SharedPreferences sp;

	private ProgressDialog mProgressDialogDownload;
	/**
	 * Both task fields are replaced with new instances on every valid click, because an AsyncTask
	 * can be executed only once; the dialog's cancel listener acts on whichever instances are
	 * current.
	 */
	private AsyncChangeEmail asyncChangeEmail;
	private AsyncChangePassword asyncChangePassword;
	private UpdateEmailForSJDAL updateEmailForSJDAL;
	private ChangePasswordDAL changePasswordDAL;
	private AppData appData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置布局
		setContentView(R.layout.changepasswordlayout);
		updateEmailForSJDAL = new UpdateEmailForSJDAL();
		asyncChangeEmail = new AsyncChangeEmail();
		asyncChangePassword = new AsyncChangePassword();
		changePasswordDAL = new ChangePasswordDAL();
		// The application context is cast to AppData, so the manifest must declare AppData as the
		// application class or this cast throws ClassCastException.
		appData = (AppData) getApplicationContext();
		UserID = appData.getUserID();
		// 初始化控件
		initView();
		button_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangePasswordActivity.this.finish();// 结束这个Activity
			}
		});
		changeEmail_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank or whitespace-only address shows the empty-address toast and sends
				// nothing; otherwise the trimmed text must pass isEmail before any request is
				// made.
				if (bingEmail.getText().toString().trim().equals("")) {
					Toast.makeText(
							ChangePasswordActivity.this,
							R.string.app_changeEmail_Null,
							5000).show();
				} else if (isEmail(bingEmail.getText().toString().trim())) {
					// Executing the same AsyncTask twice throws IllegalStateException, hence the
					// new instance; the dialog shown next is dismissed in onPostExecute.
					asyncChangeEmail = new AsyncChangeEmail();
					asyncChangeEmail.execute(0);
					mProgressDialogDownload.show();
				} else {
					Toast.makeText(ChangePasswordActivity.this,
							R.string.retrievepassword_Email_Error,
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		changepassword.setOnClickListener(new OnClickListener() {// 点击修改当前登录用户的密码
					@Override
					public void onClick(View v) {
						// All three fields must be non-blank after trimming, and then the new
						// password and its confirmation must match, before the request is sent.
						if ((!oldpassword.getText().toString().trim().equals(""))
								&& (!newpassword.getText().toString().trim()
										.equals(""))
								&& (!confirmpassword.getText().toString().trim()
										.equals(""))) {
							// This compares the trimmed text, as the emptiness check and the values
							// sent are trimmed.
							if (!newpassword.getText().toString().trim().equals(
									confirmpassword.getText().toString().trim())) {
								Toast.makeText(
										ChangePasswordActivity.this,
										R.string.warming_change_password_equal,
										5000).show();
							} else {

								asyncChangePassword = new AsyncChangePassword();
								asyncChangePassword.execute(0);
								mProgressDialogDownload.show();

							}

						} else {
							Toast.makeText(
									ChangePasswordActivity.this,
									R.string.warming_change_password_null,
									5000).show();
						}
					}
				});
	}

	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	// 界面初始化
	private void initView() {
		mProgressDialogDownload = new ProgressDialog(ChangePasswordActivity.this);
		mProgressDialogDownload.setMessage(getResources().getText(
				R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog can be closed with Back; that cancels both current tasks with interruption,
		// and no result toast then appears for a task that had not finished.
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				asyncChangeEmail.cancel(true);
				asyncChangePassword.cancel(true);
			}
		});

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.LeftFragment_Account_Information);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);

		bingEmail = (EditText) findViewById(R.id.email_number);
		oldpassword = (EditText) this.findViewById(R.id.oldpassword);
		newpassword = (EditText) this.findViewById(R.id.newpassword);
		confirmpassword = (EditText) this.findViewById(R.id.confirmpassword);
		changeEmail_btn = (Button) findViewById(R.id.changeEmail_btn);
		changepassword = (Button) this.findViewById(R.id.changepassword_btn);
		// Same preferences file that AsyncChangeEmail writes after a successful change, so the
		// field opens with the last bound address, or empty when none is stored.
		sp = this.getSharedPreferences("deviceinformation", Context.MODE_PRIVATE);
		String email = sp.getString("Email", "");
		System.out.println("--->" + email);
		bingEmail.setText(email);
	}

	/**
	 * Sends the trimmed address from bingEmail together with UserID; the Integer passed to execute
	 * is not read.
	 */
	class AsyncChangeEmail extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// Stays null if the call throws, which onPostExecute treats as failure.
			String updateEmailForSJ = null;
			try {
				updateEmailForSJ = updateEmailForSJDAL.getUpdateEmailForSJ(
						ChangePasswordActivity.this, UserID, bingEmail
								.getText().toString().trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return updateEmailForSJ;
		}

		@Override
		protected void onPostExecute(String result) {
			// Null or any reply other than "1" shows the failure toast and leaves the stored
			// address unchanged.
			if ("1".equals(result)) {// 返回"1"表示修改成功
				sp.edit()
						.putString("Email",
								bingEmail.getText().toString().trim())
						.commit();
				Toast.makeText(ChangePasswordActivity.this,
						R.string.app_changeEmail_Success, 5000).show();
			} else {
				Toast.makeText(ChangePasswordActivity.this,
						R.string.app_changeEmail_Failure, 5000).show();
			}
			// Dismissed on both branches, so the spinner closes once a result arrives.
			mProgressDialogDownload.dismiss();
			super.onPostExecute(result);
		}

	}

	/**
	 * 请求服务器密码修改 react to the click button, send the password modification to the
	 * server
	 */
	// 在后台访问网络，将用户ID、旧密码、新密码传递给服务器
	// 服务器响应之后，将state得到，如果是0，密码修改成功，否则，密码修改失败
	class AsyncChangePassword extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				changePasswordDAL.getChangePasswordData(
						ChangePasswordActivity.this, UserID, oldpassword
								.getText().toString().trim(), newpassword
								.getText().toString().trim());
				// The code is read from the DAL after the call and kept in the activity field
				// state rather than returned, which is why doInBackground returns null.
				state = changePasswordDAL.returnState();
			} catch (Exception e) {
				e.printStackTrace();
				// 请求失败，不能当作修改成功
				state = -1;
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The -1 from a thrown request and any non-zero server code both show the failure
			// toast.
			if (state == 0) {
				Log.v("changePasswordDALstate", state + "");
				Toast.makeText(
						ChangePasswordActivity.this,
						R.string.warming_change_password_sucess,
						5000).show();
			} else {
				Toast.makeText(
						ChangePasswordActivity.this,
						R.string.warming_change_password_fail,
						5000).show();
			}
			mProgressDialogDownload.dismiss();
			super.onPostExecute(result);
		}

	}
}
