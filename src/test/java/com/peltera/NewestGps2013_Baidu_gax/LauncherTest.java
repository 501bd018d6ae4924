/*
 * Checks that the manifest's launcher is the login screen and that the form comes up with its
 * expected button, hint and option labels.
 */
package com.peltera.NewestGps2013_Baidu_gax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.activity.NewLoginActivity;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherOpensTheLoginForm() {
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Resolving through the package manager checks the manifest entry, not just that the class
		// exists.
		assertEquals(NewLoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(NewLoginActivity.class, launch).setup().get();
		assertEquals("登录", ((TextView) login.findViewById(R.id.login_btn_login)).getText().toString());
		assertEquals("账号", ((TextView) login.findViewById(R.id.login_account)).getHint().toString());
		assertEquals("记住密码", ((TextView) login.findViewById(R.id.remember_text)).getText().toString());
		assertEquals("自动登录", ((TextView) login.findViewById(R.id.login_autotxt)).getText().toString());
		// isShown is true only if the view and all its ancestors are visible, so a hidden
		// container fails this too.
		assertTrue(login.findViewById(R.id.login_Retrieve_Password).isShown());
	}
}
