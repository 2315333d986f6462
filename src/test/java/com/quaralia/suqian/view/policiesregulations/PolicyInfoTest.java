/*
 * Tests the policy info screens against the stub server's infos. A category grid or department
 * button opens a subcategory's info list. The list loads pages of ten, numbered from 0. A
 * pull-down adds only infos newer than the first row, unless a whole page is new, in which case it
 * replaces the list. The row helper scrolls before reading a child because a ListView only holds
 * views for laid-out rows.
 */
package com.quaralia.suqian.view.policiesregulations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.fenxian.view.zcfg.FXZW_ZCFG_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;

import org.junit.Test;

import stubserver.Soap;
import stubserver.StubServer;

public class PolicyInfoTest extends AppTestCase {

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pr_pullToRefreshListView)).getRefreshableView();
	}

	/**
	 * Scrolls so the position is laid out and waits, then turns the adapter position into a child
	 * index by subtracting the first visible position.
	 */
	private static View row(ListView lv, int position) throws InterruptedException {
		lv.setSelection(position);
		waitForTasks();
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	@Test
	public void subcategoryListsItsInfosByPagesAndARowShowsTheArticle() throws Exception {
		// Category 003 has three subcategories in a grid. Tapping one opens its info list, titled
		// with the subcategory name.
		Activity zcfg = launch(FXZW_ZCFG_Activity.class, new Intent().putExtra("catenum", "003"));
		GridView grid = (GridView) zcfg.findViewById(R.id.gvZcfg);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("国家政策", text(grid.getChildAt(0), R.id.tvPolicyName));
		assertEquals("市级政策", text(grid.getChildAt(2), R.id.tvPolicyName));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity infos = follow(zcfg);
		assertEquals("国家政策", text(infos, R.id.tvTopBarTitle));
		ListView lv = list(infos);
		// The first page shows ten rows, newest first.
		assertEquals(10, rows(lv));
		assertEquals("关于进一步优化政务服务的指导意见", text(row(lv, 0), R.id.pr_tvTitle));
		assertEquals("2026-03-28", text(row(lv, 0), R.id.pr_tvTime));

		// pull-up asks for page 1 (pages count from 0)
		row(lv, 9);
		// With the last row shown, the pull-up loads page 1, which adds the remaining two infos
		// for 12.
		pull(infos.findViewById(R.id.pr_pullToRefreshListView), false);
		assertEquals(12, rows(lv));
		assertEquals("关于建立政务服务好差评制度的意见", text(row(lv, 11), R.id.pr_tvTitle));

		// pull-down puts what is newer than the first row on top
		StubServer.store.insert("infos", Soap.row("InfoID", "info-new", "CateNum", "003001", "Title", "关于延长办公时间的通知",
				"InfoDate", "2026-04-01 08:00:00", "IsAttach", "0", "HeadNewsAttachGuid", "", "IsHeadNews", "0",
				"InfoContent", "<p>即日起延长至18:00。</p>", "WebUrl", ""));
		// Only the one newer info is added, so the old first row moves to index 1.
		row(lv, 0);
		pull(infos.findViewById(R.id.pr_pullToRefreshListView), true);
		assertEquals(13, rows(lv));
		assertEquals("关于进一步优化政务服务的指导意见", text(row(lv, 1), R.id.pr_tvTitle));

		lv.performItemClick(row(lv, 0), 0, 0);
		Activity detail = follow(infos);
		// The detail page goes through loadDataWithBaseURL. The checks read that HTML for the
		// title, the date without its time and the content inside their divs.
		String page = shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<div id='news_title'>关于延长办公时间的通知</div>"));
		assertTrue(page, page.contains("发布时间: 2026-04-01</div>"));
		assertTrue(page, page.contains("<div id='content'><p>即日起延长至18:00。</p></div>"));
	}

	/**
	 * Inserts an info into subcategory 003001 with empty content. Its date string decides its
	 * place in the newest-first order.
	 */
	private static void info(String id, String title, String date) {
		StubServer.store.insert("infos", Soap.row("InfoID", id, "CateNum", "003001", "Title", title, "InfoDate", date,
				"IsAttach", "0", "HeadNewsAttachGuid", "", "IsHeadNews", "0", "InfoContent", "", "WebUrl", ""));
	}

	@Test
	public void pullDownKeepsThePagesInStep() throws Exception {
		// 12 infos and 9 older ones: pages 0 and 1 are full
		for (int i = 1; i <= 9; i++) {
			// Every date here is older than the stub's twelve infos, giving 21 in all.
			info("old-" + i, "旧信息" + i, "2025-01-0" + i + " 08:00:00");
		}
		Activity infos = launch(ZSZW_InfoList_Activity.class, new Intent().putExtra("CateNum", "003001"));
		ListView lv = list(infos);
		View plv = infos.findViewById(R.id.pr_pullToRefreshListView);
		row(lv, 9);
		pull(plv, false);
		// Pages 0 and 1 are full, so the twenty-first info stays on page 2.
		assertEquals(20, rows(lv));

		// a whole page of newer ones replaces the list, and the next pull-up asks for page 1 again
		for (int i = 10; i <= 19; i++) {
			// Ten infos newer than all the others make exactly one page of new rows.
			info("new-" + i, "新信息" + i, "2026-05-" + i + " 08:00:00");
		}
		row(lv, 0);
		pull(plv, true);
		// The list is reset to those ten. The next pull-up asks for page 1 again, whose first row
		// is the stub's own newest info.
		assertEquals(10, rows(lv));
		row(lv, 9);
		pull(plv, false);
		assertEquals(20, rows(lv));
		assertEquals("关于进一步优化政务服务的指导意见", text(row(lv, 10), R.id.pr_tvTitle));

		// one more on top shifts the pages: the row the next page repeats is not added twice
		info("new-20", "新信息20", "2026-05-20 08:00:00");
		row(lv, 0);
		pull(plv, true);
		assertEquals(21, rows(lv));
		// With 32 infos, page 2 starts at index 20, the row already shown last. Skipping it adds
		// nine rows for 30.
		row(lv, 20);
		pull(plv, false);
		assertEquals(30, rows(lv));
	}

	@Test
	public void departmentListShowsSubcategoriesThreeARowAndAnUnknownCategoryIsRefused() throws Exception {
		// Category 002 lays its subcategories out as rows of three buttons. The second row still
		// has three children, with child 1 invisible.
		Activity bm = launch(ZSZW_FXZW_BM_List_Activity.class, new Intent().putExtra("catenum", "002"));
		ViewGroup layout = (ViewGroup) bm.findViewById(R.id.bmfwlayout);
		assertEquals(2, layout.getChildCount());
		ViewGroup second = (ViewGroup) layout.getChildAt(1);
		assertEquals(3, second.getChildCount());
		assertEquals(View.INVISIBLE, second.getChildAt(1).getVisibility());
		Button faq = (Button) second.getChildAt(0);
		assertEquals("常见问题", faq.getText().toString());
		click(faq);
		Activity infos = follow(bm);
		assertEquals("常见问题", text(infos, R.id.tvTopBarTitle));
		// The 常见问题 subcategory holds no infos, so its list is empty.
		assertEquals(0, rows(list(infos)));

		// An unknown CateNum or InfoID is answered by the server with an error, and that error
		// ends the toast.
		launch(ZSZW_InfoList_Activity.class, new Intent().putExtra("CateNum", "009"));
		assertTrue(toast().endsWith("未找到该栏目"));
		launch(ZSZW_InfoDetail_Activity.class, new Intent().putExtra("InfoID", "info-none"));
		assertTrue(toast().endsWith("未找到该信息"));
	}
}
