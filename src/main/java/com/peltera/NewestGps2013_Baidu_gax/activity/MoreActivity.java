/*
 * Builds the "more" tab: change password and help each start their own activity, about shows a
 * dialog with text inflated from a layout, and the title bar's right text asks for confirmation
 * before signing out. Signing out clears the "isAuto" flag in the "MY_GPS_UserInfo" preferences,
 * starts the login screen and finishes this activity. The res field is set in onCreate and read by
 * signoutDialog, so the sign-out dialog can only be built after onCreate has run.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;

/**
 * 
 * 类名称：MoreActivity
 * 类描述：更多（主页的选项卡）：修改密码、帮助、关于、注销
 */
public class MoreActivity extends Activity
{
	/**
	 * Set once in onCreate; signoutDialog reads all its dialog strings through it.
	 */
	private Resources res;
	private TextView textview_title, signoutTxt;
	private ImageView button_Back;
	private TextView changePasswordTxt, helpTxt, aboutTxt;
	private SharedPreferences sp;
	/**
	 * Preferences file that holds the auto-login flag; sign-out writes "isAuto" here, so a
	 * different name would leave auto-login untouched.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// the content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newmore);
		res = getResources();

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_more);
		// 选项卡页面，不需要返回按钮
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setVisibility(View.GONE);

		// 修改密码
		changePasswordTxt = (TextView) findViewById(R.id.change_password);
		changePasswordTxt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MoreActivity.this, ChangePasswordActivity.class));
			}
		});

		// 帮助
		helpTxt = (TextView) findViewById(R.id.Help);
		helpTxt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MoreActivity.this, HelpActivity.class));
			}
		});

		// 关于
		aboutTxt = (TextView) findViewById(R.id.about);
		aboutTxt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Inflated with no parent because the dialog takes ownership of the view through
				// setView.
				View aboutView = View.inflate(MoreActivity.this, R.layout.aboutlayout, null);
				((TextView) aboutView.findViewById(R.id.aboutTxt)).setText(R.string.aboutcontent);
				new AlertDialog.Builder(MoreActivity.this)
						.setTitle(R.string.app_about)
						.setView(aboutView)
						.setPositiveButton(R.string.app_confirm, null)
						.show();
			}
		});

		// 注销
		signoutTxt = (TextView) findViewById(R.id.main_title_textview_right);
		signoutTxt.setText(R.string.app_signout);
		signoutTxt.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				signoutDialog();
			}
		});
	}

	/**
	 * 
	 * 方法描述：注销：取消自动登录，回到登录页
	 */
	protected void signoutDialog()
	{
		// Nothing is changed until the user confirms; the cancel button only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getText(R.string.app_suretologout));
		builder.setTitle(res.getText(R.string.app_prompt));
		builder.setPositiveButton(res.getText(R.string.app_confirm),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// commit writes synchronously, so the cleared flag is already stored when
						// the login screen starts and reads it.
						sp = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
						sp.edit().putBoolean("isAuto", false).commit();
						Intent intent = new Intent();
						intent.setClass(MoreActivity.this, LoginTabhostActivity.class);
						startActivity(intent);
						// 关闭主页（选项卡的父页面）
						finish();
					}
				});
		builder.setNegativeButton(res.getText(R.string.app_cancel),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
}
