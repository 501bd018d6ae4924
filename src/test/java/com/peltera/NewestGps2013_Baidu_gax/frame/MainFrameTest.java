/*
 * Drives the sliding-menu main screen under Robolectric from a logged-in session, checking the
 * tracking map, the left menu's entries and what happens for a device the platform does not know.
 * Every test opens the frame through openFrame, which also asserts that opening it started a
 * service with the tracking action. A location fix is produced by building and creating
 * TrackingService, and replies arrive asynchronously, so results are polled with
 * TestPlatform.await. The "deviceinformation" preferences supply the expected latitude and are
 * where the unknown-device test plants its id.
 */
package com.peltera.NewestGps2013_Baidu_gax.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.BluetToothActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.ChangePasswordActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.DeviceHistoryTimePickerActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.FlipActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.GeoFecneMapSet;
import com.peltera.NewestGps2013_Baidu_gax.activity.NewLoginActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.SettingActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.SlidingMenuMainActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.StepActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.WarmActivity;
import com.peltera.NewestGps2013_Baidu_gax.service.TrackingService;
import com.peltera.NewestGps2013_Baidu_gax.util.CustomItemizedOverlay;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFrameTest {
	/**
	 * Intent action the frame must use to start TrackingService; openFrame compares the next
	 * started service against it.
	 */
	private final String action = "com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.Tracking";
	private SharedPreferences prefs;

	/**
	 * Login runs before every test, and the preferences are fetched after it, so each test starts
	 * from a fresh session's values.
	 */
	@Before
	public void setUp() throws Exception {
		TestPlatform.login();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("deviceinformation", 0);
	}

	/**
	 * Resolves a string resource through the application, so assertions compare against the app's
	 * own text rather than copied literals.
	 */
	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private Activity openFrame() {
		// setup() runs create, start and resume, so the service request already exists when the
		// next line checks it; getNextStartedService also removes that intent from the queue.
		Activity a = Robolectric.buildActivity(SlidingMenuMainActivity.class).setup().get();
		// CenterFragment 按 action 启动 TrackingService
		assertEquals(action, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void watchShowsAtItsFixWithAddressAndStatusAndMovesOnTheNextFix() throws Exception {
		Activity a = openFrame();
		MapView map = (MapView) a.findViewById(R.id.trackingMapview_baidu);
		// Relies on overlay order: index 0 is the watch marker, and index 1 holds the track
		// graphics checked at the end.
		CustomItemizedOverlay marker = (CustomItemizedOverlay) map.getOverlays().get(0);
		// The controller is kept so the service can be destroyed before a second one is created
		// for the next fix.
		ServiceController<TrackingService> service = Robolectric.buildService(TrackingService.class).create();
		TestPlatform.await(() -> marker.size() == 1);
		GeoPoint first = marker.getItem(0).getPoint();
		// The marker stores microdegrees, so the saved latitude string is scaled by 1e6 and
		// truncated by the int cast, e.g. "22.5" becomes 22500000.
		assertEquals((int) (Double.parseDouble(prefs.getString("Latitude", "")) * 1e6), first.getLatitudeE6());
		// Locale.ROOT keeps a dot as the decimal separator whatever the default locale is;
		// 22500000 microdegrees prints as "22.5000".
		String where = String.format(Locale.ROOT, "%.4f,%.4f", first.getLatitudeE6() / 1e6, first.getLongitudeE6() / 1e6);
		TestPlatform.await(() -> text(a, R.id.trackingLocationAddress).contains(where));
		// The status line is the label resource followed directly by status_1, with nothing in
		// between.
		assertEquals(str(R.string.CenterFragment_Status) + str(R.string.status_1), text(a, R.id.popcarstatus_status));
		assertEquals(View.VISIBLE, a.findViewById(R.id.popcarstatus_status).getVisibility());

		// 下一次定位：标注移到新位置，并画出两点间的线
		service.destroy();
		Robolectric.buildService(TrackingService.class).create();
		// Waits on the point changing rather than on a count, because the marker is moved, not
		// added; the next line confirms it is still a single item.
		TestPlatform.await(() -> !marker.getItem(0).getPoint().equals(first));
		assertEquals(1, marker.size());
		// The second overlay holds exactly one graphic after two fixes, the line joining them.
		assertEquals(1, ((GraphicsOverlay) map.getOverlays().get(1)).getAllGraphics().size());
	}

	@Test
	public void leftMenuLocatesOpensItsScreensAndQuits() throws Exception {
		Activity a = openFrame();
		View left = a.findViewById(R.id.fl_left);
		View menuButton = a.findViewById(R.id.fl_center).findViewById(R.id.main_title_button_left);
		// The first click shows the left pane and the second hides it again.
		menuButton.performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		menuButton.performClick();
		assertEquals(View.GONE, left.getVisibility());
		// After login the push alias is the user id as a string; the quit entry later clears it.
		assertEquals(String.valueOf(TestPlatform.USER_ID), JPushInterface.getAlias());

		// 立即定位：手表的回复（打开主框架时已发一次）
		TestPlatform.await(() -> str(R.string.LeftFragment_Success).equals(ShadowToast.getTextOfLatestToast()));
		// Cleared so the next await can only be satisfied by the toast this click causes, not by
		// the one already shown.
		ShadowToast.reset();
		a.findViewById(R.id.Location_RelativeLayout).performClick();
		TestPlatform.await(() -> str(R.string.LeftFragment_Success).equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.VersionRefresh_RelativeLayout).performClick();
		// Checked by prefix only, because the version text follows the label.
		TestPlatform.await(() -> ShadowToast.getTextOfLatestToast().startsWith(str(R.string.LeftFragment_Thecurrentversion)));

		// entries and screens are parallel arrays, so index i of each must match; Quit stays last
		// because it finishes the activity.
		int[] entries = { R.id.Warm_RelativeLayout, R.id.Step_RelativeLayout, R.id.Sleep_RelativeLayout,
				R.id.BluetTooth_RelativeLayout, R.id.WeiLan_RelativeLayout, R.id.Historyback_RelativeLayout,
				R.id.Setting_RelativeLayout, R.id.ChangePassword_RelativeLayout, R.id.Quit_RelativeLayout };
		Class<?>[] screens = { WarmActivity.class, StepActivity.class, FlipActivity.class, BluetToothActivity.class,
				GeoFecneMapSet.class, DeviceHistoryTimePickerActivity.class, SettingActivity.class,
				ChangePasswordActivity.class, NewLoginActivity.class };
		for (int i = 0; i < entries.length; i++) {
			a.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// launch its own click caused.
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// 退出：关闭自动登录、清除推送别名、回到登录
		assertTrue(a.isFinishing());
		assertEquals("", JPushInterface.getAlias());
		// The default of true makes the assertion fail if the key is absent, so it passes only
		// when quitting wrote false.
		assertFalse(a.getSharedPreferences("MY_GPS_UserInfo", 0).getBoolean("isAuto", true));

		// 旋转屏幕：主框架重建，菜单照常可用（其间的请求不发出，免得留给后面的测试）
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(r -> { });
		// recreate() destroys and rebuilds the activity the way a configuration change does.
		Activity b = Robolectric.buildActivity(SlidingMenuMainActivity.class).setup().recreate().get();
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		b.findViewById(R.id.fl_center).findViewById(R.id.main_title_button_left).performClick();
		assertEquals(View.VISIBLE, b.findViewById(R.id.fl_left).getVisibility());
	}

	@Test
	public void unknownDeviceShowsThePlatformsMessage() throws Exception {
		// An id the platform is expected not to know; commit() writes synchronously, so the frame
		// reads 999 when it opens.
		prefs.edit().putInt("DeviceID", 999).commit();
		openFrame();
		Robolectric.buildService(TrackingService.class).create();
		// showedToast searches every toast shown so far, not only the latest one.
		TestPlatform.await(() -> ShadowToast.showedToast(str(R.string.state_1002)));
	}
}
