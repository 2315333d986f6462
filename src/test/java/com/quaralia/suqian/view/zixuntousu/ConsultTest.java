/*
 * Robolectric tests that drive the consultation and complaint screens against the stub server,
 * checking both what the screens show and the rows left in StubServer.store. The counts assume the
 * store starts with two consultations (type 21) and one complaint (type 31) for zhangsan. The
 * tests log in with loggedIn before launching the screens that need a user. Rows inserted straight
 * into the store before a launch or pull reach the screens as server data. Helpers build the
 * titled intents the screens read, read list rows through the adapter and scroll the list.
 */
package com.quaralia.suqian.view.zixuntousu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.view.user.SQ_Login_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import stubserver.Soap;
import stubserver.StubServer;

public class ConsultTest extends AppTestCase {

	/**
	 * The screens and started() both use the "viewtitle" extra, so the titles passed here must
	 * match the ones the hub sends.
	 */
	private static Intent titled(String title) {
		Intent i = new Intent();
		i.putExtra("viewtitle", title);
		return i;
	}

	/**
	 * Only zhangsan's rows of one type, in store order; the test indexes into this list expecting
	 * a new row after those already stored.
	 */
	private static List<Map<String, String>> asked(String type) {
		return StubServer.store.where("consults", r -> r.get("askerloginid").equals("zhangsan") && r.get("consulttype").equals(type));
	}

	@Test
	public void consultAndComplaintAreStoredForTheUser() throws Exception {
		loggedIn("zhangsan", "张三");
		SQ_ZiXun_Activity zx = launch(SQ_ZiXun_Activity.class, titled("我要咨询"));
		assertEquals("张三", text(zx, R.id.name_txt));
		((TextView) zx.findViewById(R.id.content_txt)).setText("  ");
		click(zx.findViewById(R.id.wyzx_commitBtn));
		assertEquals("详细内容不能为空!", toast());
		assertEquals(2, asked("21").size());
		((TextView) zx.findViewById(R.id.title_txt)).setText("预约");
		((TextView) zx.findViewById(R.id.content_txt)).setText("可以预约周六办理吗？");
		click(zx.findViewById(R.id.wyzx_commitBtn));
		assertEquals("提交成功!", toast());
		// Index 2 is the row just submitted, after the two already stored; it must still be
		// unanswered, hence ISANSWER 0.
		Map<String, String> q = asked("21").get(2);
		assertEquals("预约|可以预约周六办理吗？|0", q.get("consulttitle") + "|" + q.get("QUESTION") + "|" + q.get("ISANSWER"));

		SQ_TouSu_Activity ts = launch(SQ_TouSu_Activity.class, titled("我要投诉"));
		// The content was never filled in, so the complaint is rejected with the same message as a
		// blank consultation.
		click(ts.findViewById(R.id.commitBtn));
		assertEquals("详细内容不能为空!", toast());
		((TextView) ts.findViewById(R.id.content_txt)).setText("办事大厅排队太久");
		click(ts.findViewById(R.id.commitBtn));
		assertEquals("提交成功!", toast());
		// One complaint is already stored, so the new one is at index 1.
		assertEquals("办事大厅排队太久", asked("31").get(1).get("QUESTION"));
	}

	/**
	 * Takes the next started intent, consuming it, so each click is checked against its own
	 * intent; a click that starts nothing gives null and fails the test. The regex strips the
	 * package, e.g. a class ending in .SQ_ZiXun_Activity with title 我要咨询 gives
	 * "SQ_ZiXun_Activity|我要咨询".
	 */
	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getComponent().getClassName().replaceAll(".*\\.", "") + "|" + i.getStringExtra("viewtitle");
	}

	@Test
	public void hubShowsCountsAndOpensItsScreens() throws Exception {
		// Launched before anyone logs in: the titles show no counts, and opening my consultations
		// goes to login with the list screen as nextview.
		SQ_Main_ZXTS_Activity hub = launch(SQ_Main_ZXTS_Activity.class, null);
		assertEquals("我的咨询", text(hub, R.id.zixun_txt));
		click(hub.findViewById(R.id.zixunLayout));
		Intent login = shadowOf(hub).getNextStartedActivity();
		assertEquals(SQ_Login_Activity.class.getName(), login.getComponent().getClassName());
		assertEquals(SQ_ZXTSList_Activity.class.getName(), login.getStringExtra("nextview"));

		loggedIn("zhangsan", "张三");
		hub = launch(SQ_Main_ZXTS_Activity.class, null);
		// The counts come from the two stored consultations and one complaint.
		assertEquals("我的咨询(2)", text(hub, R.id.zixun_txt));
		assertEquals("我的投诉(1)", text(hub, R.id.tousu_txt));
		// buttons[i] must open opens[i]; the two arrays are parallel.
		int[] buttons = { R.id.wyzxLayout, R.id.wytsLayout, R.id.zixunLayout, R.id.tousuLayout };
		String[] opens = { "SQ_ZiXun_Activity|我要咨询", "SQ_TouSu_Activity|我要投诉", "SQ_ZXTSList_Activity|我的咨询",
				"SQ_ZXTSList_Activity|我的投诉" };
		for (int i = 0; i < buttons.length; i++) {
			click(hub.findViewById(buttons[i]));
			assertEquals(opens[i], started(hub));
		}
		click(hub.findViewById(R.id.callbtn));
		// Calling only happens after the confirm dialog's positive button, and the call intent is
		// checked after waitForTasks.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
		Intent call = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345", call.getDataString());
	}

	/**
	 * Builds the row view without a recycled view; on this list tvTitle and tvPhone hold the
	 * question and its ask date.
	 */
	private static String row(ListView lv, int position) {
		View v = lv.getAdapter().getView(position, null, lv);
		return ((TextView) v.findViewById(R.id.tvTitle)).getText() + "|" + ((TextView) v.findViewById(R.id.tvPhone)).getText();
	}

	/** Scrolls the list to its end (down) or its start, as a finger would. */
	private static void scroll(ListView lv, boolean down) {
		// Fifty steps of half the list height each; a list with no height yet does not move.
		for (int i = 0; i < 50; i++) {
			lv.scrollListBy(down ? lv.getHeight() / 2 : -lv.getHeight() / 2);
		}
	}

	/** The user's questions 问题10, 问题11, ... asked on those days of October, before the list opens. */
	private static SQ_ZXTSList_Activity myConsultations(String loginid, int older) throws InterruptedException {
		// Days start at 10 so each stays two digits; all fall before the stored November
		// questions, so these rows sort last, oldest being 问题10.
		for (int i = 10; i < 10 + older; i++) {
			StubServer.store.insert("consults", Soap.row("RowGuid", loginid + "-" + i, "askerloginid", loginid, "consulttype", "21",
					"QUESTION", "问题" + i, "ASKDATE", "2026-10-" + i + " 08:00:00", "ISANSWER", "0"));
		}
		return launch(SQ_ZXTSList_Activity.class, titled("我的咨询"));
	}

	@Test
	public void myConsultationsArePagedAndShowTheirAnswer() throws Exception {
		loggedIn("zhangsan", "张三");
		SQ_ZXTSList_Activity list = myConsultations("zhangsan", 20);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView);
		ListView lv = pull.getRefreshableView();
		// The adapter counts one item more than the questions shown, hence minus one. Two stored
		// plus 20 added make 22 rows, and the first page shows 20.
		assertEquals(20, lv.getAdapter().getCount() - 1);
		assertEquals("养老保险可以网上参保吗？|2026-11-20 14:30:00", row(lv, 0));
		scroll(lv, true);
		// a page that fails is asked for again by the next pull
		serverDown(true);
		// In these tests pull(pull, false) after scrolling down asks for the next page, and
		// pull(pull, true) at the top refreshes.
		pull(pull, false);
		assertEquals(20, lv.getAdapter().getCount() - 1);
		serverDown(false);
		pull(pull, false);
		// The retry brings the remaining 2 of 22; the last one, at 21, is the oldest, 问题10.
		assertEquals(22, lv.getAdapter().getCount() - 1);
		assertEquals("问题10|2026-10-10 08:00:00", row(lv, 21));

		// a new question comes in at the top
		StubServer.store.insert("consults", Soap.row("RowGuid", "new-1", "askerloginid", "zhangsan", "consulttype", "21",
				"QUESTION", "新问题", "ASKDATE", "2026-12-01 08:00:00", "ISANSWER", "0"));
		scroll(lv, false);
		pull(pull, true);
		// The refresh keeps the 22 shown and adds the new question, dated newest, on top: 23.
		assertEquals(23, lv.getAdapter().getCount() - 1);
		assertEquals("新问题|2026-12-01 08:00:00", row(lv, 0));

		// zx-1 has an answer
		lv.performItemClick(null, 2, 0);
		Activity detail = follow(list);
		assertEquals("户口迁入需要带哪些材料？|2026-11-02 09:15:00|是", text(detail, R.id.question_txt) + "|"
				+ text(detail, R.id.askdate_txt) + "|" + text(detail, R.id.isanswer_txt));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.answer_txt).getVisibility());
		assertEquals("请携带户口簿、身份证和房产证明到综合受理大厅办理。", text(detail, R.id.answer_txt));
		// isShown also requires the enclosing rows to be visible.
		assertTrue(detail.findViewById(R.id.answerdate_txt).isShown());
		assertEquals("2026-11-03 10:20:00", text(detail, R.id.answerdate_txt));

		lv.performItemClick(null, 1, 0);
		detail = follow(list);
		assertEquals("否", text(detail, R.id.isanswer_txt));
		// An unanswered question hides the answer date row as INVISIBLE, keeping its space, not
		// GONE.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.answerdateLayout).getVisibility());

		// complaints are listed apart
		list = launch(SQ_ZXTSList_Activity.class, titled("我的投诉"));
		lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// The complaint title lists type 31 only, so zhangsan's one complaint shows and none of
		// the consultations.
		assertEquals(1, lv.getAdapter().getCount() - 1);
		assertEquals("A102窗口午休时间无人值守。|2026-11-10 12:10:00", row(lv, 0));
	}

	@Test
	public void aNewQuestionOnTopIsNotRepeatedByTheNextPage() throws Exception {
		loggedIn("lisi", "李四");
		// With only these 21 rows, the first page shows 20, 问题30 down to 问题11, and 问题10 is left
		// for page two.
		SQ_ZXTSList_Activity list = myConsultations("lisi", 21);
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView);
		ListView lv = pull.getRefreshableView();
		StubServer.store.insert("consults", Soap.row("RowGuid", "ls-new", "askerloginid", "lisi", "consulttype", "21",
				"QUESTION", "新问题", "ASKDATE", "2026-12-01 08:00:00", "ISANSWER", "0"));
		pull(pull, true);
		// The refresh adds the new question above the 20 shown: 21.
		assertEquals(21, lv.getAdapter().getCount() - 1);
		scroll(lv, true);
		pull(pull, false);
		// Page two is now 问题11 and 问题10, since the new row pushed 问题11 down; 问题11 is already
		// shown, so only 问题10 is added, giving 22 and not 23.
		assertEquals(22, lv.getAdapter().getCount() - 1);
	}
}
