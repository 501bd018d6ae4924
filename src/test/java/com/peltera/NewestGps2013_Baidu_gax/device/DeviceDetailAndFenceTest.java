/*
 * Covers the device detail screen and the geofence map screen against the seeded platform, with
 * every test logged in first. Helpers read screen text, the map's overlays and the latest popup.
 * They also ask the platform directly for a device's stored fences, so each change is checked both
 * on screen and where it was saved. str is shared with BluetToothTest.
 */
package com.peltera.NewestGps2013_Baidu_gax.device;

import static com.peltera.NewestGps2013_Baidu_gax.TestPlatform.awaitSpinner;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.DeviceDetailActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.GeoFecneMapSet;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetGeofenceDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.SaveGeofenceDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.GeofenceModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailAndFenceTest {

	@Before
	public void setUp() throws Exception {
		TestPlatform.login();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheWatchThenItsStoredCopyAndRefreshesRepeatedly() throws Exception {
		DeviceDetailActivity a = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
		// The first open has no stored copy, so the fields are awaited until the platform's answer
		// arrives.
		TestPlatform.await(() -> text(a, R.id.devicedetail_devicename_content).equals("小明的手表"));
		assertEquals("860000000000101", text(a, R.id.devicedetail_deviceimei_content));
		assertEquals("ET100", text(a, R.id.devicedetail_devicetype_content));
		assertEquals("13800000101", text(a, R.id.devicedetail_devicephone_content));
		assertEquals("王先生", text(a, R.id.devicedetail_username_content));
		assertEquals("13900000001", text(a, R.id.devicedetail_cellphone_content));

		// 再次打开：本地保存的一份立即显示；刷新多次（多于线程池的5个线程）都能完成
		DeviceDetailActivity b = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
		// Read straight after setup with no waiting, so this value must come from the copy kept by
		// the first screen.
		assertEquals("小明的手表", text(b, R.id.devicedetail_devicename_content));
		for (int i = 0; i < 6; i++) {
			b.findViewById(R.id.main_title_button_right).performClick();
			// Each refresh waits for its own spinner to close before the next starts, so all six
			// must complete.
			awaitSpinner();
		}
	}

	static GeoFecneMapSet openFences() throws InterruptedException {
		GeoFecneMapSet a = Robolectric.buildActivity(GeoFecneMapSet.class).setup().get();
		// The screen loads its fences behind a spinner; waiting for it means the markers are in
		// place on return.
		awaitSpinner();
		return a;
	}

	static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.geofenceMapview_baidu);
	}

	static int markers(Activity a) {
		// The tests read markers from overlay 1 and circles from overlay 0.
		return ((ItemizedOverlay<?>) map(a).getOverlays().get(1)).size();
	}

	static int circleRadius(Activity a, int i) {
		return ((GraphicsOverlay) map(a).getOverlays().get(0)).getAllGraphics().get(i).getGeometry().getRadius();
	}

	static List<GeofenceModel> platformFences(int deviceId) {
		GetGeofenceDAL dal = new GetGeofenceDAL();
		// Queries the platform directly, bypassing the screen, so assertions see what was stored.
		dal.getGetGeofence(RuntimeEnvironment.getApplication(), deviceId, "China Standard Time");
		return dal.returnGeofenceModelList();
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void fencesLoadAndAChosenOneIsDeleted() throws Exception {
		GeoFecneMapSet a = openFences();
		assertEquals(2, markers(a));

		a.findViewById(R.id.geoFenceDelectBtn).performClick();
		awaitSpinner();
		assertEquals(str(R.string.Success), ShadowToast.getTextOfLatestToast());
		// The seeded device has two fences; deleting the chosen one leaves a single fence on both
		// the map and the platform.
		assertEquals(1, markers(a));
		List<GeofenceModel> left = platformFences(TestPlatform.DEVICE_ID);
		assertEquals(1, left.size());
		assertEquals("学校", left.get(0).name);
	}

	@Test
	public void aTappedFenceSavesWithTheSliderRadiusNeverBelow500m() throws Exception {
		// Switches the session to the offline device, which starts with no fences, hence the
		// empty-list toast.
		RuntimeEnvironment.getApplication().getSharedPreferences("deviceinformation", 0).edit()
				.putInt("DeviceID", TestPlatform.OFFLINE_DEVICE_ID).commit();
		GeoFecneMapSet a = openFences();
		assertEquals(str(R.string.GeoFecneMapSet_Empty), ShadowToast.getTextOfLatestToast());

		// GeoPoint takes micro-degrees: 22530000 is latitude 22.53, which the saved fence must
		// carry.
		map(a).tap(new GeoPoint(22530000, 113930000));
		assertEquals(1, markers(a));
		SeekBar bar = (SeekBar) a.findViewById(R.id.geoFenceSeekBar);
		bar.setProgress(2);
		// Progress 8 giving 800 m implies 100 m a step, so progress 2 would be 200 m, yet the
		// label shows the 500 m floor.
		assertEquals("500M", text(a, R.id.geoFence_SeekBar_CurrentTxt));
		bar.setProgress(8);
		assertEquals(800, circleRadius(a, 0));

		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) map(a).getOverlays().get(1);
		// Kept to detect the reload after saving, when the overlay holds a new item object.
		Object unsaved = markers.getItem(0);
		a.findViewById(R.id.geoFenceAddBtn).performClick();
		awaitSpinner();
		assertEquals(str(R.string.Success), ShadowToast.getTextOfLatestToast());
		GeofenceModel saved = platformFences(TestPlatform.OFFLINE_DEVICE_ID).get(0);
		assertEquals(800, saved.radius);
		assertEquals(22.53, Double.parseDouble(saved.latitude), 1e-6);

		// 刚添加的围栏可以立即修改、删除
		TestPlatform.await(() -> markers.size() == 1 && markers.getItem(0) != unsaved); // reloaded
		a.findViewById(R.id.geoFenceChangeBtn).performClick();
		((EditText) popup().findViewById(R.id.GeofecneName)).setText("外婆家");
		popup().findViewById(R.id.confirm).performClick();
		awaitSpinner();
		assertEquals(str(R.string.Success), ShadowToast.getTextOfLatestToast());
		assertEquals("外婆家", platformFences(TestPlatform.OFFLINE_DEVICE_ID).get(0).name);
		a.findViewById(R.id.geoFenceDelectBtn).performClick();
		awaitSpinner();
		assertEquals(0, markers(a));
		assertEquals(0, platformFences(TestPlatform.OFFLINE_DEVICE_ID).size());
	}

	@Test
	public void anEditKeepsItsMetresAndReloads() throws Exception {
		GeoFecneMapSet a = openFences();
		((SeekBar) a.findViewById(R.id.geoFenceSeekBar)).setProgress(8);
		a.findViewById(R.id.geoFenceChangeBtn).performClick();
		((EditText) popup().findViewById(R.id.GeofecneName)).setText("外公家");
		popup().findViewById(R.id.confirm).performClick();
		awaitSpinner();

		assertEquals(str(R.string.Success), ShadowToast.getTextOfLatestToast());
		// After the edit reloads, the slider label and the circle still show 800 m.
		assertEquals("800M", text(a, R.id.geoFence_SeekBar_CurrentTxt));
		assertEquals(800, circleRadius(a, 0));
		GeofenceModel edited = platformFences(TestPlatform.DEVICE_ID).get(0);
		assertEquals("外公家", edited.name);
		assertEquals(800, edited.radius);
		// Renaming through the popup keeps the alarm type at OUT.
		assertEquals("OUT", edited.AlarmType);

		// 已有围栏时点击地图再修改：不改动任何围栏的位置
		map(a).tap(new GeoPoint(22530000, 113930000));
		a.findViewById(R.id.geoFenceChangeBtn).performClick();
		popup().findViewById(R.id.confirm).performClick();
		awaitSpinner();
		List<GeofenceModel> kept = platformFences(TestPlatform.DEVICE_ID);
		// Both seeded fences keep their latitudes, so the map tap moved neither of them.
		assertEquals(22.54, Double.parseDouble(kept.get(0).latitude), 1e-6);
		assertEquals(22.552, Double.parseDouble(kept.get(1).latitude), 1e-6);
	}

	@Test
	public void anEleventhFenceIsRefused() throws Exception {
		// Nine saves sent straight through SaveGeofenceDAL, with latitudes "22.50" to "22.58",
		// join the two seeded fences to make eleven.
		for (int i = 0; i < 9; i++) {
			new SaveGeofenceDAL().sendSaveGeofence(RuntimeEnvironment.getApplication(), TestPlatform.DEVICE_ID,
					"22.5" + i, "113.9", 500);
		}
		GeoFecneMapSet a = openFences();
		assertEquals(11, markers(a));
		a.findViewById(R.id.geoFenceChangeBtn).performClick();
		popup().findViewById(R.id.confirm).performClick();
		// The refusal toast is already there right after the click, with no spinner to wait for.
		assertEquals(str(R.string.GeoFecneMapSet_Over), ShadowToast.getTextOfLatestToast());
	}
}
