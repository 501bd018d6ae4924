/*
 * Lays out two fragments in one screen: CenterFragment fills fl_center and LeftFragment fills
 * fl_left, and showLeftViewToogle hides or shows the left container by flipping its visibility.
 * onCreate also starts push registration with the stored user ID.
 */
package com.peltera.NewestGps2013_Baidu_gax.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.ralnetia.slidingmenudemo.fragment.CenterFragment;
import com.ralnetia.slidingmenudemo.fragment.LeftFragment;

/**
 * 主框架：实时跟踪（CenterFragment）在下，左侧菜单（LeftFragment）盖在其上，
 * 由 showLeftViewToogle 打开和关闭。
 */
public class SlidingMenuMainActivity extends FragmentActivity {

	/** 左侧菜单容器 */
	private View leftView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_main);
		leftView = findViewById(R.id.fl_left);

		// Both fragments are put in place in one transaction and receive this activity in their
		// constructors; if no "UserID" is stored, 0 is passed to initJPush.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_left, new LeftFragment(this))
				.replace(R.id.fl_center, new CenterFragment(this))
				.commit();

		// 以用户ID为别名开启极光推送
		((AppData) getApplication()).initJPush(getSharedPreferences(
				"deviceinformation", Context.MODE_PRIVATE).getInt("UserID", 0));
	}

	/** 打开或关闭左侧菜单 */
	public void showLeftViewToogle() {
		// Any state other than VISIBLE, whether GONE or INVISIBLE, opens the menu on the next
		// call.
		if (leftView.getVisibility() == View.VISIBLE) {
			leftView.setVisibility(View.GONE);
		} else {
			leftView.setVisibility(View.VISIBLE);
		}
	}
}
