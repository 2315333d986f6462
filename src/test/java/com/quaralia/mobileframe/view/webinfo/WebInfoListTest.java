/*
 * Tests the notice list for one category. The first load shows twenty rows. Scrolling to the end
 * and pulling loads the next page, and a failed page is asked for again. Pulling down puts newly
 * inserted items on top without repeating them in later pages. Search narrows the list, and a
 * later pull-down keeps the keyword. Tapping a row opens a detail screen that marks the item read,
 * and the list shows this once the result comes back.
 */
package com.quaralia.mobileframe.view.webinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.quaralia.AppTestCase;
import com.quaralia.mobileframe.sqzszw.R;

import org.junit.Test;

import stubserver.Soap;
import stubserver.StubServer;

public class WebInfoListTest extends AppTestCase {

	/**
	 * `categoryguid` selects which stub rows are listed, and `viewtitle` becomes the top bar
	 * title.
	 */
	private EpointWebInfoListActivity open() throws InterruptedException {
		Intent it = new Intent();
		it.putExtra("categoryguid", "cat-tzgg");
		it.putExtra("viewtitle", "通知公告");
		return launch(EpointWebInfoListActivity.class, it);
	}

	/**
	 * Builds the row view from the adapter instead of reading visible children, so rows scrolled
	 * off screen can still be checked.
	 */
	private static String title(ListView lv, int position) {
		View row = lv.getAdapter().getView(position, null, lv);
		return text(row, R.id.tvTitle);
	}

	/**
	 * Waits after selecting so any load triggered by the scroll finishes before the next step.
	 */
	private static void scrollTo(ListView lv, int position) throws InterruptedException {
		lv.setSelection(position);
		waitForTasks();
	}

	@Test
	public void listPagesByTwentyRefreshesNewItemsOnTopAndSearches() throws Exception {
		EpointWebInfoListActivity a = open();
		assertEquals("通知公告", text(a, R.id.tvTopBarTitle));
		ListView lv = a.lv;
		assertEquals(20, rows(lv));
		View first = lv.getChildAt(0);
		assertEquals("婚姻登记预约须知", text(first, R.id.tvTitle));
		assertEquals("2026-11-22", text(first, R.id.tvTime));
		assertEquals("2条回复", text(first, R.id.tvFeedBack));

		scrollTo(lv, lv.getCount() - 2); // the last row
		// a page that fails is asked for again by the next pull
		serverDown(true);
		// As used here, `false` pulls up for the next page after the list is at its end, and
		// `true` pulls down for newer items at the top.
		pull(a.findViewById(R.id.pullToRefreshListView), false);
		assertEquals(20, rows(lv));
		serverDown(false);
		pull(a.findViewById(R.id.pullToRefreshListView), false);
		// The category has 22 items, so the second page adds the remaining 2, ending with the 元旦
		// notice at index 21.
		assertEquals(22, rows(lv));
		assertEquals("关于元旦期间政务服务中心办公时间的通知", title(lv, 21));

		StubServer.store.insert("webinfos", Soap.row("InfoGuid", "info-40", "CategoryGuid", "cat-tzgg",
				"txtTitle", "关于调整午间服务时间的通知", "PostDate", "2026-11-30 08:00", "PostUserName", "办公室",
				"IsRead", "0", "HasAttach", "0", "FeedBackCount", "0", "InfoContent", "<p>午间不休息。</p>"));
		scrollTo(lv, 0);
		pull(a.findViewById(R.id.pullToRefreshListView), true);
		// 23 is the 22 loaded rows plus the one just inserted, and it lands at index 0.
		assertEquals(23, rows(lv));
		assertEquals("关于调整午间服务时间的通知", title(lv, 0));
		assertEquals("婚姻登记预约须知", title(lv, 1));

		((EditText) a.findViewById(R.id.etKeyWord)).setText("医保");
		a.findViewById(R.id.btSearch).performClick();
		relayout(lv);
		waitForTasks();
		// Only the 2 items containing 医保 remain.
		assertEquals(2, rows(lv));
		assertEquals("关于医保异地就医备案简化流程的通知", title(lv, 0));
		// a pull-down keeps to the search
		pull(a.findViewById(R.id.pullToRefreshListView), true);
		assertEquals(2, rows(lv));
		assertEquals("关于医保异地就医备案简化流程的通知", title(lv, 0));
	}

	@Test
	public void rowOpensItsDetailAndIsMarkedRead() throws Exception {
		EpointWebInfoListActivity a = open();
		ListView lv = a.lv;
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.ivUnread).getVisibility());
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// Peeks rather than takes the request, so it can be fed back with the detail's result code
		// below.
		Intent open = shadowOf(a).peekNextStartedActivityForResult().intent;
		Activity detail = follow(a);
		assertEquals("信息详情", text(detail, R.id.tvTopBarTitle));
		String html = shadowOf((WebView) detail.findViewById(R.id.wvWebInfo)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h3>婚姻登记预约须知</h3>") && html.contains("<p>婚姻登记预约须知。详情请咨询服务中心窗口。</p>"));
		// Opening the detail sets `IsRead` to "1" on the server for info-22, the first row.
		assertEquals("1", StubServer.store.find("webinfos", "InfoGuid", "info-22").get("IsRead"));

		shadowOf(a).receiveResult(open, shadowOf(detail).getResultCode(), null);
		waitForTasks();
		// Once the result is received, the unread mark is gone while the list still holds 20 rows.
		assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.ivUnread).getVisibility());
		assertEquals(20, rows(lv));
	}

	@Test
	public void aNewItemOnTopIsNotRepeatedByTheNextPage() throws Exception {
		EpointWebInfoListActivity a = open();
		StubServer.store.insert("webinfos", Soap.row("InfoGuid", "info-41", "CategoryGuid", "cat-tzgg",
				"txtTitle", "关于调整午间服务时间的通知", "PostDate", "2026-11-30 08:00", "PostUserName", "办公室",
				"IsRead", "0", "HasAttach", "0", "FeedBackCount", "0", "InfoContent", ""));
		pull(a.findViewById(R.id.pullToRefreshListView), true);
		// 21 is the first page of 20 plus the new item on top.
		assertEquals(21, rows(a.lv));
		scrollTo(a.lv, a.lv.getCount() - 2);
		pull(a.findViewById(R.id.pullToRefreshListView), false);
		// 23 rather than 24: the 22 original items plus the new one. The next page does not bring
		// back a row already shown.
		assertEquals(23, rows(a.lv));
	}
}
