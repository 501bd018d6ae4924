/*
 * Launches whatever activity the manifest marks as launcher and prints its visible views. When an
 * account and password are supplied as system properties, it logs in through the real form and
 * prints the screen that follows. The "url" property is written into the saved settings before
 * launch, so the app starts out talking to that address. After login the main looper is pumped by
 * hand, pending services are started explicitly, and print walks the view tree depth first.
 */
package com.peltera.NewestGps2013_Baidu_gax;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): opens the manifest's launcher in Robolectric, against the platform stand-in
 * (its address from -Durl, else the app's own loginIP/loginPort), and prints what the screen shows.
 * With -Daccount and -Dpassword it types them, taps login and prints the screen that follows.
 * Not a test of its own: surefire runs it only when asked by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		String url = System.getProperty("url", "");
		if (!url.isEmpty()) {
			// Stored under the same preference file and key the login settings use, before any
			// activity reads them.
			app.getSharedPreferences("MY_GPS_UserInfo", 0).edit().putString("url", url).commit();
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		print(screen);
		String account = System.getProperty("account"), password = System.getProperty("password");
		if (account == null || password == null) {
			return;
		}
		((EditText) screen.findViewById(com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R.id.login_account)).setText(account);
		((EditText) screen.findViewById(com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R.id.login_password)).setText(password);
		screen.findViewById(com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R.id.login_btn_login).performClick();
		Intent next = null;
		// Polls for about 10 s (100 rounds of 100 ms). A toast with no new activity is taken as
		// the login's answer, such as a refusal, and ends the wait early.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(screen).getNextStartedActivity();
			if (next == null && ShadowToast.getTextOfLatestToast() != null) {
				break;
			}
			Thread.sleep(100);
		}
		if (next == null) {
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			return;
		}
		Activity following = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric starts no service by itself: start those the screen asked for, as Android would.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null;) {
			// resolveService finds the class the manifest declares for this intent.
			String name = app.getPackageManager().resolveService(service, 0).serviceInfo.name;
			Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), service)
					.create().startCommand(0, 1);
		}
		// About 3 s more of looper turns lets the new screen's background loads deliver their
		// results before printing.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		print(following);
	}

	/** Prints the visible texts, hints and images of a screen, one view a line. */
	static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A hidden view's whole subtree is skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids in the app's own resource package (top byte 0x7f) are named; framework ids and
		// views without an id print none.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + ": " + text.getText()
					+ (text.getHint() != null && text.getText().length() == 0 ? " [" + text.getHint() + "]" : ""));
		} else if (view instanceof ImageView && !id.isEmpty()) {
			System.out.println(indent + "ImageView " + id);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Indentation grows only below views that have an id, so unnamed wrapper layouts
				// do not push the output rightward.
				print(group.getChildAt(i), indent + (id.isEmpty() ? "" : "  "));
			}
		}
	}
}
