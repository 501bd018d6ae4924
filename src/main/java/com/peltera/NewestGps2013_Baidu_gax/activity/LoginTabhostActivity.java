/*
 * Hosts two tabs that both run LoginActivity, one with "LoginType" 0 for account login and one
 * with 1 for phone/IMEI login. It opens on the tab matching the "loginType" last saved by
 * LoginActivity. The Back key is intercepted to ask before closing.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;

public class LoginTabhostActivity extends TabActivity
{
	private TabHost tabHost;
	private Resources res;
	private SharedPreferences sp;
	/**
	 * This is the same preference file that LoginActivity writes on each login click.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		
		setContentView(R.layout.logintabhost);
		
		tabHost=this.getTabHost();
		
		res = getResources();
		
		// 帐号做登录
		Intent accountInetnt = new Intent(this, LoginActivity.class);
		
		// 手机IMEI号做登录
		Intent numberIMEIInetnt = new Intent(this, LoginActivity.class);
		
		// The two intents differ only in this extra, which LoginActivity reads to choose its
		// hints, saved keys and reply branch.
		accountInetnt.putExtra("LoginType", 0);
		numberIMEIInetnt.putExtra("LoginType", 1);
		
		//TabHost用户登陆认证
		View viewAccountTabHost = View.inflate(this, R.layout.logintabhost_tab, null);
		ImageView accountIcon = (ImageView) viewAccountTabHost.
				findViewById(R.id.tabImage);
		accountIcon.setImageResource(R.drawable.login_user_tab);
		((TextView) viewAccountTabHost.findViewById(R.id.tabDownTxt)).setText(R.string.loginByAccount);
		// The tag strings identify the tabs inside TabHost. The order of addTab fixes the indices
		// 0 and 1 used at the end of onCreate.
		TabSpec myspec1 = tabHost.newTabSpec("LoginByAccountId")
				.setIndicator(viewAccountTabHost)
				.setContent(accountInetnt);
		tabHost.addTab(myspec1);

		//TabHost手机IMEI登陆认证
		View viewNumberIMEITabHost = View.inflate(this, R.layout.logintabhost_tab, null);
		ImageView vtIcon = (ImageView) viewNumberIMEITabHost.findViewById(R.id.tabImage);
		vtIcon.setImageResource(R.drawable.login_phone_tab);
		((TextView) viewNumberIMEITabHost.findViewById(R.id.tabDownTxt)).setText(R.string.loginByNumberIMEI);
		TabSpec mySpec2 = tabHost.newTabSpec("LoginByNumberIMEI")
				.setIndicator(viewNumberIMEITabHost)
				.setContent(numberIMEIInetnt);
		tabHost.addTab(mySpec2);
		
		sp = getSharedPreferences(PREFS_NAME,
				Activity.MODE_PRIVATE);
		// Any saved value other than 0 opens the IMEI tab, and with nothing saved the default 0
		// opens the account tab. LoginActivity auto-logs in only for the type matching this same
		// value.
		int loginType = sp.getInt("loginType", 0);
		if(loginType == 0)
			tabHost.setCurrentTab(0);
		else
			tabHost.setCurrentTab(1);
	}
	
	/**
     * 
     * 方法描述：退出窗口
     */
    protected void dialog()
    {
        // Confirm finishes this activity, while Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(res.getText(R.string.app_suretoexit));
        builder.setTitle(res.getText(R.string.app_prompt));
        builder.setPositiveButton(res.getText(R.string.app_confirm),
                new DialogInterface.OnClickListener()
                {
                    @Override
					public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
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
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the Back key-down opens the dialog. Returning false without calling super keeps the
        // default Back handling from running for that event. All other events, including the Back
        // key-up, go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
        	dialog();
            return false;
        }
        else
            return super.dispatchKeyEvent(event);
    }
}
