/*
 * Builds the four-tab main screen opened after a successful login: device status, map location,
 * warnings and more, each tab running its own activity. Every tab indicator is inflated from the
 * same layout with its own icon and label. The Back key asks for confirmation before closing, as
 * on the login screen.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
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

/**
 * 
 * 类名称：MainTabhostActivity
 * 类描述：主页
 */
public class MainTabhostActivity extends TabActivity
{
	private TabHost tabHost;
	/**
	 * Kept for the exit dialog's texts.
	 */
	private Resources res;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.maintabhost);
		
		// 资源保持
		tabHost=this.getTabHost();
		res = getResources();
		
		// tableHost 所要加载的内容Activity
		Intent deviceStatus = new Intent(this, DeviceStatusTabhostActivity.class);
		Intent mapLocation = new Intent(this, MapLocationActivity.class);
		Intent warm = new Intent(this, WarmActivity.class);
		Intent more = new Intent(this, MoreActivity.class);
		
		// A fresh indicator view is inflated for each tab, because a single view can have only one
		// parent.
		View view1 = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView ivicon1 = (ImageView) view1.findViewById(R.id.tabImage);
		ivicon1.setImageResource(R.drawable.home_tab);
		TextView tvTxt1 = (TextView)view1.findViewById(R.id.tabDownTxt);
		tvTxt1.setText(R.string.app_home);
		// Tags are used as given. The order of addTab calls sets the tab indices 0 to 3.
		TabSpec myspec1 =  tabHost.newTabSpec("home")
				.setIndicator(view1)
				.setContent(deviceStatus);
		tabHost.addTab(myspec1);
		
		
		View view2 = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView ivicon2 = (ImageView) view2.findViewById(R.id.tabImage);
		ivicon2.setImageResource(R.drawable.carsmonitor_tab);
		TextView tvTxt2 = (TextView)view2.findViewById(R.id.tabDownTxt);
		tvTxt2.setText(R.string.app_map);
		TabSpec myspec2 =  tabHost.newTabSpec("map")
				.setIndicator(view2)
				.setContent(mapLocation);
		tabHost.addTab(myspec2);
		

		View view3 = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView ivicon3 = (ImageView) view3.findViewById(R.id.tabImage);
		ivicon3.setImageResource(R.drawable.warn_tab);
		TextView tvTxt3 = (TextView)view3.findViewById(R.id.tabDownTxt);
		tvTxt3.setText(R.string.app_warning);
		TabSpec myspec3 =  tabHost.newTabSpec("warm")
				.setIndicator(view3)
				.setContent(warm);
		tabHost.addTab(myspec3);
		
		View view4 = View.inflate(this, R.layout.maintabhost_tab, null);
		ImageView ivicon4 = (ImageView) view4.findViewById(R.id.tabImage);
		ivicon4.setImageResource(R.drawable.more_tab);
		TextView tvTxt4 = (TextView)view4.findViewById(R.id.tabDownTxt);
		tvTxt4.setText(R.string.app_more);
		TabSpec myspec4 =  tabHost.newTabSpec("more")
				.setIndicator(view4)
				.setContent(more);
		tabHost.addTab(myspec4);
		
		// Index 0 is the DeviceStatusTabhostActivity tab, which was added first.
		tabHost.setCurrentTab(0);
	}
	
	/**
     * 
     * 方法描述：退出窗口
     */
    protected void dialog()
    {
        // Same exit dialog as LoginTabhostActivity: confirm finishes this activity, and cancel
        // only dismisses the dialog.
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
        // The Back key-down shows the dialog and returns false without calling super, so the
        // default Back action does not run for it. Every other event goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            dialog();
            return false;
        }
        else
            return super.dispatchKeyEvent(event);
    }
}
