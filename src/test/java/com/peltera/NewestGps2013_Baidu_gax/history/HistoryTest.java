/*
 * Tests history replay end to end: the picker activity stores a range and starts the replay
 * activity, the replay screen fetches points and draws one per timer tick, and the drawn points
 * are compared with what DeviceHistoryDAL returns for the same range. The default time zone is
 * pinned to GMT+08:00 in setUp and restored in tearDown, because "today" and the wheel values come
 * from the local clock. Ticks are simulated by broadcasting TICK and idling the main looper; only
 * period() runs DeviceHistoryTimerService itself, to time two real ticks. Positions are compared
 * as "latE6,lngE6" strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.WheelView.WheelView;
import com.peltera.NewestGps2013_Baidu_gax.activity.DeviceHistoryTimePickerActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.DevicesHistoryActivity;
import com.peltera.NewestGps2013_Baidu_gax.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_gax.service.DeviceHistoryTimerService;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.peltera.NewestGps2013_Baidu_gax.util.CaseData;
import com.peltera.NewestGps2013_Baidu_gax.util.VerticalSeekBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** History: pick a range on DeviceHistoryTimePickerActivity, replay it on DevicesHistoryActivity. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	/**
	 * The broadcast action the replay screen advances on; period() listens for the same action
	 * from the real timer service.
	 */
	private static final String TICK = "com.peltera.NewestGps2013_Baidu_SanJiShouHuan.service.action.DeviceHistory";
	/**
	 * Captured when the test object is built, before setUp changes it, so tearDown can put it
	 * back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private AppData app;

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00")); // the phone is in the watch's zone
		TestPlatform.login();
		app = (AppData) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void todayReplaysTodaysPointsInOrder() throws Exception {
		DevicesHistoryActivity screen = open(null, 0);
		// Formatted in the GMT+08:00 zone that setUp set, so every returned date must begin with
		// this day.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		List<DeviceHistoryModel> expected = asked();
		for (DeviceHistoryModel m : expected) {
			assertTrue(m.date, m.date.startsWith(today));
		}
		// Sends two ticks more than there are points, e.g. 12 ticks for 10 points; the equality
		// check below fails if the replay draws past the last point.
		replay(screen, expected.size(), expected.size() + 2);
		assertEquals(points(expected), points(screen));
		// After a full replay the time label shows the date of the last point.
		assertEquals(app.getString(R.string.DevicesHistory_Time) + expected.get(expected.size() - 1).date,
				((TextView) screen.findViewById(R.id.history_time)).getText().toString());
	}

	@Test
	public void customRangeReplaysOnlyItsPoints() throws Exception {
		// The range runs from 30 to 11 minutes ago: with the clock at 12:00, that is 11:30 to
		// 11:49.
		DevicesHistoryActivity screen = open(minutesAgo(30), 19);
		List<DeviceHistoryModel> expected = asked();
		assertEquals(10, expected.size()); // one fix every 2 minutes in 20
		replay(screen, 10, 13);
		assertEquals(points(expected), points(screen));
	}

	@Test
	public void pauseStopsAndPlayResumes() throws Exception {
		DevicesHistoryActivity screen = open(minutesAgo(30), 19);
		// Two ticks draw two points, and the tick sent while paused adds none.
		replay(screen, 10, 2);
		screen.findViewById(R.id.hisPause).performClick();
		replay(screen, 10, 1);
		assertEquals(2, points(screen).size());
		screen.findViewById(R.id.hisPlay).performClick();
		replay(screen, 10, 1);
		screen.findViewById(R.id.hisPlay).performClick(); // play while playing
		replay(screen, 10, 1);
		// Two before the pause, then one after each of the two play clicks: 2 + 1 + 1 = 4.
		assertEquals(4, points(screen).size());
	}

	@Test
	public void fasterSliderPositionGivesShorterPeriod() throws Exception {
		DevicesHistoryActivity screen = open(null, 0);
		VerticalSeekBar slider = (VerticalSeekBar) screen.findViewById(R.id.PlaySpeedVerticalSeekBar);
		int period = 0;
		// The speed grade must rise strictly as the slider goes from 9 down to 1, so a lower
		// position gives a larger value.
		for (int position = 9; position >= 1; position--) {
			slider.setProgress(position);
			assertTrue("position " + position, app.getSpeedGrade() > period);
			period = app.getSpeedGrade();
		}
		slider.setProgress(9);
		// Measured from the running timer service, so this checks the real tick spacing and not
		// only the stored grade.
		long fast = period();
		slider.setProgress(1);
		long slow = period();
		assertTrue(fast + " vs " + slow, fast < slow);
	}

	@Test
	public void rangeWithoutPointsShowsTheFailureAndCloses() throws Exception {
		// A 20-minute range three days back, which is expected to hold no points.
		DevicesHistoryActivity screen = open(minutesAgo(3 * 24 * 60), 20);
		assertTrue(screen.isFinishing());
		// The toast must be CaseData's text for "state" 2001.
		assertEquals(new CaseData().returnStr(app, "state", 2001), ShadowToast.getTextOfLatestToast());
	}

	/** Picks today, or a custom range from "from" to "to" minutes after it on the wheels; opens the replay. */
	private DevicesHistoryActivity open(Calendar from, int toMinutes) throws Exception {
		Activity picker = Robolectric.buildActivity(DeviceHistoryTimePickerActivity.class).setup().get();
		if (from != null) {
			picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
			TextView start = (TextView) picker.findViewById(R.id.deviceHistoryTimePicker_StartTime);
			start.performClick(); // the wheels open on today
			// Confirming the untouched wheels fills in today's date, which the next line checks
			// through its first ten characters.
			shadowOf(app).getLatestPopupWindow().getContentView()
					.findViewById(R.id.timepicker_comfirmbtn).performClick();
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()),
					start.getText().toString().substring(0, 10));
			wheels(start, from);
			// add() changes the caller's Calendar, so after this call it holds the end time.
			from.add(Calendar.MINUTE, toMinutes);
			wheels(picker.findViewById(R.id.deviceHistoryTimePicker_EndTime), from);
		}
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		Intent next = shadowOf(picker).getNextStartedActivity();
		DevicesHistoryActivity screen = Robolectric.buildActivity(DevicesHistoryActivity.class, next).setup().get();
		// Either the replay has started its service, or an empty range has finished the screen;
		// each outcome ends the wait.
		TestPlatform.await(() -> shadowOf(app).getNextStartedService() != null || screen.isFinishing());
		return screen;
	}

	private void wheels(View field, Calendar c) {
		field.performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		// Each wheel is set by finding the text in its resource array, with Calendar.MONTH shifted
		// by one because it counts from 0, and with padding so that day 5 matches "05"; indexOf
		// gives -1 if the text is missing.
		wheel(popup, R.id.timepicker_year, R.array.timepicker_year_array, "" + c.get(Calendar.YEAR));
		wheel(popup, R.id.timepicker_month, R.array.timepicker_month_array, two(c.get(Calendar.MONTH) + 1));
		wheel(popup, R.id.timepicker_day, R.array.timepicker_day_array, two(c.get(Calendar.DAY_OF_MONTH)));
		wheel(popup, R.id.timepicker_hours, R.array.timepicker_hour_array, two(c.get(Calendar.HOUR_OF_DAY)));
		wheel(popup, R.id.timepicker_minutes, R.array.timepicker_mins_array, two(c.get(Calendar.MINUTE)));
		popup.findViewById(R.id.timepicker_comfirmbtn).performClick();
	}

	private void wheel(View popup, int id, int array, String value) {
		((WheelView) popup.findViewById(id)).setCurrentItem(Arrays.asList(app.getResources().getStringArray(array)).indexOf(value));
	}

	private static String two(int n) {
		return String.format("%02d", n);
	}

	private static Calendar minutesAgo(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -minutes);
		return c;
	}

	/** What the platform holds for the range the picker stored. */
	private List<DeviceHistoryModel> asked() {
		DeviceHistoryDAL dal = new DeviceHistoryDAL();
		SharedPreferences sp = app.getSharedPreferences("deviceinformation", 0);
		dal.getDeviceData(app, TestPlatform.DEVICE_ID, sp.getString("StartTime", ""), sp.getString("EndTime", ""),
				"China Standard Time", 1, "Baidu");
		// State 0 is required before the returned list is trusted as the expected points.
		assertEquals(0, dal.returnState());
		return dal.returnDeviceHistoryList();
	}

	/** Timer ticks as DeviceHistoryTimerService sends them; the next batch is awaited after the middle one. */
	private void replay(DevicesHistoryActivity screen, int size, int ticks) throws Exception {
		for (int i = 0; i < ticks; i++) {
			int drawn = points(screen).size();
			app.sendBroadcast(new Intent(TICK));
			shadowOf(Looper.getMainLooper()).idle();
			// With a size of 10, the wait happens on the tick that takes the drawn count from 5 to
			// 6, the point where the screen asks for its next batch.
			if (drawn == size / 2 && points(screen).size() > drawn) {
				TestPlatform.await(() -> shadowOf(app).getNextStartedService() != null);
			}
		}
	}

	private static List<String> points(List<DeviceHistoryModel> list) {
		List<String> out = new ArrayList<String>();
		for (DeviceHistoryModel m : list) {
			// Truncates to microdegrees in the same way as the markers, e.g. "22.5" becomes
			// 22500000.
			out.add((int) (Double.parseDouble(m.lat) * 1e6) + "," + (int) (Double.parseDouble(m.lng) * 1e6));
		}
		return out;
	}

	private static List<String> points(DevicesHistoryActivity screen) {
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) ((MapView) screen.findViewById(R.id.deviceHistoryMapview_baidu)).getOverlays().get(0);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < markers.size(); i++) {
			out.add(markers.getItem(i).getPoint().getLatitudeE6() + "," + markers.getItem(i).getPoint().getLongitudeE6());
		}
		return out;
	}

	/** Runs the timer service the screen (re)started: the time between its first two ticks. */
	private long period() throws Exception {
		// Creating the service starts its ticks; the receiver is registered straight after, before
		// the looper is idled.
		ServiceController<DeviceHistoryTimerService> timer = Robolectric.buildService(DeviceHistoryTimerService.class).create();
		List<Long> ticks = new ArrayList<Long>();
		BroadcastReceiver counter = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each delivered tick is timestamped with nanoTime, so the gap between the first
				// two is the period.
				ticks.add(System.nanoTime());
			}
		};
		app.registerReceiver(counter, new IntentFilter(TICK));
		// Up to 400 rounds of 10 ms, about four seconds, idling the looper so that broadcasts are
		// delivered.
		for (int i = 0; i < 400 && ticks.size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The service is destroyed and the receiver removed, so no ticks reach later tests.
		timer.destroy();
		app.unregisterReceiver(counter);
		// Fewer than two ticks gives Long.MAX_VALUE, so a timer that stalls counts as the slowest.
		return ticks.size() < 2 ? Long.MAX_VALUE : ticks.get(1) - ticks.get(0);
	}

}
