/*
 * Robolectric tests for the service-item screens: the category screen with its tabs of buttons,
 * the category grid, the paged and searchable item list, and the item guide with its dial, consult
 * and apply actions. Each test stores config values through DBFrameUtil or rows in
 * StubServer.store before launching a screen, so the screen's first load already sees them. The
 * static helpers buttons, button and rows walk the view trees and return the texts the assertions
 * compare. Screens a click opens are either followed into or checked through the intent the click
 * started.
 */
package com.quaralia.suqian.view.shixiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.bs.ZSZW_FXZW_ShiXiangType_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.view.apply.SQ_Apply_Activity;
import com.quaralia.suqian.view.user.SQ_Login_Activity;
import com.quaralia.suqian.view.zixuntousu.SQ_ZiXun_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.Soap;
import stubserver.StubServer;

public class ShiXiangTest extends AppTestCase {

	/** The texts of the visible buttons in a tab's rows. */
	private static List<String> buttons(View tab) {
		// Treats the tab as a ViewGroup of rows, each row a ViewGroup of Buttons, and keeps only
		// VISIBLE buttons. A row of "开办企业", "不动产" and an invisible filler button therefore yields
		// two texts.
		List<String> texts = new ArrayList<String>();
		ViewGroup rows = (ViewGroup) tab;
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if (row.getChildAt(j).getVisibility() == View.VISIBLE) {
					texts.add(((Button) row.getChildAt(j)).getText().toString());
				}
			}
		}
		return texts;
	}

	/**
	 * Matches on exact text over every button, visible or not, and returns the first match. When
	 * nothing matches it throws AssertionError, so a missing button fails the test with the text
	 * that was looked for.
	 */
	private static Button button(View tab, String text) {
		ViewGroup rows = (ViewGroup) tab;
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				if (((Button) row.getChildAt(j)).getText().toString().equals(text)) {
					return (Button) row.getChildAt(j);
				}
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The item names the list shows. */
	private static List<String> rows(Activity a) {
		// Reads the activity's lv field and builds each row through the adapter with a null
		// convertView, then takes the tvTitle text. Subtracting the footer views leaves out the
		// load-more footer: 20 items plus one footer give a count of 21 and 20 iterations.
		ListView lv = ((SQ_ShiXiangList_Activity) a).lv;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			names.add(text(lv.getAdapter().getView(i, null, lv), R.id.tvTitle));
		}
		return names;
	}

	@Test
	public void categoryTabsFollowTheConfigAndOpenTheirItemLists() throws Exception {
		// TAB2TITLE sets the title shown for the enterprise tab, which opens first; its own tab
		// button is disabled while it is selected.
		DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, "企业办事");
		SQ_ShiXiang_Activity cat = launch(SQ_ShiXiang_Activity.class, null);
		assertEquals("企业办事", text(cat, R.id.tvTopBarTitle));
		assertFalse(cat.findViewById(R.id.qybsBtn).isEnabled());
		assertEquals(View.VISIBLE, cat.qybslayout.getVisibility());
		assertEquals(List.of("开办企业", "不动产"), buttons(cat.qybslayout));
		// the row is padded to three with an invisible button
		assertEquals(3, ((ViewGroup) cat.qybslayout.getChildAt(0)).getChildCount());

		// A category button opens the item list, and the list takes its title from the button's
		// text.
		click(button(cat.qybslayout, "不动产"));
		Activity list = follow(cat);
		assertEquals("不动产", text(list, R.id.tvTopBarTitle));
		assertEquals(List.of("不动产首次登记"), rows(list));

		// Switching to the department tab retitles the screen and fills bmfwlayout with department
		// buttons.
		click(cat.findViewById(R.id.bmfwBtn));
		assertEquals("部门服务", text(cat, R.id.tvTopBarTitle));
		assertEquals(List.of("公安局", "人力资源和社会保障局", "市场监督管理局", "不动产登记中心"), buttons(cat.bmfwlayout));
		click(button(cat.bmfwlayout, "公安局"));
		list = follow(cat);
		assertEquals(List.of("户口迁入", "居民身份证申领"), rows(list));

		// Selecting the smbs tab hides the department layout, so only one tab's layout is shown at
		// a time.
		click(cat.findViewById(R.id.smbsBtn));
		assertEquals(View.GONE, cat.bmfwlayout.getVisibility());
		assertEquals(List.of("户籍办理", "社会保障"), buttons(cat.smbslayout));
		click(button(cat.smbslayout, "户籍办理"));
		// This time the started intent is inspected instead of followed: it carries type "1" and
		// CategroyType "6".
		Intent next = shadowOf(cat).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("type"));
		assertEquals("6", next.getStringExtra("CategroyType"));
	}

	@Test
	public void typeScreenListsTheCategoriesOfItsExtra() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("CategroyType", "7");
		// The CategroyType extra picks which categories the grid shows; "7" gives two cells, and
		// the second is "不动产".
		ZSZW_FXZW_ShiXiangType_Activity type = launch(ZSZW_FXZW_ShiXiangType_Activity.class, intent);
		GridView gv = (GridView) type.findViewById(R.id.fxzw_sx_gv);
		assertEquals(2, gv.getCount());
		View cell = gv.getAdapter().getView(1, null, gv);
		assertEquals("不动产", text(cell, R.id.fxzw_shixiang_title));

		// Clicking cell 1 opens the item list for that category, the same list the category button
		// above opens.
		gv.performItemClick(cell, 1, 1);
		Activity list = follow(type);
		assertEquals(List.of("不动产首次登记"), rows(list));
	}

	/**
	 * Builds the extras the item list reads: the typename is fixed and CategroyType is "6", while
	 * typeid and type vary. The tests pass type "1" with c-sb and "3" with c-hj.
	 */
	private static Intent listOf(String typeid, String type) {
		Intent intent = new Intent();
		intent.putExtra("typename", "社会保障");
		intent.putExtra("typeid", typeid);
		intent.putExtra("type", type);
		intent.putExtra("CategroyType", "6");
		return intent;
	}

	@Test
	public void itemListSearchesAndOpensTheGuide() throws Exception {
		// Adds a second task under TypeID c-sb, so the list shows the stub's own item and this
		// one.
		StubServer.store.insert("tasks", Soap.row("TaskGuid", "t-yl", "TaskName", "养老保险待遇领取", "OUGuid", "ou-rs", "TypeID", "c-sb"));
		SQ_ShiXiangList_Activity list = launch(SQ_ShiXiangList_Activity.class, listOf("c-sb", "1"));
		assertEquals(List.of("城乡居民养老保险参保登记", "养老保险待遇领取"), rows(list));

		((EditText) list.findViewById(R.id.etKeyWord)).setText("待遇");
		list.findViewById(R.id.btSearch).performClick();
		relayout(list.lv); // a frame before the answer
		waitForTasks();
		assertEquals(List.of("养老保险待遇领取"), rows(list));

		// With a null view, position 0 still opens the guide for the first remaining row.
		list.lv.performItemClick(null, 0, 0);
		Activity guide = follow(list);
		assertEquals("事项服务指南", text(guide, R.id.tvTopBarTitle));
		assertEquals("养老保险待遇领取", text(guide, R.id.taskname_txt));

		// by TaskTypeGuid
		list = launch(SQ_ShiXiangList_Activity.class, listOf("c-hj", "3"));
		assertEquals(List.of("户口迁入", "居民身份证申领"), rows(list));
	}

	/** Scrolls the list to its end (or top), as a user does before pulling. */
	private static void scroll(SQ_ShiXiangList_Activity list, int dy) {
		// Calls scrollListBy once per list entry with dy pixels. For 21 entries and dy 100 that is
		// 21 calls of 100 px, and a negative dy moves toward the top.
		for (int i = 0; i < list.lv.getCount(); i++) {
			list.lv.scrollListBy(dy);
		}
	}

	@Test
	public void itemListPagesByTwentyUntilAShortPage() throws Exception {
		// 23 new rows plus the one c-sb task already in the stub make 24. The first page holds 20;
		// the second holds 4, and because 4 is fewer than 20 the list stops paging.
		for (int i = 1; i <= 23; i++) {
			StubServer.store.insert("tasks", Soap.row("TaskGuid", "t-p" + i, "TaskName", "事项" + i, "OUGuid", "ou-rs", "TypeID", "c-sb"));
		}
		SQ_ShiXiangList_Activity list = launch(SQ_ShiXiangList_Activity.class, listOf("c-sb", "1"));
		// The footer hint is found through lv, because the footer is a view inside the list.
		TextView footer = (TextView) list.lv.findViewById(R.id.pull_to_load_footer_hint_textview);
		assertEquals(20, rows(list).size());
		assertEquals("上拉加载更多", footer.getText().toString());

		scroll(list, 100);
		// With the list at its end, pull(..., false) loads the next page, and the footer switches
		// to "没有更多数据了".
		pull(list.findViewById(R.id.pullToRefreshListView), false);
		List<String> names = rows(list);
		assertEquals(24, names.size());
		assertEquals("事项23", names.get(23));
		assertEquals("没有更多数据了", footer.getText().toString());

		// a short page ends loading: no request for page 3 even when the server has more
		for (int i = 24; i <= 60; i++) {
			// These 37 extra rows would fill further pages, but the short second page already
			// ended loading, so the count stays 24.
			StubServer.store.insert("tasks", Soap.row("TaskGuid", "t-p" + i, "TaskName", "事项" + i, "OUGuid", "ou-rs", "TypeID", "c-sb"));
		}
		scroll(list, 100);
		pull(list.findViewById(R.id.pullToRefreshListView), false);
		assertEquals(24, rows(list).size());

		// Back at the top, drag(..., true) refreshes from page one. The list drops to 20 rows and
		// the footer offers loading more again.
		scroll(list, -100);
		drag(list.findViewById(R.id.pullToRefreshListView), true);
		relayout(list.lv);
		waitForTasks();
		assertEquals(20, rows(list).size());
		assertEquals("上拉加载更多", footer.getText().toString());
	}

	/**
	 * Launches the guide with the viewtitle and TaskGuid extras it reads; every guide test goes
	 * through this helper.
	 */
	private static SQ_ShiXiangDetail_Activity guide(String taskGuid) throws InterruptedException {
		Intent intent = new Intent();
		intent.putExtra("viewtitle", "事项服务指南");
		intent.putExtra("TaskGuid", taskGuid);
		return launch(SQ_ShiXiangDetail_Activity.class, intent);
	}

	@Test
	public void guideShowsTheItemAndDials() throws Exception {
		// The fields below are the stub's t-hjqr task as the guide lays it out.
		SQ_ShiXiangDetail_Activity guide = guide("t-hjqr");
		assertEquals("户口迁入", text(guide, R.id.taskname_txt));
		assertEquals("公安局", text(guide, R.id.dept_txt));
		assertEquals("GA-HJ-001", text(guide, R.id.code_txt));
		assertEquals("5个工作日", text(guide, R.id.datetime_txt));
		assertEquals("0571-86001101", text(guide, R.id.linkphone_txt));
		assertEquals("本市合法稳定住所或投靠直系亲属", text(guide, R.id.condition_txt));
		// The material and FAQ texts are trimmed because they carry surrounding whitespace; their
		// entries are joined by newlines.
		assertEquals("居民户口簿\n房屋产权证明", text(guide, R.id.material_txt).trim());
		assertEquals("问子女投靠父母需要什么条件？\n答:父母一方在本市有户籍和合法住所即可。", text(guide, R.id.faq_txt).trim());
		assertTrue(guide.zxsbLayout.isEnabled());

		// The call button first asks for confirmation with the number as the dialog's message.
		// Only the positive button starts ACTION_CALL with a tel: URI.
		click(guide.callBtn);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("0571-86001101", shadowOf(dialog).getMessage().toString());
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent call = shadowOf(guide).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-86001101", call.getDataString());

		// not applicable online; an unknown item
		assertFalse(guide("t-sfz").zxsbLayout.isEnabled());
		guide = guide("t-none");
		assertEquals("数据请求异常:\n未找到该事项", toast());
		assertEquals("", text(guide, R.id.taskname_txt));
	}

	@Test
	public void consultAndApplyGoToLoginFirst() throws Exception {
		SQ_ShiXiangDetail_Activity guide = guide("t-hjqr");
		// Without a login, both actions open SQ_Login_Activity and pass the screen to reach next
		// in "nextview".
		click(guide.wyzxLayout);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(SQ_Login_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(SQ_ZiXun_Activity.class.getName(), next.getStringExtra("nextview"));
		assertEquals("我要咨询", next.getStringExtra("nextviewtitle"));

		click(guide.zxsbLayout);
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(SQ_Login_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(SQ_Apply_Activity.class.getName(), next.getStringExtra("nextview"));
		assertEquals("t-hjqr", next.getStringExtra("TaskGuid"));
		// The "bs" extra carries the item's data as XML text, here including its materials.
		assertTrue(next.getStringExtra("bs").contains("<MatericalName>居民户口簿</MatericalName>"));

		loggedIn("zhangsan", "张三");
		// After a login with applyertype "20", both actions open their screens directly and pass
		// the TaskGuid.
		DBFrameUtil.setConfigValue(SQConfigKey.applyertype, "20");
		click(guide.wyzxLayout);
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(SQ_ZiXun_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("t-hjqr", next.getStringExtra("TaskGuid"));

		click(guide.zxsbLayout);
		next = shadowOf(guide).getNextStartedActivity();
		assertEquals(SQ_Apply_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("在线申报", next.getStringExtra("viewtitle"));
		assertEquals("t-hjqr", next.getStringExtra("TaskGuid"));
		// The apply intent's "bs" XML also carries WEBAPPLYTYPE.
		assertTrue(next.getStringExtra("bs").contains("<WEBAPPLYTYPE>1</WEBAPPLYTYPE>"));
	}

	@Test
	public void applyChecksTheApplicantType() throws Exception {
		loggedIn("hengda", "恒达贸易有限公司");
		// With applyertype "10", applying for t-hjqr is refused with a toast and no activity is
		// started.
		DBFrameUtil.setConfigValue(SQConfigKey.applyertype, "10");
		SQ_ShiXiangDetail_Activity guide = guide("t-hjqr");
		click(guide.zxsbLayout);
		assertEquals("企业身份无法办理该事项", toast());
		assertNull(shadowOf(guide).getNextStartedActivity());

		// open to both persons and companies
		guide = guide("t-bdc");
		// t-bdc accepts this applicant type and opens SQ_Apply_Activity.
		click(guide.zxsbLayout);
		assertEquals(SQ_Apply_Activity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}
}
