/*
 * Drives the tile home screens against a stub server. The first is a single grid with a popup
 * menu. The second is a paged grid of eight tiles per page with a row of buttons. Before each test
 * the splash runs once so the tile list stored under mainstr exists. Both screens build their
 * tiles from that list. Customising starts the set-main screen for a result, saves mainstr and
 * selectmainid, and hands the result back through receiveResult, which is what rebuilds the grid.
 * The tap, menuItem and confirm helpers each read the latest intent, popup or dialog, so they must
 * be called right after the action that produces it.
 */
package com.quaralia.suqian.view.main2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.ckdh.ZSZW_FXZW_CKDH_Lc_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.about.EAD_About_Activity;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.view.apply.SQ_ApplyList_Activity;
import com.quaralia.suqian.view.help.ZSZW_Help_Activity;
import com.quaralia.suqian.view.init.SQ_Init_Activity;
import com.quaralia.suqian.view.mymessage.SQ_MyMessage_Activity;
import com.quaralia.suqian.view.policiesregulations.ZSZW_InfoList_Activity;
import com.quaralia.suqian.view.setmain.ZSZW_SetMain_Activity;
import com.quaralia.suqian.view.setting.ZSZW_FXZW_FeedBack_Activity;
import com.quaralia.suqian.view.setting.ZSZW_Setting_Activity;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiang_Activity;
import com.quaralia.suqian.view.sndh.FXZW_SNDH_Search_Activity;
import com.quaralia.suqian.view.user.SQ_Login_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.StubServer;

/** The two tile home screens and customising their tiles. */
public class HomeGridTest extends AppTestCase {

	/**
	 * Every test starts from the tile list the splash stores, so this runs ahead of each one.
	 */
	@Before
	public void tilesFromTheSplash() throws Exception {
		// SQ_Init_Activity writes mainstr on the first start
		launch(SQ_Init_Activity.class, null);
	}

	/** Taps the tile of that name and returns the intent it started. */
	private static Intent tap(Activity home, AbsListView grid, int titleId, String name) throws Exception {
		// Only children that are currently laid out are searched, so a tile out of view is not
		// found and the method throws. Adding getFirstVisiblePosition turns the child index into
		// an adapter position.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			if (text(tile, titleId).equals(name)) {
				grid.performItemClick(tile, grid.getFirstVisiblePosition() + i, i);
				// Background work from the click finishes before the next started intent is read.
				// That intent is null if the tile started nothing.
				waitForTasks();
				return shadowOf(home).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/**
	 * A null viewtitle asserts that the extra is absent, because getStringExtra returns null for a
	 * missing key.
	 */
	private static void assertOpens(Intent intent, Class<?> cls, String viewtitle) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		assertEquals(viewtitle, intent.getStringExtra("viewtitle"));
	}

	/**
	 * Expects the latest dialog to be the logout confirmation and presses its positive button.
	 * Idling the main looper lets posted work run before the caller reads isLogin.
	 */
	private static void confirm() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定注销当前账号吗?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tileGridOpensEachScreenAndTheMenu() throws Exception {
		ZSZW_FXZW_Main_Activity home = launch(ZSZW_FXZW_Main_Activity.class, null);
		AbsListView gv = (AbsListView) home.findViewById(R.id.gv);
		// The grid shows one tile for each entry of the stored list, nine here.
		assertEquals(9, gv.getCount());

		// 企业办事 stores its title in TAB2TITLE for the categories screen and opens it with no
		// viewtitle.
		assertOpens(tap(home, gv, R.id.hmzw_title, "企业办事"), SQ_ShiXiang_Activity.class, null);
		assertEquals("企业办事", DBFrameUtil.getConfigValue(SQConfigKey.TAB2TITLE));
		// Before a login, 我的办件 goes to the login screen carrying both the next screen and its
		// title.
		Intent login = tap(home, gv, R.id.hmzw_title, "我的办件");
		assertOpens(login, SQ_Login_Activity.class, null);
		assertEquals(SQ_ApplyList_Activity.class.getName(), login.getStringExtra("nextview"));
		assertEquals("我的办件", login.getStringExtra("nextviewtitle"));
		assertOpens(tap(home, gv, R.id.hmzw_title, "窗口电话"), ZSZW_FXZW_CKDH_Lc_Activity.class, "窗口电话");
		Intent info = tap(home, gv, R.id.hmzw_title, "政策法规");
		assertOpens(info, ZSZW_InfoList_Activity.class, "政策法规");
		// The two info tiles open the same list and differ in the CateNum extra: 003001 for 政策法规
		// and 001 for 中心简介.
		assertEquals("003001", info.getStringExtra("CateNum"));
		assertEquals("001", tap(home, gv, R.id.hmzw_title, "中心简介").getStringExtra("CateNum"));

		// the person icon: login, or logout once logged in
		click(home.getIvTopBarBack());
		assertOpens(shadowOf(home).getNextStartedActivity(), SQ_Login_Activity.class, null);
		// Once logged in, the same tile opens the apply list directly. The person icon then asks
		// to confirm a logout instead of opening the login screen.
		loggedIn("zhangsan", "张三");
		assertOpens(tap(home, gv, R.id.hmzw_title, "我的办件"), SQ_ApplyList_Activity.class, "我的办件");
		click(home.getIvTopBarBack());
		confirm();
		assertEquals("0", DBFrameUtil.getConfigValue("isLogin"));

		// Menu indices are children of the popup's tracks layout. Index 1 opens feedback, 2 opens
		// about and 3 runs the update check, while 0 starts customising in the next test.
		menuItem(home, 1);
		assertOpens(shadowOf(home).getNextStartedActivity(), ZSZW_FXZW_FeedBack_Activity.class, null);
		menuItem(home, 2);
		assertOpens(shadowOf(home).getNextStartedActivity(), EAD_About_Activity.class, null);
		// Setting the stub's update row to version 1.0, the same value the settings screen shows
		// as current, makes the check report no newer version.
		StubServer.store.rows("update").get(0).put("version", "1.0");
		menuItem(home, 3);
		assertEquals("已经是最新版本！", toast());
	}

	/**
	 * The latest popup is read from the application shadow, so this must follow the icon click
	 * directly. The index picks a child of the popup's tracks layout.
	 */
	private static void menuItem(Activity home, int index) throws InterruptedException {
		click(home.findViewById(R.id.ivTopBarRight));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(((LinearLayout) menu.getContentView().findViewById(R.id.tracks)).getChildAt(index));
	}

	@Test
	public void customisingKeepsTheChosenTiles() throws Exception {
		ZSZW_FXZW_Main_Activity home = launch(ZSZW_FXZW_Main_Activity.class, null);
		menuItem(home, 0);
		// Customising is started for a result, and its intent is kept so receiveResult can deliver
		// the answer later.
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		ZSZW_SetMain_Activity set = launch(ZSZW_SetMain_Activity.class, open);
		ListView lv = (ListView) set.findViewById(R.id.lv);
		// the stored tiles come back checked
		assertTrue(((android.widget.CheckBox) lv.getChildAt(4).findViewById(R.id.cbCheck)).isChecked());

		// With nothing checked, saving is refused with a toast and the screen stays open.
		click(set.findViewById(R.id.deselect));
		click(set.getTvTopBarRight());
		assertEquals("至少选择一个显示栏目!", toast());
		assertTrue(!set.isFinishing());

		// Checking rows 0 and 4 saves mainstr as name-drawable pairs, each ended by a semicolon.
		// It saves selectmainid as the row indices, here "0;4;".
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		lv.performItemClick(lv.getChildAt(4), 4, 4);
		click(set.getTvTopBarRight());
		assertTrue(set.isFinishing());
		assertEquals("个人办事-" + R.drawable.img_zszw_main_smbs + ";窗口电话-" + R.drawable.img_zszw_main_ckdh + ";",
				DBFrameUtil.getConfigValue(SQConfigKey.mainstr));
		assertEquals("0;4;", DBFrameUtil.getConfigValue(SQConfigKey.selectmainid));
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());

		// The home grid changes only once the result is delivered. Two saved tiles give a grid of
		// two, with 窗口电话 second.
		shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		waitForTasks();
		AbsListView gv = (AbsListView) home.findViewById(R.id.gv);
		assertEquals(2, gv.getCount());
		assertEquals("窗口电话", text(gv.getChildAt(1), R.id.hmzw_title));

		// all tiles again
		set = launch(ZSZW_SetMain_Activity.class, open);
		// Selecting all writes one mainstr entry per name in SQConfigKey.itemNames. String.split
		// drops the trailing empty piece after the last semicolon, so the counts match.
		click(set.findViewById(R.id.select));
		click(set.getTvTopBarRight());
		assertEquals(SQConfigKey.itemNames.length, DBFrameUtil.getConfigValue(SQConfigKey.mainstr).split(";").length);
	}

	@Test
	public void pagedGridShowsEightTilesAPageAndItsButtons() throws Exception {
		// Built through an ActivityController rather than launch so the test can later pause and
		// resume the same instance.
		ActivityController<ZSZW_Main_Activity> c = Robolectric.buildActivity(ZSZW_Main_Activity.class).setup();
		waitForTasks();
		ZSZW_Main_Activity home = c.get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.act_main_viewpager);
		// At eight tiles a page, the stored tiles spill onto a second page. That gives one page
		// mark per page and the counter 1/2.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.ll_pagesize)).getChildCount());
		assertEquals("1/2", text(home, R.id.pagenum_txt));
		AbsListView page1 = (AbsListView) pager.getChildAt(0).findViewById(R.id.first_main_gridview);
		assertEquals(8, page1.getCount());

		// the stored name of the first tile opens the categories
		assertOpens(tap(home, page1, R.id.main_gridview_item_name, "个人办事"), SQ_ShiXiang_Activity.class, null);
		// This grid stores the tile's own name, 个人办事, as TAB2TITLE.
		assertEquals("个人办事", DBFrameUtil.getConfigValue(SQConfigKey.TAB2TITLE));
		assertOpens(tap(home, page1, R.id.main_gridview_item_name, "窗口电话"), ZSZW_FXZW_CKDH_Lc_Activity.class, "窗口电话");

		// The page-number button moves the pager at once. The counter text is checked only after a
		// second of main-looper time.
		click(home.findViewById(R.id.act_main_pagenum));
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2/2", text(home, R.id.pagenum_txt));
		AbsListView page2 = (AbsListView) pager.getChildAt(1).findViewById(R.id.first_main_gridview);
		assertOpens(tap(home, page2, R.id.main_gridview_item_name, "室内导航"), FXZW_SNDH_Search_Activity.class, "室内导航");

		// Before a login, the message button goes to the login screen with the message screen
		// named as nextview.
		click(home.findViewById(R.id.msgbtn));
		Intent login = shadowOf(home).getNextStartedActivity();
		assertOpens(login, SQ_Login_Activity.class, null);
		assertEquals(SQ_MyMessage_Activity.class.getName(), login.getStringExtra("nextview"));
		click(home.findViewById(R.id.settingbtn));
		assertOpens(shadowOf(home).getNextStartedActivity(), ZSZW_Setting_Activity.class, null);
		click(home.findViewById(R.id.aboutusbtn));
		assertOpens(shadowOf(home).getNextStartedActivity(), EAD_About_Activity.class, null);
		click(home.findViewById(R.id.helpbtn));
		assertOpens(shadowOf(home).getNextStartedActivity(), ZSZW_Help_Activity.class, null);
		// customised down to one tile: one page, no marks
		click(home.findViewById(R.id.addbtn));
		Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
		ZSZW_SetMain_Activity set = launch(ZSZW_SetMain_Activity.class, open);
		click(set.findViewById(R.id.deselect));
		ListView lv = (ListView) set.findViewById(R.id.lv);
		// After deselecting all, only row 2 is checked, which leaves a single tile. The pager
		// shrinks to one page, the counter reads 1/1, and no page marks remain.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		click(set.getTvTopBarRight());
		shadowOf(home).receiveResult(open, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		waitForTasks();
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("1/1", text(home, R.id.pagenum_txt));
		assertEquals(0, ((LinearLayout) home.findViewById(R.id.ll_pagesize)).getChildCount());
		// With the stub's default update row, the refresh button finds a newer version and shows
		// its dialog.
		click(home.findViewById(R.id.refreshbtn));
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(home.findViewById(R.id.loginbtn));
		assertOpens(shadowOf(home).getNextStartedActivity(), SQ_Login_Activity.class, null);

		// back from the login: the user's name, the unread count and the logout button
		loggedIn("zhangsan", "张三");
		// The unread count comes from a request that checks pw_un. MyMessageTest shows that a
		// wrong password is answered with an error. Pausing and resuming makes the screen show the
		// login state again.
		DBFrameUtil.setConfigValue("pw_un", "123456");
		c.pause().resume();
		waitForTasks();
		assertEquals("欢迎你，张三!", text(home, R.id.current_user));
		assertEquals(View.VISIBLE, home.findViewById(R.id.msglayout).getVisibility());
		assertEquals("1", text(home, R.id.msgnum_txt));
		assertEquals(View.GONE, home.findViewById(R.id.loginbtn).getVisibility());
		click(home.findViewById(R.id.msgbtn));
		assertOpens(shadowOf(home).getNextStartedActivity(), SQ_MyMessage_Activity.class, null);
		click(home.findViewById(R.id.exitbtn));
		confirm();
		assertEquals("0", DBFrameUtil.getConfigValue("isLogin"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.loginbtn).getVisibility());
	}
}
