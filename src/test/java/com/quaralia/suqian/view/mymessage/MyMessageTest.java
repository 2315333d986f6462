/*
 * Tests the logged-in user's message list and message detail against the stub server. Both use the
 * stored login and the password under pw_un. The list loads pages of twenty, newest first. A
 * pull-down puts newer messages on top, and a pull-up appends the next page while skipping a row
 * already shown. Server errors appear as toasts that end with the server's message.
 */
package com.quaralia.suqian.view.mymessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;

import org.junit.Test;

import stubserver.Soap;
import stubserver.StubServer;

public class MyMessageTest extends AppTestCase {

	/**
	 * The rows sit in the ListView wrapped by the pull-to-refresh view. Counts in these tests
	 * subtract footer rows or use rows.
	 */
	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	@Test
	public void theUsersMessagesNewestFirstAndARowShowsTheMessage() throws Exception {
		loggedIn("zhangsan", "张三");
		DBFrameUtil.setConfigValue("pw_un", "123456");
		Activity a = launch(SQ_MyMessage_Activity.class, null);
		assertEquals("我的消息", text(a, R.id.tvTopBarTitle));
		ListView lv = list(a);
		// The stub holds two messages for this user, and the newer one comes first.
		assertEquals(2, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertEquals("您的咨询已答复", text(lv.getChildAt(0), R.id.tvTitle));
		View row = lv.getChildAt(1);
		assertEquals("您的户口迁入申请已受理", text(row, R.id.tvTitle));
		assertEquals("2026-03-02 10:15", text(row, R.id.tvPhone));

		// The detail screen lays out the title, time and content as labelled lines.
		lv.performItemClick(row, 1, 1);
		Activity detail = follow(a);
		assertEquals("消息详情", text(detail, R.id.tvTopBarTitle));
		assertEquals("消息标题:您的户口迁入申请已受理\n消息时间:2026-03-02 10:15\n"
				+ "消息内容:您于2026-03-01提交的户口迁入申请已受理，请于5个工作日后到A101窗口领取结果。",
				text(detail, R.id.textView1).trim());
	}

	@Test
	public void aPullUpAddsTheNextPage() throws Exception {
		// Adds 25 messages, each with a different minute in its date so their order is fixed. With
		// the stub's own two that makes 27, and the first page shows 20.
		for (int i = 10; i < 35; i++) {
			StubServer.store.insert("messages", Soap.row("Guid", "msg-p" + i, "loginid", "zhangsan", "Title", "通知" + i,
					"Date", "2026-01-01 08:" + i, "Type", "1", "Content", "", "IsRead", "1"));
		}
		loggedIn("zhangsan", "张三");
		DBFrameUtil.setConfigValue("pw_un", "123456");
		Activity a = launch(SQ_MyMessage_Activity.class, null);
		ListView lv = list(a);
		assertEquals(20, rows(lv));
		// a newer one on top shifts the pages: the row the next page repeats is not shown twice
		StubServer.store.insert("messages", Soap.row("Guid", "msg-new", "loginid", "zhangsan", "Title", "新通知",
				"Date", "2026-04-01 08:00", "Type", "1", "Content", "", "IsRead", "0"));
		// The pull-down adds only the newer message on top, giving 21 rows.
		pull(a.findViewById(R.id.pullToRefreshListView), true);
		assertEquals(21, rows(lv));
		// Everything has shifted by one, so page 1, at offset 20, now starts with the row already
		// shown last. It holds items 20 to 27, and dropping the repeat adds 7 rows for 28, the
		// oldest being 通知10.
		lv.setSelection(20);
		waitForTasks();
		pull(a.findViewById(R.id.pullToRefreshListView), false);
		assertEquals(28, rows(lv));
		assertEquals("通知10", text(lv.getAdapter().getView(27, null, lv), R.id.tvTitle));
	}

	@Test
	public void aWrongPasswordOrAMissingMessageShowsTheServersAnswer() throws Exception {
		loggedIn("zhangsan", "张三");
		DBFrameUtil.setConfigValue("pw_un", "000000");
		ListView lv = list(launch(SQ_MyMessage_Activity.class, null));
		// Neither error fills anything: the list stays empty and the detail text stays blank.
		assertTrue(toast().endsWith("用户名或密码错误"));
		assertEquals(0, lv.getAdapter().getCount() - lv.getFooterViewsCount());

		Activity detail = launch(SQ_MyMessageDetail_Activity.class, new Intent().putExtra("guid", "msg-none"));
		assertTrue(toast().endsWith("未找到该消息"));
		assertEquals("", text(detail, R.id.textView1));
	}
}
