package com.peltera.NewestGps2013_Baidu_gax.charts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Steps, turn-overs and the health week, against the seeded day records of watch 101
 * (stubs/server/seed.properties: steps and turn-overs by day offset, 0 = today).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00")); // the phone is in the watch's zone
		TestPlatform.login();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void stepChartShowsSevenDaysUpToTheDate() throws Exception {
		Activity screen = Robolectric.buildActivity(StepActivity.class).setup().get();
		await(screen, R.id.ChartViewLinearLayout, bars("dd", 0, 6027, 10185, 4980, 8264, 8733, 6550, 2400));
		pickDate(screen, R.id.TimeBtn, -10);
		await(screen, R.id.ChartViewLinearLayout, bars("dd", -10, 4514, 8666, 8275, 8227, 6749, 5311, 8060));
	}

	@Test
	public void flipChartShowsSevenDaysOfTurnOvers() throws Exception {
		Activity screen = Robolectric.buildActivity(FlipActivity.class).setup().get();
		await(screen, R.id.ChartViewLinearLayout, bars("dd", 0, 10, 12, 3, 11, 5, 3, 10));
		pickDate(screen, R.id.TimeBtn, -10);
		await(screen, R.id.ChartViewLinearLayout, bars("dd", -10, 5, 12, 2, 11, 2, 2, 4));
	}

	@Test
	public void healthOpensTheStepWeekWhichMovesByMonths() throws Exception {
		Activity health = Robolectric.buildActivity(HealthActivity.class).setup().get();
		health.findViewById(R.id.main_title_button_right).performClick();
		Intent next = shadowOf(health).getNextStartedActivity();
		assertEquals(TotalFuelActivity.class.getName(), next.getComponent().getClassName());
		Activity week = Robolectric.buildActivity(TotalFuelActivity.class, next).setup().get();
		await(week, R.id.totalfuel_chart, bars("yyyy-MM-dd", 0, 6027, 10185, 4980, 8264, 8733, 6550, 2400));
		assertEquals(day("yyyy-MM-dd", 0) + " 步数：2400", text(week, R.id.totalFuel_stepTxt) + text(week, R.id.totalFuel_stepTxt_content));
		week.findViewById(R.id.totalFuel_beforeBtn).performClick();
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		String shown = new SimpleDateFormat("yyyy-MM-dd").format(monthAgo.getTime()) + " 步数：";
		TestPlatform.await(() -> text(week, R.id.totalFuel_stepTxt).equals(shown));
		week.findViewById(R.id.totalFuel_nextBtn).performClick();
		await(week, R.id.totalfuel_chart, bars("yyyy-MM-dd", 0, 6027, 10185, 4980, 8264, 8733, 6550, 2400));
	}

	/** "label=value" for the seven days ending offset days from today. */
	private static String bars(String labelFormat, int offset, int... values) {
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
		GraphicalView view = (GraphicalView) ((LinearLayout) screen.findViewById(layout)).getChildAt(0);
		XYSeries series = view.getChart().getDataset().getSeriesAt(0);
		XYMultipleSeriesRenderer renderer = view.getChart().getRenderer();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < series.getItemCount(); i++) {
			s.append(renderer.getXTextLabel(series.getX(i))).append('=').append((int) series.getY(i)).append(' ');
		}
		return s.toString();
	}

	private static void pickDate(Activity screen, int button, int offset) {
		screen.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void await(Activity screen, int layout, String bars) throws InterruptedException {
		for (int i = 0; i < 100 && !bars.equals(chart(screen, layout)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(bars, chart(screen, layout));
	}
}
