/*
 * Drives the phone login screen and the password-recovery screen under Robolectric. The tests type
 * credentials through the login helper, then tap buttons. Because answers arrive after the tap
 * returns, they poll with TestPlatform.await until a toast text or a started activity appears.
 * awaitMainFrame is the shared check that a login succeeded: it must both launch
 * SlidingMenuMainActivity and finish the login screen.
 */
package com.peltera.NewestGps2013_Baidu_gax.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.NewLoginActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.RetrievePasswordActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.SlidingMenuMainActivity;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		TestPlatform.start();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist before the
	 * fields are filled; nothing is tapped here.
	 */
	private static Activity login(String account, String password) {
		Activity a = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		((TextView) a.findViewById(R.id.login_account)).setText(account);
		((TextView) a.findViewById(R.id.login_password)).setText(password);
		return a;
	}

	private static void awaitMainFrame(Activity a) throws InterruptedException {
		// peek leaves the intent queued, so the get below still returns it; polling is needed
		// because the start follows the platform's answer rather than the tap itself.
		TestPlatform.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SlidingMenuMainActivity.class.getName(), next.getComponent().getClassName());
		// A login that started the main frame but left the login screen open fails here.
		assertTrue(a.isFinishing());
	}

	@Test
	public void rightPasswordOpensTheMainFrameAndRememberedLoginComesBackByItself() throws Exception {
		Activity a = login(TestPlatform.ACCOUNT, TestPlatform.PASSWORD);
		// The second launch below relies on these two taps, made before the login button, to
		// refill the fields and log in with no tap.
		a.findViewById(R.id.remember_text).performClick();
		a.findViewById(R.id.login_autotxt).performClick();
		a.findViewById(R.id.login_btn_login).performClick();
		awaitMainFrame(a);
		// The successful login stores the user's and device's details in the deviceinformation
		// preferences, matching what the platform holds for the seeded account.
		SharedPreferences s = a.getSharedPreferences("deviceinformation", 0);
		assertEquals(TestPlatform.USER_ID, s.getInt("UserID", 0));
		assertEquals(TestPlatform.DEVICE_ID, s.getInt("DeviceID", 0));
		assertEquals("小明的手表", s.getString("DeviceName", ""));
		assertEquals(TestPlatform.EMAIL, s.getString("Email", ""));
		assertEquals("China Standard Time", s.getString("TimeZone", ""));

		// 下次启动：账号密码已填好，并自动登录
		Activity next = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
		assertEquals(TestPlatform.ACCOUNT, ((TextView) next.findViewById(R.id.login_account)).getText().toString());
		assertEquals(TestPlatform.PASSWORD, ((TextView) next.findViewById(R.id.login_password)).getText().toString());
		// Nothing is tapped on this instance, so reaching the main frame shows that the login ran
		// by itself.
		awaitMainFrame(next);
	}

	@Test
	public void emptyFieldAndWrongPasswordShowTheirMessages() throws Exception {
		Activity a = login(TestPlatform.ACCOUNT, "");
		a.findViewById(R.id.login_btn_login).performClick();
		// The empty password is refused without a round trip, so the toast is already there and no
		// wait is needed.
		assertEquals(str(R.string.warming_account_password_null), ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.login_password)).setText("wrong");
		a.findViewById(R.id.login_btn_login).performClick();
		// A wrong password does need the round trip, hence the wait; the screen must then stay
		// open.
		TestPlatform.await(() -> str(R.string.state_1001).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}

	@Test
	public void retrievePasswordAnswersForKnownAndUnknownAddress() throws Exception {
		Activity login = login("", "");
		login.findViewById(R.id.login_Retrieve_Password).performClick();
		// getNextStartedActivity removes the intent from the queue, and it is passed on so the
		// recovery screen gets what the login screen sent.
		Intent open = shadowOf(login).getNextStartedActivity();
		assertEquals(RetrievePasswordActivity.class.getName(), open.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(RetrievePasswordActivity.class, open).setup().get();
		TextView email = (TextView) a.findViewById(R.id.retrievepassword_Email);

		email.setText(TestPlatform.EMAIL);
		a.findViewById(R.id.retrievepassword_btn).performClick();
		TestPlatform.await(() -> str(R.string.retrievepassword_Email_State1).equals(ShadowToast.getTextOfLatestToast()));

		// An address the platform does not know gets the State0 message instead of State1.
		email.setText("nobody@example.com");
		a.findViewById(R.id.retrievepassword_btn).performClick();
		TestPlatform.await(() -> str(R.string.retrievepassword_Email_State0).equals(ShadowToast.getTextOfLatestToast()));
	}
}
