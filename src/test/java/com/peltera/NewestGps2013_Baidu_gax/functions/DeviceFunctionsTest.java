/*
 * Exercises the device-function grid, the alarm-clock list and the class-time screen by clicking
 * views, filling in popups and waiting for the platform's replies, then reopening the screen to
 * read the saved values back. main() clears the device type in the application object and waits
 * until the screen sets it again. tap() remembers the latest popup window and waits for a
 * different one. waitToast() waits for an exact toast text and then resets the toast list.
 * Expected names, phone numbers and times are what the platform returns for
 * TestPlatform.DEVICE_ID.
 */
package com.peltera.NewestGps2013_Baidu_gax.functions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.*;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MainActivity (设备功能), ClockSettingActivity and ClassTimeSettingActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFunctionsTest {

	@Before
	public void login() throws Exception {
		TestPlatform.login();
	}

	/**
	 * Uses equals, so the text must match exactly; the reset means two identical toasts in a row
	 * each have to be shown before they are matched.
	 */
	public static void waitToast(final String text) throws Exception {
		TestPlatform.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Opens MainActivity and waits until it has taken the first device. */
	public static Activity main() throws Exception {
		((AppData) RuntimeEnvironment.getApplication()).setDeviceType(null);
		Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A non-null device type signals that the screen has loaded and taken its first device;
		// clearing it just before makes this wait meaningful on every call, even after earlier
		// tests.
		TestPlatform.await(() -> ((AppData) RuntimeEnvironment.getApplication()).getDeviceType() != null);
		return a;
	}

	/** Taps a tile and returns the popup it opens. */
	static View tap(Activity a, int tile) throws Exception {
		// Popups are compared by reference, so the wait ends only when the click has shown a popup
		// other than the one already there.
		final PopupWindow before = popup();
		a.findViewById(tile).performClick();
		TestPlatform.await(() -> popup() != before);
		return popup().getContentView();
	}

	static PopupWindow popup() {
		// Reads the latest popup window across the whole application, so it also finds popups
		// shown by a different activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void takesTheFirstDeviceAndItsNameAndPhoneChange() throws Exception {
		View p = tap(main(), R.id.DeviceDataLinearLayout);
		// The first device taken is the test device, and its type reads "ET100".
		assertEquals(TestPlatform.DEVICE_ID, ((AppData) RuntimeEnvironment.getApplication()).getDeviceID());
		assertEquals("ET100", ((AppData) RuntimeEnvironment.getApplication()).getDeviceType());
		assertEquals("小明的手表", text(p, R.id.edittext1));
		((EditText) p.findViewById(R.id.edittext1)).setText("小明的新手表");
		((EditText) p.findViewById(R.id.edittext2)).setText("13800000999");
		p.findViewById(R.id.confirm).performClick();
		// Success here shows up as the title of a new popup dialog, not as a toast.
		TestPlatform.await(() -> "修改资料成功！".equals(text(popup().getContentView(), R.id.dialog_title)));
		// A fresh main screen is opened, so the values come back from the platform and not from
		// the edited fields.
		p = tap(main(), R.id.DeviceDataLinearLayout);
		assertEquals("小明的新手表", text(p, R.id.edittext1));
		assertEquals("13800000999", text(p, R.id.edittext2));
	}

	@Test
	public void familyAndSosNumbersAreSentAndReadBack() throws Exception {
		Activity a = main();
		View p = tap(a, R.id.NumberSetLinearLayout);
		// edittext2 starts with the family number the platform holds.
		assertEquals("13900000002", text(p, R.id.edittext2));
		((EditText) p.findViewById(R.id.edittext2)).setText("13911112222");
		p.findViewById(R.id.confirm).performClick();
		waitToast("指令下发成功...");
		p = tap(a, R.id.NumberSetLinearLayout);
		// The SOS number is entered into edittext5 after clicking soshaomaText; both numbers are
		// then read back from a new main screen.
		p.findViewById(R.id.soshaomaText).performClick();
		((EditText) p.findViewById(R.id.edittext5)).setText("13733334444");
		p.findViewById(R.id.confirm).performClick();
		waitToast("指令下发成功...");
		p = tap(main(), R.id.NumberSetLinearLayout);
		assertEquals("13911112222", text(p, R.id.edittext2));
		assertEquals("13733334444", text(p, R.id.edittext5));
	}

	@Test
	public void remotePowerToggles() throws Exception {
		Activity a = main();
		View p = tap(a, R.id.RemoteBootLinearLayout);
		// The title names the command that confirm will send; once it has been sent, the same tile
		// offers the opposite command.
		assertEquals("下发远程休眠指令！", text(p, R.id.dialog_title));
		p.findViewById(R.id.confirm).performClick();
		waitToast("指令下发成功...");
		assertEquals("下发远程开机指令！", text(tap(a, R.id.RemoteBootLinearLayout), R.id.dialog_title));
	}

	@Test
	public void eachTileOpensItsScreen() throws Exception {
		Activity a = main();
		// tiles and screens are parallel arrays, so their orders must match when a tile is added.
		int[] tiles = {R.id.RealTimeLocation, R.id.HistoryLinearLayout, R.id.WarmLinearLayout, R.id.ClassSetLinearLayout,
				R.id.AlarmSetLinearLayout, R.id.BluetToothLinearLayout};
		Class<?>[] screens = {TrackingActivity.class, DeviceHistoryTimePickerActivity.class, WarmActivity.class,
				ClassTimeSettingActivity.class, ClockSettingActivity.class, BluetToothActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			a.findViewById(tiles[i]).performClick();
			// Each call removes the intent it returns, so every loop pass sees only the launch
			// from its own click.
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (screens[i] == WarmActivity.class) {
				// The warning screen must receive a "Type" extra of 1; the default 0 makes a
				// missing extra fail.
				assertEquals(1, next.getIntExtra("Type", 0));
			}
		}
		// Contacts opens the system contacts list through ACTION_VIEW rather than an app screen,
		// so it is checked apart from the loop.
		a.findViewById(R.id.ContactsLinearLayout).performClick();
		Intent contacts = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, contacts.getAction());
		assertEquals(android.provider.ContactsContract.Contacts.CONTENT_URI, contacts.getData());
	}

	/** The row the clock list shows at a position. */
	static View row(android.widget.ListView list, int position) {
		// Passing no convertView makes the adapter build a fresh row each time, so the row always
		// reflects its current data.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void anAlarmClockIsSavedAndReadBack() throws Exception {
		Activity a = Robolectric.buildActivity(ClockSettingActivity.class).setup().get();
		final android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.clock_ListView);
		// Row 0 showing "07:00" marks that the list has loaded.
		TestPlatform.await(() -> "07:00".equals(text(row(list, 0), R.id.ClockTimeText)));
		// Row 0 is edited and then cancelled; the final check that row 0 still reads "每天" proves
		// that cancel discards the change.
		list.performItemClick(null, 0, 0);
		View cancelled = popup().getContentView();
		cancelled.findViewById(R.id.dangtianText).performClick();
		cancelled.findViewById(R.id.cancle).performClick();
		// Row 1 gets the xingqiliu option and a new time; it reads back as Monday through
		// Saturday.
		list.performItemClick(null, 1, 1);
		View menu = popup().getContentView();
		menu.findViewById(R.id.xingqiliuText).performClick();
		menu.findViewById(R.id.shijian).performClick();
		View picker = popup().getContentView();
		((com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView) picker.findViewById(R.id.timepicker_hours)).setCurrentItem(6);
		((com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView) picker.findViewById(R.id.timepicker_minutes)).setCurrentItem(45);
		// Wheel indices equal the values: hours item 6 and minutes item 45 come back as "06:45".
		picker.findViewById(R.id.timepicker_comfirmbtn).performClick();
		menu.findViewById(R.id.confirm).performClick();
		// The dialog's confirm only changes the list; the success toast appears only after the
		// title-bar button is pressed.
		a.findViewById(R.id.main_title_textview_right).performClick();
		waitToast("指令下发成功...");
		final android.widget.ListView again = (android.widget.ListView) Robolectric.buildActivity(ClockSettingActivity.class)
				.setup().get().findViewById(R.id.clock_ListView);
		TestPlatform.await(() -> "06:45".equals(text(row(again, 1), R.id.ClockTimeText)));
		assertEquals("周一,周二,周三,周四,周五,周六", text(row(again, 1), R.id.WeekText));
		assertEquals("每天", text(row(again, 0), R.id.WeekText));
	}

	@Test
	public void aClassTimeIsSavedAndReadBack() throws Exception {
		final Activity a = Robolectric.buildActivity(ClassTimeSettingActivity.class).setup().get();
		final TextView start = (TextView) a.findViewById(R.id.time6_morning_start);
		// Waiting on both rows ensures the load has finished: row 1 must already show its "08:00"
		// while row 6 still shows "00:00".
		TestPlatform.await(() -> "00:00".equals(start.getText().toString()) && "08:00".equals(text(start.getRootView(), R.id.time1_morning_start)));
		// Turns row 6 on; the reopened screen shows select_btn for it.
		a.findViewById(R.id.kaiqi6).performClick();
		start.performClick();
		View picker = popup().getContentView();
		((com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView) picker.findViewById(R.id.timepicker_hours)).setCurrentItem(9);
		((com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView) picker.findViewById(R.id.timepicker_minutes)).setCurrentItem(15);
		// Hours item 9 and minutes item 15 read back as "09:15".
		picker.findViewById(R.id.timepicker_comfirmbtn).performClick();
		a.findViewById(R.id.submitBtn).performClick();
		waitToast("指令下发成功...");
		final Activity b = Robolectric.buildActivity(ClassTimeSettingActivity.class).setup().get();
		TestPlatform.await(() -> "09:15".equals(text(b.getWindow().getDecorView(), R.id.time6_morning_start)));
		// Drawables are separate instances, so they are compared by the resource id they were
		// created from.
		assertEquals(shadowOf(b.getResources().getDrawable(R.drawable.select_btn)).getCreatedFromResId(),
				shadowOf(((android.widget.ImageView) b.findViewById(R.id.kaiqi6)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aShortOrCancelledClassTimeLoadLeavesSevenRows() throws Exception {
		new com.peltera.NewestGps2013_Baidu_gax.logic.SaveBaby_SetInfoDAL().GetSaveBaby_SetInfoData(RuntimeEnvironment.getApplication(),
				TestPlatform.DEVICE_ID, 10, 0, "07:30-11:00,14:00-16:30,1,07:30-11:00,14:00-16:30,1,07:30-11:00,14:00-16:30,1");
		// The stored content has nine comma fields, three rows of morning span, afternoon span and
		// flag, while the screen has seven rows.
		Activity a = Robolectric.buildActivity(ClassTimeSettingActivity.class).setup().get();
		// Waits until the loading spinner has gone before any row is read.
		TestPlatform.awaitSpinner();
		assertEquals("07:30", text(a.getWindow().getDecorView(), R.id.time3_morning_start));
		// Row 4 has no stored data, so it shows "00:00".
		assertEquals("00:00", text(a.getWindow().getDecorView(), R.id.time4_morning_start));
		a.findViewById(R.id.submitBtn).performClick();
		waitToast("指令下发成功...");
		com.peltera.NewestGps2013_Baidu_gax.util.WebService ws = new com.peltera.NewestGps2013_Baidu_gax.util.WebService(a, "GetTimerSpan");
		ws.SetProperty(java.util.Collections.singletonList(new com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty("deviceID", TestPlatform.DEVICE_ID)));
		// After submitting, the content has 21 fields, seven rows times three, so the screen fills
		// in the rows that were missing.
		assertEquals(21, new org.json.JSONObject(ws.Get("GetTimerSpanResult")).getJSONArray("setinfo").getJSONObject(0).getString("content").split(",").length);

		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the next load gets no answer
		Activity b = Robolectric.buildActivity(ClassTimeSettingActivity.class).setup().get();
		// Cancels the loading dialog while the load is still unanswered.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		// Runs pending main-looper work so the effects of the cancel are settled before the click.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Even after a cancelled load the toggle still works, and row 1 becomes selected.
		b.findViewById(R.id.kaiqi1).performClick();
		assertEquals(shadowOf(b.getResources().getDrawable(R.drawable.select_btn)).getCreatedFromResId(),
				shadowOf(((android.widget.ImageView) b.findViewById(R.id.kaiqi1)).getDrawable()).getCreatedFromResId());
	}
}
