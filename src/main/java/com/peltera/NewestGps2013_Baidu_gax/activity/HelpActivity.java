/*
 * Shows a fixed help screen: the title bar shows the help title, the body text comes from a string
 * resource, and the back button closes the activity.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;

public class HelpActivity extends Activity{
	
	private TextView textview_title,helpContentTxt;
	private ImageView button_Back;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, which Android enforces by throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.helplayout);
		initView();
		// Set after initView because button_Back stays null until initView looks it up.
		button_Back.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	private void initView(){
		textview_title = (TextView)findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_help);
		textview_title.setVisibility(View.VISIBLE);
		
		button_Back = (ImageView)this.findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		helpContentTxt = (TextView)this.findViewById(R.id.helpTxt);
		helpContentTxt.setText(R.string.helpcontent);
	}
}
