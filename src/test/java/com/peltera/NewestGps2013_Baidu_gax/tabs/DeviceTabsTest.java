/*
 * Checks the home screen's three device tabs, and the four tracking tabs that a device row opens,
 * after TestPlatform.login. home builds the home activity and polls until the first tab lists both
 * seeded devices. names switches to a tab and collects the device names from every group of its
 * expandable list, so tests compare sets and ignore grouping and order. SearchMapTest reuses home,
 * names, ONLINE and OFFLINE.
 */
package com.peltera.NewestGps2013_Baidu_gax.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.DeviceStatusTabhostActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.TrackingActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.TrackingTabhostActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.WarmActivity;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home (devices all / online / offline) and a device's tracking tabs, logged in as the seeded parent. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabsTest {
	/**
	 * Names of the two seeded devices, one reported online and one offline.
	 */
	static final String ONLINE = "小明的手表", OFFLINE = "小红的手表";

	@Before
	public void setUp() throws Exception {
		TestPlatform.login();
	}

	@Test
	public void homeListsDevicesAsThePlatformReportsThem() {
		DeviceStatusTabhostActivity home = home();
		assertEquals(set(ONLINE, OFFLINE), names(home, 0));
		assertEquals(set(ONLINE), names(home, 1));
		assertEquals(set(OFFLINE), names(home, 2));
		// The label of tab 2 carries the offline count, one here.
		assertEquals("离线(1)", ((TextView) home.getTabHost().getTabWidget().getChildTabViewAt(2)).getText().toString());
	}

	@Test
	public void rowMakesTheDeviceCurrentAndOpensItsTrackingTabs() {
		DeviceStatusTabhostActivity home = home();
		// Called for its side effect: it makes the offline tab current, so the list clicked next
		// is that tab's.
		names(home, 2);
		((ExpandableListView) home.getTabHost().getCurrentView()).performItemClick(null, 1, 0);
		TestPlatform.await(() -> shadowOf((Activity) home).peekNextStartedActivity() != null);
		Intent next = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(TrackingTabhostActivity.class.getName(), next.getComponent().getClassName());
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		assertEquals(TestPlatform.OFFLINE_DEVICE_ID, app.getSharedPreferences("deviceinformation", 0).getInt("DeviceID", 0));

		TrackingTabhostActivity tabs = Robolectric.buildActivity(TrackingTabhostActivity.class, next).setup().get();
		TabHost host = tabs.getTabHost();
		// The tab count is polled, and the AppData values are read only once it reaches 4.
		TestPlatform.await(() -> host.getTabWidget().getTabCount() == 4);
		assertEquals(TestPlatform.OFFLINE_DEVICE_ID, app.getDeviceID());
		assertEquals(OFFLINE, app.getDeviceName());
		assertEquals("GT06", app.getDeviceType());
		assertTrue(tabs.getCurrentActivity() instanceof TrackingActivity);
		host.setCurrentTab(2);
		// getIntExtra falls back to 0, so reading 1 proves that tab 2's intent carries Type.
		assertEquals(1, ((WarmActivity) tabs.getCurrentActivity()).getIntent().getIntExtra("Type", 0));
	}

	/** Opens home and waits until the platform's devices are listed. */
	static DeviceStatusTabhostActivity home() {
		DeviceStatusTabhostActivity home = Robolectric.buildActivity(DeviceStatusTabhostActivity.class).setup().get();
		TestPlatform.await(() -> names(home, 0).size() == 2);
		return home;
	}

	/** The device names the tab shows (it becomes the current tab). */
	static Set<String> names(DeviceStatusTabhostActivity home, int tab) {
		home.getTabHost().setCurrentTab(tab);
		// The current view is the tab's ExpandableListView, read right after setCurrentTab
		// switched to it.
		ExpandableListAdapter a = ((ExpandableListView) home.getTabHost().getCurrentView()).getExpandableListAdapter();
		Set<String> names = new HashSet<String>();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				names.add(((DeviceStatusModel) a.getChild(g, c)).name);
		return names;
	}

	static Set<String> set(String... names) {
		return new HashSet<String>(Arrays.asList(names));
	}
}
