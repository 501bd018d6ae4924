/*
 * Exercises the Bluetooth screen and its service with Robolectric's Bluetooth shadows. A tag
 * device built in setUp is found by discovery or listed as bonded, then tapped in the list.
 * Tapping a new device pairs it without starting anything, while tapping a bonded one starts
 * BluetToothService. The service is then built by hand, since Robolectric does not run started
 * services, and its private fields are read through reflection to see its sound and connection
 * state.
 */
package com.peltera.NewestGps2013_Baidu_gax.device;

import static com.peltera.NewestGps2013_Baidu_gax.TestPlatform.await;
import static com.peltera.NewestGps2013_Baidu_gax.device.DeviceDetailAndFenceTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.ListView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.BluetToothActivity;
import com.peltera.NewestGps2013_Baidu_gax.logic.WarmListDAL;
import com.peltera.NewestGps2013_Baidu_gax.service.BluetToothService;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class BluetToothTest {
	private final AppData app = (AppData) RuntimeEnvironment.getApplication();
	private BluetoothAdapter adapter;
	private BluetoothDevice tag;

	@Before
	public void setUp() throws Exception {
		TestPlatform.login();
		adapter = app.getBlueTooth();
		// 附近的防丢器，由宿主的蓝牙替身报告
		tag = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(tag).setName("防丢器");
		// BluetoothClass has no public constructor, so it is built reflectively with an
		// audio/video device class.
		shadowOf(tag).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
				ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED)));
	}

	@Test
	public void switchingOnIsReportedAndSearchListsNewDevicesToPair() throws Exception {
		// The adapter starts off so the first search is refused.
		shadowOf(adapter).setEnabled(false);
		Activity a = Robolectric.buildActivity(BluetToothActivity.class).setup().get();
		a.findViewById(R.id.SearchBluetTooth).performClick();
		// With the adapter off, searching only asks the user to turn Bluetooth on.
		assertEquals(str(R.string.BluetTooth_Open), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.OpenBluetTooth).performClick();
		assertTrue(adapter.isEnabled());
		// The success toast arrives after the click returns, so it is awaited.
		await(() -> str(R.string.LeftFragment_Success).equals(ShadowToast.getTextOfLatestToast()));

		a.findViewById(R.id.SearchBluetTooth).performClick();
		assertTrue(adapter.isDiscovering());
		// This is the broadcast discovery would deliver; sending it through the activity reaches
		// its registered receiver.
		a.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, tag));
		await(() -> ((ListView) a.findViewById(R.id.ListView)).getCount() == 1);
		ListView list = (ListView) a.findViewById(R.id.ListView);
		assertEquals("防丢器\n00:11:22:33:44:55", list.getAdapter().getItem(0));
		// 新找到的设备：配对，不连接
		shadowOf(list).performItemClick(0);
		assertEquals(str(R.string.BluetTooth_Pair) + "防丢器", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedService());

		a.findViewById(R.id.CloseBluetTooth).performClick();
		assertFalse(adapter.isEnabled());
		await(() -> str(R.string.LeftFragment_Success).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aBondedTagConnectsAndItsLossSoundsAndIsReported() throws Exception {
		shadowOf(adapter).setEnabled(true);
		shadowOf(adapter).setBondedDevices(Collections.singleton(tag));
		Activity a = Robolectric.buildActivity(BluetToothActivity.class).setup().get();
		a.findViewById(R.id.SearchBondedDevices).performClick();
		ListView list = (ListView) a.findViewById(R.id.ListView);
		shadowOf(list).performItemClick(0);
		assertEquals(str(R.string.BluetTooth_Connection) + "防丢器", ShadowToast.getTextOfLatestToast());

		Intent connect = shadowOf(a).getNextStartedService();
		ServiceController<BluetToothService> service = Robolectric.buildService(BluetToothService.class, connect).create();
		SoundPool sounds = ReflectionHelpers.getField(service.get(), "soundPool");
		// Reports the tada sound as loaded before the service starts, so playing it on connecting
		// can be recorded.
		shadowOf(sounds).notifyResourceLoaded(R.raw.tada, true);
		service.startCommand(0, 1);
		await(() -> shadowOf(sounds).wasResourcePlayed(R.raw.tada)
				&& (Boolean) ReflectionHelpers.getField(service.get(), "isConnection"));

		// 连接断开：报警音、提示框，并报告平台
		app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, tag));
		await(() -> shadowOf(sounds).wasResourcePlayed(R.raw.marimba));
		assertEquals(str(R.string.BluetTooth_Disconnect), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		WarmListDAL warnings = new WarmListDAL();
		// The warning reaches the platform in the background, so the list is fetched again each
		// round until its first entry has type 15.
		await(() -> {
			warnings.getWarmListData(app, TestPlatform.DEVICE_ID, 1, 1, 1, "China Standard Time");
			return warnings.returnWarmList().get(0).notificationType == 15;
		});

		a.findViewById(R.id.StopWarning).performClick();
		// The stop button's intent is fed to the same service with start id 2, which must make it
		// stop itself.
		service.withIntent(shadowOf(a).getNextStartedService()).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());

		// 关闭蓝牙后再点防丢器：建不了连接，服务的线程不崩溃
		a.findViewById(R.id.CloseBluetTooth).performClick();
		await(() -> str(R.string.LeftFragment_Success).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(list).performItemClick(0);
		Throwable[] crash = new Throwable[1];
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Catches exceptions from any thread, so a failing connect thread is recorded and not
		// lost.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
		try {
			Robolectric.buildService(BluetToothService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1);
			// Waits for every connect thread the service started, found by class name, so the
			// assertion sees how they ended.
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (t.getClass().getName().endsWith("BluetToothService$ConnectThread")) {
					t.join();
				}
			}
		} finally {
			// Restored even when the block fails, so later tests keep the previous handler.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertNull(crash[0]);
	}
}
