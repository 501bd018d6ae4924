/*
 * Drives the tracking screen and the command screens through Robolectric against the platform that
 * TestPlatform.login() prepares before each test, and checks what reaches the screen. Screens are
 * opened in one of two ways: by tapping in one activity and then starting the intent it recorded
 * (next), or by building a command activity directly. A command is sent by tapping a row of its
 * checkingListView and confirming the dialog. sendShown then waits until a new dialog that is not
 * a ProgressDialog appears, and that dialog's message is the device's reply. Labels and replies
 * are compared as the exact texts the app shows, so any change of wording on the app's side breaks
 * these asserts.
 */
package com.peltera.NewestGps2013_Baidu_gax.tracking;

import static com.peltera.NewestGps2013_Baidu_gax.functions.DeviceFunctionsTest.main;
import static com.peltera.NewestGps2013_Baidu_gax.TestPlatform.await;
import static com.peltera.NewestGps2013_Baidu_gax.functions.DeviceFunctionsTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.*;
import com.peltera.NewestGps2013_Baidu_gax.service.TrackingService;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** TrackingActivity and the command screens, after MainActivity took the seeded watch (an ET100). */
@RunWith(RobolectricTestRunner.class)
public class TrackingCommandsTest {

	@Before
	public void login() throws Exception {
		TestPlatform.login();
	}

	/** Starts the screen the last tap asked for. */
	@SuppressWarnings("unchecked")
	static Activity next(Activity from) throws Exception {
		// getNextStartedActivity takes the recorded intent off Robolectric's queue and returns
		// null once the queue is empty. So a second call for the same tap fails with a
		// NullPointerException on getComponent.
		Intent i = shadowOf(from).getNextStartedActivity();
		// The class is loaded by name from the intent's component, so the activity built is the
		// one the app asked for, and it gets the intent's extras. setup() runs it through create,
		// start and resume and makes it visible.
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	static String[] items(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.checkingListView);
		// Each row's view is built by the adapter itself, so rows that are off screen are read
		// too. An empty adapter gives an empty array.
		String[] s = new String[l.getAdapter().getCount()];
		for (int i = 0; i < s.length; i++) {
			s[i] = ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.nameTxt)).getText().toString();
		}
		return s;
	}

	/** Taps a command, confirms its dialog and returns the device's reply shown in the next one. */
	static String send(Activity a, int position) throws Exception {
		((ListView) a.findViewById(R.id.checkingListView)).performItemClick(null, position, position);
		// Positions count from 0 in the adapter's order, so position 3 is the fourth label that
		// items() returns.
		return sendShown();
	}

	/**
	 * Only the newest dialog is searched. The id must belong to that dialog's layout, otherwise
	 * findViewById gives null and setText throws.
	 */
	static void type(int id, String text) {
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).setText(text);
	}

	@Test
	public void trackingShowsTheFixAndItsAddress() throws Exception {
		Activity main = main();
		main.findViewById(R.id.RealTimeLocation).performClick();
		final Activity t = next(main);
		// The tap must also start the tracking service, but only its action is checked here.
		// Robolectric does not run a service just because it was started, so the service is built
		// by hand on the next line.
		assertEquals("com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		// create() runs only onCreate. destroy() at the end of the test ends the service again.
		ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class).create();
		final TextView address = (TextView) t.findViewById(R.id.trackingLocationAddress);
		// Waits until the address view shows the expected place name, which happens only after the
		// service's fetch and the address lookup have both finished.
		await(() -> address.getText().toString().contains("海岸城购物中心"));
		assertTrue(((TextView) t.findViewById(R.id.popcarstatus_time)).isShown());
		assertEquals("定位方式:GPS", ((TextView) t.findViewById(R.id.popcarstatus_locationType)).getText().toString());
		service.destroy();
	}

	@Test
	public void aFailedFetchBeforeTheFirstFixIsShown() throws Exception {
		// DeviceID 999 points the tracking screen at a device for which the platform answers
		// 设备不存在, and that text is expected as a toast. commit() writes the value synchronously, so
		// it is stored before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("deviceinformation", 0).edit().putInt("DeviceID", 999).commit();
		Robolectric.buildActivity(TrackingActivity.class).setup();
		ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class).create();
		waitToast("设备不存在");
		service.destroy();
	}

	@Test
	public void theCommandListFollowsTheTypeAndARestartIsAnswered() throws Exception {
		Activity m = main();
		m.findViewById(R.id.RealTimeLocation).performClick();
		Activity t = next(m);
		t.findViewById(R.id.main_title_button_right).performClick();
		Activity orders = next(t);
		// The test depends on these exact four labels in this order, because send below uses index
		// 3, which is 重启.
		assertEquals("[SOS号码设置, 震动灵敏度设置, 位移报警设置, 重启]", java.util.Arrays.toString(items(orders)));
		assertEquals("设备重启成功", send(orders, 3));
	}

	@Test
	public void sosNumbersAreAddedDeletedAndQueried() throws Exception {
		main();
		Activity sos = Robolectric.buildActivity(SetSOSNumberActivity.class).setup().get();
		((ListView) sos.findViewById(R.id.checkingListView)).performItemClick(null, 0, 0);
		// Only slot 3 is typed in. Slots 1 and 2 already hold numbers before the test, and slot 4
		// stays empty, as the reply shows.
		type(R.id.sosnumber3, "13700000009");
		assertEquals("SOS号码设置成功。SOS号码 1:13900000001,2:13900000002,3:13700000009,4:", sendShown());
		((ListView) sos.findViewById(R.id.checkingListView)).performItemClick(null, 1, 1);
		((android.widget.CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sosnumber1)).setChecked(true);
		// Checking sosnumber1 in the delete dialog empties slot 1 and leaves slots 2 and 3 as they
		// were.
		assertEquals("SOS号码删除成功。SOS号码 1:,2:13900000002,3:13700000009,4:", sendShown());
		// Row 2 queries the numbers. The reply carries the state left by the two sends above, so
		// the three steps must run in this order.
		assertEquals("SOS号码 1:,2:13900000002,3:13700000009,4:", send(sos, 2));
	}

	/** Confirms the dialog on screen and returns the reply shown after it. */
	static String sendShown() throws Exception {
		// The current dialog is kept so it can be told apart from the reply dialog that replaces
		// it.
		final AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A ProgressDialog is also an AlertDialog, so the wait skips the one shown while the
		// command is pending and stops only at the reply.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != d
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void aDisplacementAlarmIsSetAndQueried() throws Exception {
		main();
		Activity w = Robolectric.buildActivity(SetLocationWarningActivity.class).setup().get();
		((ListView) w.findViewById(R.id.checkingListView)).performItemClick(null, 0, 0);
		type(R.id.HZ, "300");
		// The radius typed into HZ must come back in both replies, first in the set reply and then
		// in the query reply through row 2.
		assertEquals("位移报警已开启，半径300米", sendShown());
		assertEquals("位移报警：开启，半径300米", send(w, 2));
	}

	@Test
	public void aSendThatFailsShowsErrorInsteadOfPolling() throws Exception {
		main();
		((AppData) RuntimeEnvironment.getApplication()).setHost("http://127.0.0.1:1/Service.asmx");
		// With the host moved to a local port that takes no connections, the send fails. The reply
		// dialog then shows "Error" instead of waiting for an answer from the device.
		assertEquals("Error", send(Robolectric.buildActivity(SetLocationWarningActivity.class).setup().get(), 2));
	}

	@Test
	public void theOfflineWatchOffersRelayAndAnswersDeviceOffline() throws Exception {
		// 102 (offline, a GT06) picked from the home list's offline tab
		DeviceStatusTabhostActivity home = Robolectric.buildActivity(DeviceStatusTabhostActivity.class).setup().get();
		// Index 2 selects the third tab. The wait below lets its groups arrive before the tap.
		home.getTabHost().setCurrentTab(2);
		final android.widget.ExpandableListView list = (android.widget.ExpandableListView) home.getTabHost().getCurrentView();
		await(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		// Position 1 is a flat list position, which counts group headers and any expanded
		// children.
		list.performItemClick(null, 1, 0);
		TrackingTabhostActivity tabs = Robolectric.buildActivity(TrackingTabhostActivity.class,
				shadowOf((Activity) home).getNextStartedActivity()).setup().get();
		// Four tabs show that the tab screen has finished loading the chosen device.
		await(() -> tabs.getTabHost().getTabWidget().getTabCount() == 4);
		Activity orders = Robolectric.buildActivity(ET100DeviceOrderActivity.class).setup().get();
		// For the offline watch the list has five labels, so row 1 is 断油电.
		assertEquals("[SOS号码设置, 断油电, 恢复油电, 查询参数设置, 重启]", java.util.Arrays.toString(items(orders)));
		((ListView) orders.findViewById(R.id.checkingListView)).performItemClick(null, 1, 1);
		// The confirmation is clicked directly, not through sendShown, because an offline device
		// answers with a toast and no reply dialog appears for sendShown to wait on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitToast("设备不在线!");
	}
}
