/*
 * Tests searching from home and the map of the logged-in devices, reusing DeviceTabsTest's home
 * helper and device names. Each test first opens home and waits until both devices are listed,
 * then builds the screen under test. Search works by typing into searchEdit and tapping
 * searchImage. Results are read from the list adapter, and started activities from the shadow of
 * the activity that started them.
 */
package com.peltera.NewestGps2013_Baidu_gax.tabs;

import static com.peltera.NewestGps2013_Baidu_gax.tabs.DeviceTabsTest.OFFLINE;
import static com.peltera.NewestGps2013_Baidu_gax.tabs.DeviceTabsTest.ONLINE;
import static com.peltera.NewestGps2013_Baidu_gax.tabs.DeviceTabsTest.home;
import static com.peltera.NewestGps2013_Baidu_gax.TestPlatform.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.DeviceStatusTabhostActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.ET100DeviceOrderActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.MapLocationActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.SearchActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.TrackingTabhostActivity;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from home's title button, and the map of the login's devices. */
@RunWith(RobolectricTestRunner.class)
public class SearchMapTest {

	@Before
	public void setUp() throws Exception {
		TestPlatform.login();
	}

	@Test
	public void searchFindsByPartOfNameAndSaysWhenNothingMatches() {
		DeviceStatusTabhostActivity home = home();
		// The title button on home starts SearchActivity, and that same intent is used to build
		// it.
		home.findViewById(R.id.main_title_button_right).performClick();
		Intent intent = shadowOf((Activity) home).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		ListView list = (ListView) search.findViewById(R.id.searchList_ListView);

		search(search, "小红");
		// Part of a name is enough: the fragment matches only the offline device, whose row is
		// checked by building its view.
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals(OFFLINE, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.deviceStatus_Name)).getText().toString());
		// Tapping the result opens that device's tracking tabs.
		shadowOf(list).performItemClick(0);
		assertEquals(TrackingTabhostActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

		search(search, "小刚");
		// A fragment that matches no device shows the search_result_null toast and leaves the list
		// empty.
		await(() -> search.getString(R.string.search_result_null).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void theSearchedWatchIsTheOneItsTrackingTabSendsCommandsTo() throws Exception {
		home();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = (ListView) search.findViewById(R.id.searchList_ListView);
		search(search, "小红");
		await(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		TrackingTabhostActivity tabs = Robolectric.buildActivity(TrackingTabhostActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		// The current tab's title button is looked up only after all four tabs exist.
		await(() -> tabs.getTabHost().getTabWidget().getTabCount() == 4);

		View order = tabs.getCurrentActivity().findViewById(R.id.main_title_button_right);
		// isShown requires the button and all its parents to be visible, so the order button must
		// be reachable from the tracking tab.
		assertTrue(order.isShown());
		order.performClick();
		Intent next = shadowOf((Activity) tabs).getNextStartedActivity();
		assertEquals(ET100DeviceOrderActivity.class.getName(), next.getComponent().getClassName());
		Activity commands = Robolectric.buildActivity(ET100DeviceOrderActivity.class, next).setup().get();
		// The command list is titled with the device type, GT06 for the searched watch.
		assertEquals("下发指令集:GT06", ((TextView) commands.findViewById(R.id.main_title_textview_center)).getText().toString());
		// The command screen must act on the searched device, not on whichever device was current
		// before the search.
		assertEquals(TestPlatform.OFFLINE_DEVICE_ID, ((AppData) commands.getApplication()).getDeviceID());
	}

	@Test
	public void mapStepsBetweenTheDevices() {
		home();
		Activity map = Robolectric.buildActivity(MapLocationActivity.class).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.mapview_baidu);
		// The test does not fix which device comes first, so either name is accepted and later
		// checks are made relative to it.
		String first = name(map);
		GeoPoint firstCenter = mapView.getMapCenter();
		assertTrue(first.equals(ONLINE) || first.equals(OFFLINE));

		map.findViewById(R.id.forwardBtn).performClick();
		// Forward moves to the other device and changes the centre's latitude; backward then
		// returns to the first device and exactly its centre.
		assertEquals(first.equals(ONLINE) ? OFFLINE : ONLINE, name(map));
		assertNotEquals(firstCenter.getLatitudeE6(), mapView.getMapCenter().getLatitudeE6());
		map.findViewById(R.id.backwardBtn).performClick();
		assertEquals(first, name(map));
		assertEquals(firstCenter.getLatitudeE6(), mapView.getMapCenter().getLatitudeE6());

		map.findViewById(R.id.changeMapTypeBtn).performClick();
		// The map-type button switches the view to satellite.
		assertTrue(mapView.isSatellite());
	}

	private static void search(SearchActivity search, String condition) {
		((EditText) search.findViewById(R.id.searchEdit)).setText(condition);
		search.findViewById(R.id.searchImage).performClick();
	}

	private static String name(Activity map) {
		// The name in the map's status popup identifies the selected device.
		return ((TextView) map.findViewById(R.id.maploc_popcarstatus_name)).getText().toString();
	}
}
