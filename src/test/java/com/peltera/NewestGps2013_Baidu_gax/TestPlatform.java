/*
 * Gives tests a running PlatformServer and a logged-in app. start creates the server on the first
 * call and resets it on later ones, then points the app at it. login calls start, signs in with
 * the seeded account through LoginDAL, and stores the returned user the way the app's saved
 * session expects. await and awaitSpinner let a test wait for work that finishes on background
 * threads.
 */
package com.peltera.NewestGps2013_Baidu_gax;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.peltera.NewestGps2013_Baidu_gax.logic.LoginDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.PlatformServer;

/**
 * The platform stand-in (stubs/server) for tests: started once per JVM on a free port, back to its seed
 * at every start(), with the app pointed at it. login() opens the seeded user's session as
 * NewLoginActivity stores it.
 */
public final class TestPlatform {
	public static final String ACCOUNT = "parent", PASSWORD = "123456", EMAIL = "parent@example.com";
	/** DEVICE_ID is online and the user's first watch; OFFLINE_DEVICE_ID is offline. */
	public static final int USER_ID = 1, DEVICE_ID = 101, OFFLINE_DEVICE_ID = 102;

	private static PlatformServer server;

	/** Returns the address the app now uses (the "url" setting). */
	public static String start() throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port; the seed path is relative to the working
			// directory.
			server = PlatformServer.start(0, "stubs/server/seed.properties");
		} else {
			server.reset();
		}
		String url = "http://127.0.0.1:" + server.port() + PlatformServer.PATH;
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		// Both the in-memory host and the saved "url" setting are set, so code reading either one
		// reaches this server.
		app.setHost(url);
		app.getSharedPreferences("MY_GPS_UserInfo", 0).edit().putString("url", url).commit();
		return url;
	}

	public static void login() throws IOException {
		start();
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		LoginDAL dal = new LoginDAL();
		dal.getLoginData(app, ACCOUNT, PASSWORD, 0);
		// A state other than 0 means the seeded login was refused; failing here keeps later steps
		// from running logged out.
		if (dal.returnState() != 0) {
			throw new IllegalStateException("seeded login refused");
		}
		UserInfoModel u = dal.returnUserModel();
		app.setLoginType(0);
		app.setUserID(u.userID);
		app.setDeviceID(u.DeviceID);
		app.setTimeZone(u.timeZone);
		SharedPreferences sp = app.getSharedPreferences("deviceinformation", 0);
		sp.edit().putInt("LoginType", 0).putInt("UserID", u.userID).putInt("DeviceID", u.DeviceID)
				.putInt("model", u.model).putString("DeviceName", u.DeviceName).putString("TimeZone", u.timeZone)
				.putString("MapType", "Baidu").putString("Email", u.Email).putString("CommandList", u.CommandList)
				.commit();
	}

	/** Waits until the dialog shown last (a screen's spinner) has closed. */
	public static void awaitSpinner() {
		// Captured now, so a dialog shown later does not change which one is awaited; a dialog
		// must already have been shown.
		Dialog spinner = ShadowDialog.getLatestDialog();
		await(() -> !spinner.isShowing());
	}

	/** Runs the main looper until done holds (the app's tasks run on threads of their own), 30 s at most. */
	public static void await(BooleanSupplier done) {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean();) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling the main looper delivers the results that background threads posted to it.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
