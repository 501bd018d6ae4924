/*
 * Covers the tabbed login flow, the main tab host it leads to and the More tab. Each test prepares
 * TestPlatform itself, because two of them start logged out. child switches the TabHost and
 * returns the LocalActivityManager's current activity, and logIn fills the form and taps login.
 * started watches the application's shadow, draining the queue of started intents until the wanted
 * class appears. confirm taps an alert's positive button and then idles the main looper.
 */
package com.peltera.NewestGps2013_Baidu_gax.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.*;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tabbed flow's start: LoginTabhostActivity (account / device number), MainTabhostActivity, MoreActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTabsTest {
	/**
	 * The preferences the login writes, read after each flow to see what it stored.
	 */
	private final SharedPreferences device = RuntimeEnvironment.getApplication().getSharedPreferences("deviceinformation", 0);

	/** Waits until an activity of class c has been started and returns its intent. */
	static Intent started(final Class<?> c) throws Exception {
		// A one-element array gives the lambda a slot to fill, since captured locals must be
		// effectively final.
		final Intent[] got = new Intent[1];
		TestPlatform.await(() -> {
			// Intents for other classes are taken off the queue and dropped, so a start drained by
			// an earlier call can never be found again.
			for (Intent i; got[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				got[0] = i.getComponent().getClassName().equals(c.getName()) ? i : null;
			}
			return got[0] != null;
		});
		return got[0];
	}

	static Activity child(TabActivity host, int tab) {
		// Switching first makes the manager's current activity the one for this tab.
		host.getTabHost().setCurrentTab(tab);
		return host.getLocalActivityManager().getCurrentActivity();
	}

	static void logIn(Activity login, String account, boolean auto) {
		((TextView) login.findViewById(R.id.login_account)).setText(account);
		((TextView) login.findViewById(R.id.login_password)).setText(TestPlatform.PASSWORD);
		((CheckBox) login.findViewById(R.id.login_checkbox_remember)).setChecked(auto);
		((CheckBox) login.findViewById(R.id.login_checkbox_automaticlogin)).setChecked(auto);
		login.findViewById(R.id.login_btn_login).performClick();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void accountLoginReachesTheTabsAndNextTimeLogsInByItself() throws Exception {
		TestPlatform.start();
		((AppData) RuntimeEnvironment.getApplication()).setHost(null); // the login itself hands on the "url" setting
		LoginTabhostActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		Activity login = child(host, 0);
		login.findViewById(R.id.login_btn_login).performClick();
		// Tapping login with nothing typed shows the empty-field message.
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		logIn(login, TestPlatform.ACCOUNT, true);
		TabActivity main = Robolectric.buildActivity(MainTabhostActivity.class, started(MainTabhostActivity.class)).setup().get();
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		assertEquals(TestPlatform.USER_ID, device.getInt("UserID", 0));
		assertTrue(login.isFinishing());
		// A second login host, built with nothing typed, must start the main tabs again by itself.
		Robolectric.buildActivity(LoginTabhostActivity.class).setup();
		started(MainTabhostActivity.class);
	}

	/** Next time only the device-number tab logs in by itself: the account tab, created first, stays quiet. */
	@Test
	public void deviceNumberLoginReachesTheTabsAndNextTimeLogsInByItself() throws Exception {
		TestPlatform.start();
		LoginTabhostActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		logIn(child(host, 1), "860000000000101", true);
		started(MainTabhostActivity.class);
		// Logging in from tab 1 stores LoginType 1 and the device's own id.
		assertEquals(1, device.getInt("LoginType", 0));
		assertEquals(TestPlatform.DEVICE_ID, device.getInt("DeviceID", 0));
		ShadowToast.reset();
		Robolectric.buildActivity(LoginTabhostActivity.class).setup();
		started(MainTabhostActivity.class);
		// The pause and idle give a late toast time to appear; none may have appeared since the
		// reset.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreOpensChangePasswordAndHelpAndSignsOut() throws Exception {
		TestPlatform.login();
		TabActivity main = Robolectric.buildActivity(MainTabhostActivity.class).setup().get();
		Activity more = child(main, 3);
		more.findViewById(R.id.change_password).performClick();
		started(ChangePasswordActivity.class);
		more.findViewById(R.id.Help).performClick();
		Activity help = Robolectric.buildActivity(HelpActivity.class, started(HelpActivity.class)).setup().get();
		assertTrue(((TextView) help.findViewById(R.id.helpTxt)).getText().length() > 0);
		more.findViewById(R.id.main_title_textview_right).performClick();
		confirm();
		// Signing out reopens the login host and finishes More.
		started(LoginTabhostActivity.class);
		assertTrue(more.isFinishing());
		// Reading with a default of true means the check passes only if sign-out stored isAuto as
		// false.
		assertFalse(main.getSharedPreferences("MY_GPS_UserInfo", 0).getBoolean("isAuto", true));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		TestPlatform.login();
		TabActivity main = Robolectric.buildActivity(MainTabhostActivity.class).setup().get();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The back key only raises the question; the main host finishes only after the positive
		// answer.
		assertEquals("确定要退出吗?", shadowOf(ask).getMessage().toString());
		assertFalse(main.isFinishing());
		confirm();
		assertTrue(main.isFinishing());
	}
}
