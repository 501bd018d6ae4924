/*
 * Drives the step, turn-over and health-week screens against the seeded platform. It compares each
 * chart's contents, as a "label=value" string built by chart, with the expected string built by
 * bars. Loads are asynchronous, so await re-reads the chart while idling the main looper.
 * holdLoads replaces the AsyncTask executor with one that blocks until a latch opens. That lets a
 * test pick a date, rotate, pause or save the screen while the load is still pending, then release
 * it.
 */
package com.peltera.NewestGps2013_Baidu_gax.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.FlipActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.HealthActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.StepActivity;
import com.peltera.NewestGps2013_Baidu_gax.activity.TotalFuelActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Steps, turn-overs and the health week, against the seeded day records of watch 101
 * (stubs/server/seed.properties: steps and turn-overs by day offset, 0 = today).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		// Set before login and before any date is computed, so the expected labels and the app's
		// day boundaries agree; tearDown puts the old zone back.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00")); // the phone is in the watch's zone
		TestPlatform.login();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void stepChartShowsSevenDaysUpToTheDate() throws Exception {
		ActivityController<StepActivity> controller = Robolectric.buildActivity(StepActivity.class).setup();
		Activity screen = controller.get();
		// Each screen first shows the seven days ending today.
		await(screen, R.id.ChartViewLinearLayout, bars("dd", 0, 6027, 10185, 4980, 8264, 8733, 6550, 2400));
		pickDate(screen, R.id.TimeBtn, -10);
		await(screen, R.id.ChartViewLinearLayout, bars("dd", -10, 4514, 8666, 8275, 8227, 6749, 5311, 8060));
		// The screen rebuilt during a pending load must show today's week again, neither the date
		// picked earlier nor the one the old screen was still loading.
		screen = rotateWhileLoading(controller);
		await(screen, R.id.ChartViewLinearLayout, bars("dd", 0, 6027, 10185, 4980, 8264, 8733, 6550, 2400));
	}

	@Test
	public void flipChartShowsSevenDaysOfTurnOvers() throws Exception {
		ActivityController<FlipActivity> controller = Robolectric.buildActivity(FlipActivity.class).setup();
		Activity screen = controller.get();
		await(screen, R.id.ChartViewLinearLayout, bars("dd", 0, 10, 12, 3, 11, 5, 3, 10));
		pickDate(screen, R.id.TimeBtn, -10);
		await(screen, R.id.ChartViewLinearLayout, bars("dd", -10, 5, 12, 2, 11, 2, 2, 4));
		screen = rotateWhileLoading(controller);
		await(screen, R.id.ChartViewLinearLayout, bars("dd", 0, 10, 12, 3, 11, 5, 3, 10));
	}

	@Test
	public void healthOpensTheStepWeekWhichMovesByMonths() throws Exception {
		Activity health = Robolectric.buildActivity(HealthActivity.class).setup().get();
		// The title's right button opens the week chart; its intent is reused below to rebuild
		// that screen.
		health.findViewById(R.id.main_title_button_right).performClick();
		Intent next = shadowOf(health).getNextStartedActivity();
		assertEquals(TotalFuelActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<TotalFuelActivity> controller = Robolectric.buildActivity(TotalFuelActivity.class, next).setup();
		Activity week = controller.get();
		await(week, R.id.totalfuel_chart, bars("yyyy-MM-dd", 0, 6027, 10185, 4980, 8264, 8733, 6550, 2400));
		assertEquals(day("yyyy-MM-dd", 0) + " 步数：2400", text(week, R.id.totalFuel_stepTxt) + text(week, R.id.totalFuel_stepTxt_content));
		// The before button moves the shown date back one calendar month, which is checked through
		// the date label only.
		week.findViewById(R.id.totalFuel_beforeBtn).performClick();
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		String shown = new SimpleDateFormat("yyyy-MM-dd").format(monthAgo.getTime()) + " 步数：";
		TestPlatform.await(() -> text(week, R.id.totalFuel_stepTxt).equals(shown));
		week.findViewById(R.id.totalFuel_nextBtn).performClick();
		await(week, R.id.totalfuel_chart, bars("yyyy-MM-dd", 0, 6027, 10185, 4980, 8264, 8733, 6550, 2400));
		// a week with records on four of its days, picked on a slow network; the user steps out and back meanwhile
		CountDownLatch network = holdLoads();
		pickDate(week, R.id.totalFuel_dataBtn, -26);
		Dialog spinner = ShadowDialog.getLatestDialog();
		// Pausing and resuming while the load is held must leave neither the old spinner nor a
		// newer one showing once the load completes.
		controller.pause().resume();
		network.countDown();
		TestPlatform.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(spinner.isShowing());
		assertEquals("No Data", text(week, R.id.totalFuel_monthFuelTxt_content));
		// Stripping the "label=" parts leaves just the seven values; days without records count as
		// 0.
		assertEquals("0 0 0 0 0 0 0 ", chart(week, R.id.totalfuel_chart).replaceAll("\\S*=", ""));
		// the system reclaims the screen and the user comes back to it: it shows the week up to today again
		Bundle saved = new Bundle();
		// Passing the saved state through a Parcel keeps only what would survive the process being
		// reclaimed.
		controller.pause().stop().saveInstanceState(saved).destroy();
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Activity back = Robolectric.buildActivity(TotalFuelActivity.class, next).setup(parcel.readBundle(getClass().getClassLoader())).get();
		await(back, R.id.totalfuel_chart, bars("yyyy-MM-dd", 0, 6027, 10185, 4980, 8264, 8733, 6550, 2400));
	}

	/** "label=value" for the seven days ending offset days from today. */
	private static String bars(String labelFormat, int offset, int... values) {
		// Example: offset 0 labels the days −6 to 0, so values[0] is six days ago and values[6] is
		// today; with offset −10 they run from −16 to −10.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			s.append(day(labelFormat, offset - 6 + i)).append('=').append(values[i]).append(' ');
		}
		return s.toString();
	}

	private static String day(String format, int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	/** The bars the chart in the given layout holds, as "label=value", in series order. */
	private static String chart(Activity screen, int layout) {
		// Assumes the chart view is the layout's first child and its data is series 0.
		GraphicalView view = (GraphicalView) ((LinearLayout) screen.findViewById(layout)).getChildAt(0);
		XYSeries series = view.getChart().getDataset().getSeriesAt(0);
		XYMultipleSeriesRenderer renderer = view.getChart().getRenderer();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < series.getItemCount(); i++) {
			// Labels come from the renderer's text label at each x, and y is truncated to int.
			s.append(renderer.getXTextLabel(series.getX(i))).append('=').append((int) series.getY(i)).append(' ');
		}
		return s.toString();
	}

	private static void pickDate(Activity screen, int button, int offset) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		c.add(Calendar.DATE, offset);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the button's click runs from the looper
	}

	/** Turns the phone while a picked date still loads: the old screen's spinner closes with it. Returns the new screen. */
	private static Activity rotateWhileLoading(ActivityController<?> controller) {
		CountDownLatch network = holdLoads();
		// Loads are held before picking, so the pick's task cannot finish before recreate.
		pickDate(controller.get(), R.id.TimeBtn, -3);
		Dialog spinner = ShadowDialog.getLatestDialog();
		controller.recreate();
		// Checked before the load is released, so the closing comes from recreate itself.
		assertFalse(spinner.isShowing());
		network.countDown();
		return controller.get();
	}

	/** A slow network: the screens' loads wait, one after another as AsyncTask runs them, until the latch opens. */
	private static CountDownLatch holdLoads() {
		CountDownLatch network = new CountDownLatch(1);
		// One daemon thread runs held tasks one at a time and never keeps the JVM alive at exit.
		ExecutorService serial = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		ShadowPausedAsyncTask.overrideExecutor(task -> serial.execute(() -> {
			try {
				// Every task waits on the same latch; an interrupted wait drops the task without
				// running it.
				network.await();
			} catch (InterruptedException e) {
				return;
			}
			task.run();
		}));
		return network;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void await(Activity screen, int layout, String bars) throws InterruptedException {
		// Up to 100 rounds of 50 ms, about 5 s; the final assertEquals reports the mismatch if the
		// chart never matches.
		for (int i = 0; i < 100 && !bars.equals(chart(screen, layout)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(bars, chart(screen, layout));
	}
}
