/*
 * Exercises the settings screen and the screens it leads to, after logging in with
 * TestPlatform.login. Most tests follow one pattern. open taps a row and returns the popup it
 * shows, set fills fields, and confirm or click taps and returns the toast that follows. held then
 * asks the platform directly, through GetCommandInfoDAL, what it now stores for a command type.
 * Each test therefore checks both what the user sees and what actually reached the platform.
 */
package com.peltera.NewestGps2013_Baidu_gax.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.AlarmWatchSettingActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.AlarmWatchesActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.ChangePasswordActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.SetWhiteListActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.SettingActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.TimeZoneActivity;
import com.peltera.NewestGps2013_Baidu_gax.logic.GetCommandInfoDAL;
import com.peltera.NewestGps2013_Baidu_gax.logic.LoginDAL;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings and the screens it opens, against the platform stand-in, logged in as the seeded parent. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private String ok;

	@Before
	public void setUp() throws Exception {
		TestPlatform.login();
		ok = s(R.string.LeftFragment_Success);
	}

	@Test
	public void sosNumbersShowChangeAndReadBack() {
		SettingActivity a = start(SettingActivity.class);
		View menu = open(a, R.id.soshaoma);
		// The popup opens already holding the number the platform has stored.
		assertEquals("13700000003", text(menu, R.id.edittext3));
		set(menu, R.id.edittext3, "13600000009");
		assertEquals(ok, confirm(menu));
		// Reopening the row reads the value back, so the new number shows it was stored and not
		// just left in the field.
		assertEquals("13600000009", text(open(a, R.id.soshaoma), R.id.edittext3));
	}

	@Test
	public void eachCommandReportsItsOwnOutcome() {
		SettingActivity a = start(SettingActivity.class);
		// This command answers with the Has_issued message rather than the success text, so each
		// command's own outcome is checked.
		assertEquals(s(R.string.LeftFragment_Has_issued), confirm(open(a, R.id.settingmonitornumbers)));
		View menu = open(a, R.id.jiantinghaoma);
		set(menu, R.id.edittext1, "13600000009");
		assertEquals(ok, confirm(menu));
		View query = open(a, R.id.banbenchaxun);
		query.findViewById(R.id.confirm).performClick();
		// The version query replaces its popup with another one; waiting for the content view to
		// change avoids reading the query popup's own title.
		TestPlatform.await(() -> latestPopup().getContentView() != query);
		assertEquals("版本：W277_V1.3", text(latestPopup().getContentView(), R.id.settingmenu_title));
	}

	@Test
	public void workTimeRowEmptiedIsLeftOut() {
		SettingActivity a = start(SettingActivity.class);
		View menu = open(a, R.id.gpsworktime);
		assertEquals("18", text(menu, R.id.WorkdayTime22));
		// The first confirm sends the times unchanged and closes the popup before it is reopened
		// for the edit.
		confirm(menu);
		menu = open(a, R.id.gpsworktime);
		set(menu, R.id.WorkdayTime11, "");
		set(menu, R.id.WorkdayTime12, "");
		assertEquals(ok, confirm(menu));
		// With both fields of the first row emptied, only the second row is sent, so the platform
		// holds 14-18 alone.
		assertEquals("14-18", held("WORK"));
	}

	@Test
	public void opensWithNoMenuListStored() {
		// Removing CommandList covers a login that stored no menu list; the command area must
		// still be visible.
		RuntimeEnvironment.getApplication().getSharedPreferences("deviceinformation", 0).edit().remove("CommandList").commit();
		assertEquals(View.VISIBLE, start(SettingActivity.class).findViewById(R.id.AlarmWatch_command_LinearLayout).getVisibility());
	}

	@Test
	public void timeZoneAndLanguageAreSent() {
		TimeZoneActivity a = start(TimeZoneActivity.class);
		Spinner zone = (Spinner) a.findViewById(R.id.timezoneSpinner);
		// The zone list fills asynchronously, so the loop below would find no items until the
		// count rises above zero.
		TestPlatform.await(() -> zone.getCount() > 0);
		for (int i = 0; i < zone.getCount(); i++) {
			if (zone.getItemAtPosition(i).toString().contains("东京")) {
				zone.setSelection(i);
			}
		}
		((Spinner) a.findViewById(R.id.languageSpinner)).setSelection(1);
		// Idling the main looper lets the posted spinner selection callbacks run before the button
		// reads them.
		idle();
		assertEquals(ok, click(a.findViewById(R.id.timezone_btn)));
		// The chosen language and zone reach the platform together as one LZ value.
		assertEquals("en,9", held("LZ"));
	}

	@Test
	public void whiteListPagesRoundTrip() {
		View a = start(SetWhiteListActivity.class).getWindow().getDecorView();
		// A filled number 3 is the sign that the page has loaded from the platform.
		TestPlatform.await(() -> text(a, R.id.white_list_number3).length() > 0);
		assertEquals("13900000001", text(a, R.id.white_list_number1));
		set(a, R.id.white_list_number5, "13500000005");
		assertEquals(ok, click(a.findViewById(R.id.white_button_sure1)));
		// Each page has its own confirm button, so numbers 5 and 6 go out in separate requests.
		a.findViewById(R.id.whiteList2).performClick();
		set(a, R.id.white_list_number6, "13500000006");
		assertEquals(ok, click(a.findViewById(R.id.white_button_sure2)));

		// A new instance reloads from the platform, so the edits on both pages must come back.
		View b = start(SetWhiteListActivity.class).getWindow().getDecorView();
		TestPlatform.await(() -> text(b, R.id.white_list_number5).equals("13500000005"));
		b.findViewById(R.id.whiteList2).performClick();
		assertEquals("13500000006", text(b, R.id.white_list_number6));
	}

	@Test
	public void alarmSwitchAndEditRoundTrip() {
		AlarmWatchesActivity a = start(AlarmWatchesActivity.class);
		View v = a.getWindow().getDecorView();
		TestPlatform.await(() -> text(v, R.id.AlarmWatch_time3).equals("18:00"));
		assertEquals("周一,周二,周三,周四,周五", text(v, R.id.AlarmWatch_num3));
		assertEquals(ok, click(v.findViewById(R.id.AlarmWatch_CheckSwitchButton2)));
		// The toggle is sent at once, and the whole three-alarm list is written, not only the
		// changed entry.
		assertEquals("07:00-1-2,12:30-1-1,18:00-1-3-0111110", held("REMIND"));

		v.findViewById(R.id.AlarmWatch_RelativeLayout3).performClick();
		// The edit screen is opened for a result, and that result is handed back by hand below,
		// because Robolectric does not deliver it on its own.
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		AlarmWatchSettingActivity e = Robolectric.buildActivity(AlarmWatchSettingActivity.class, edit.intent).setup().get();
		e.findViewById(R.id.AlarmWatchSetting_time).performClick();
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker picker = (TimePicker) time.findViewById(R.id.time_picker);
		picker.setHour(6);
		picker.setMinute(45);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the dialog's posted work so the picked time shows on the screen before saving.
		idle();
		e.findViewById(R.id.AlarmWatchSetting_saturday_Checked).performClick();
		assertEquals(ok, click(e.findViewById(R.id.AlarmWatchSetting_But)));
		assertTrue(e.isFinishing());
		shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(e).getResultIntent());
		assertEquals("06:45", text(v, R.id.AlarmWatch_time3));
		assertEquals("周一,周二,周三,周四,周五,周六", text(v, R.id.AlarmWatch_num3));
		// Only alarm 3 changes: 18:00 becomes 06:45, and checking Saturday turns its trailing
		// 0111110 into 0111111.
		assertEquals("07:00-1-2,12:30-1-1,06:45-1-3-0111111", held("REMIND"));
	}

	@Test
	public void alarmsNeverSetOpenWithTheDefaults() {
		RuntimeEnvironment.getApplication().getSharedPreferences("deviceinformation", 0).edit()
				.putInt("DeviceID", TestPlatform.OFFLINE_DEVICE_ID).commit();
		AlarmWatchesActivity a = start(AlarmWatchesActivity.class);
		TestPlatform.awaitSpinner();
		View v = a.getWindow().getDecorView();
		assertEquals("00:00", text(v, R.id.AlarmWatch_time3));
		assertEquals(s(R.string.OrderSet_Alarm_watch_setting_Once), text(v, R.id.AlarmWatch_num3));
		click(v.findViewById(R.id.AlarmWatch_CheckSwitchButton1));
		// The device is passed explicitly, since the one-argument held asks about DEVICE_ID.
		assertEquals("00:00-1-1,00:00-0-1,00:00-0-1", held(TestPlatform.OFFLINE_DEVICE_ID, "REMIND"));

		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(r -> { }); // the next load gets no answer
		AlarmWatchesActivity b = start(AlarmWatchesActivity.class);
		// Cancelling the progress dialog abandons the load; the executor is then restored so later
		// requests run again.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
		org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(null);
		idle();
		click(b.findViewById(R.id.AlarmWatch_CheckSwitchButton3));
		// Instance b never received the platform's list, so it sends its defaults with only alarm
		// 3 on, and alarm 1 is stored as off again.
		assertEquals("00:00-0-1,00:00-0-1,00:00-1-1", held(TestPlatform.OFFLINE_DEVICE_ID, "REMIND"));
	}

	@Test
	public void passwordChecksThenPlatformDecides() {
		Activity a = start(ChangePasswordActivity.class);
		View v = a.getWindow().getDecorView(), change = v.findViewById(R.id.changepassword_btn);
		assertEquals(s(R.string.warming_change_password_null), click(change));
		set(v, R.id.oldpassword, "wrong");
		set(v, R.id.newpassword, "654321");
		set(v, R.id.confirmpassword, "654320");
		// Once the fields are filled, a confirm that differs from the new password is caught
		// before the old password is checked.
		assertEquals(s(R.string.warming_change_password_equal), click(change));
		set(v, R.id.confirmpassword, "654321");
		// Once the local checks pass, the platform rejects the wrong old password.
		assertEquals(s(R.string.warming_change_password_fail), click(change));
		set(v, R.id.oldpassword, TestPlatform.PASSWORD);
		assertEquals(s(R.string.warming_change_password_sucess), click(change));
		// A fresh LoginDAL shows the change on the platform: the old password now gets state 1001
		// and the new one gets 0.
		assertEquals(1001, login(TestPlatform.PASSWORD));
		assertEquals(0, login("654321"));

		set(v, R.id.email_number, "kid@example.com");
		assertEquals(s(R.string.app_changeEmail_Success), click(v.findViewById(R.id.changeEmail_btn)));
		assertEquals("kid@example.com", a.getSharedPreferences("deviceinformation", 0).getString("Email", ""));

		((com.peltera.NewestGps2013_Baidu_gax.util.AppData) a.getApplication()).setHost("http://127.0.0.1:1/Service.asmx");
		// With an unreachable host, the same fail message appears as for a rejected password.
		assertEquals(s(R.string.warming_change_password_fail), click(change)); // no network
	}

	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	private static String s(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void set(View v, int id, String text) {
		((TextView) v.findViewById(id)).setText(text);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps a settings row; returns the content of the popup it opens (after any read-back). */
	private static View open(Activity a, int row) {
		// Remembering the previous popup stops open from returning one left over from an earlier
		// row.
		PopupWindow before = latestPopup();
		a.findViewById(row).performClick();
		TestPlatform.await(() -> latestPopup() != before && latestPopup().isShowing());
		return latestPopup().getContentView();
	}

	private static String confirm(View menu) {
		return click(menu.findViewById(R.id.confirm));
	}

	/** Taps; returns the text of the toast that follows. */
	private static String click(View v) {
		// Counting toasts before the tap means an older toast already on record cannot satisfy the
		// wait.
		int shown = ShadowToast.shownToastCount();
		v.performClick();
		TestPlatform.await(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** What the platform holds for a command type, read as the app reads it. */
	private static String held(String type) {
		return held(TestPlatform.DEVICE_ID, type);
	}

	private static String held(int device, String type) {
		// A fresh DAL on each call reads the platform with the same code the app uses, independent
		// of any screen's state.
		GetCommandInfoDAL dal = new GetCommandInfoDAL();
		dal.GetCommandInfoData(RuntimeEnvironment.getApplication(), device, type);
		return dal.returnOrder();
	}

	private static int login(String password) {
		LoginDAL dal = new LoginDAL();
		dal.getLoginData(RuntimeEnvironment.getApplication(), TestPlatform.ACCOUNT, password, 0);
		return dal.returnState();
	}

	private static void idle() {
		// Runs every task queued on the main looper, so work posted by a tap or a dialog is done
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
