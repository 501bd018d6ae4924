/*
 * Checks the alarm list screen (WarmActivity) against the platform after TestPlatform.login(). It
 * covers paging behind a footer row, the texts of each row, and keeping the list from the last
 * opening when the host cannot be reached. open() builds the activity and waits until the footer
 * no longer shows the loading text, so every assert after it sees a finished fetch. The footer is
 * always the adapter's last row, which is why the number of alarms is getCount() - 1 throughout.
 */
package com.peltera.NewestGps2013_Baidu_gax.warm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.activity.WarmActivity;
import com.peltera.NewestGps2013_Baidu_gax.logic.WarmListDAL;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WarmActivityTest {
	private final AppData app = (AppData) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestPlatform.login();
	}

	static ListAdapter rows(WarmActivity a) {
		return ((ListView) a.findViewById(R.id.warmList_ListView)).getAdapter();
	}

	/** The row's text in the given view, or the "more" footer's text for the last row. */
	static String text(WarmActivity a, int row, int id) {
		ListAdapter list = rows(a);
		return ((TextView) list.getView(row, null, null).findViewById(id)).getText().toString();
	}

	static String footer(WarmActivity a) {
		return text(a, rows(a).getCount() - 1, R.id.loading_textView);
	}

	static WarmActivity open(Intent intent) throws InterruptedException {
		WarmActivity a = Robolectric.buildActivity(WarmActivity.class, intent).setup().get();
		TestPlatform.await(() -> !footer(a).equals(a.getString(R.string.list_loading)));
		return a;
	}

	@Test
	public void alarmsShowNewestFirstWithTheirTextsAPageAtATime() throws Exception {
		WarmListDAL all = new WarmListDAL();
		// This count comes straight from WarmListDAL and serves as the reference that the paged
		// screen must reach by the end.
		all.getWarmListData(app, TestPlatform.USER_ID, 0, 1, 100, "China Standard Time");
		int total = all.returnWarmList().size();
		assertTrue(total > 2);

		// With two alarms per page, the first load shows rows 0 and 1 plus the footer, which gives
		// a count of 3.
		app.setPageSize(2);
		WarmActivity a = open(new Intent());
		assertEquals(3, rows(a).getCount());
		assertEquals(app.getString(R.string.list_more), footer(a));
		assertEquals("小明的手表", text(a, 0, R.id.warmList_deviceName));
		assertEquals("277", text(a, 0, R.id.warmList_deviceModel));
		assertEquals("SOS求救", text(a, 0, R.id.warmList_notificationType));
		// Newest first means that row 0's date text sorts at or after row 1's when the two are
		// compared as strings.
		assertTrue(text(a, 0, R.id.warmList_deviceDate).compareTo(text(a, 1, R.id.warmList_deviceDate)) >= 0);

		// “更多”取下一页，直到最后一页显示“没有更多数据”
		for (int page = 2; page <= total && footer(a).equals(app.getString(R.string.list_more)); page++) {
			// Tapping the footer row's view loads the next page, and the wait then lets the footer
			// leave the loading text before the loop checks it again. The bound page <= total ends
			// the loop even if the footer keeps offering more.
			rows(a).getView(rows(a).getCount() - 1, null, null).performClick();
			TestPlatform.await(() -> !footer(a).equals(app.getString(R.string.list_loading)));
		}
		assertEquals(app.getString(R.string.list_nomoredata), footer(a));
		// Every alarm is listed by now. For example, 5 alarms give 6 rows: 5 alarms and the
		// footer.
		assertEquals(total, rows(a).getCount() - 1);
	}

	@Test
	public void theLastListShowsAtOnceAndType1KeepsToTheCurrentWatch() throws Exception {
		Intent one = new Intent().putExtra("Type", 1);
		WarmActivity first = open(one);
		// shown counts only the alarm rows, without the footer.
		int shown = rows(first).getCount() - 1;
		for (int i = 0; i < shown; i++) {
			assertEquals("小明的手表", text(first, i, R.id.warmList_deviceName));
		}

		// 平台连不上时，再次打开先显示上次的列表
		app.setHost("http://127.0.0.1:1/Service.asmx");
		// Only create() is run, and the rows are counted at once. This means the list from the
		// first opening must already be there before any fetch could return.
		WarmActivity again = Robolectric.buildActivity(WarmActivity.class, one).create().get();
		assertEquals(shown + 1, rows(again).getCount());
		// The not-connected toast shows that the failed fetch has finished. The count after it
		// proves the failure did not empty the list.
		TestPlatform.await(() -> app.getString(R.string.login_not_connect_host).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(shown + 1, rows(again).getCount());
	}
}
