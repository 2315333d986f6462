/*
 * Robolectric tests for indoor navigation: picking my position by building and hall, picking a
 * destination by floor, department or item, the stored histories, and route search with its step
 * photos. The pickers form a chain of screens that finish with a result. back() passes each result
 * one level up, so a hall choice travels hall → building → main or search screen. Histories are
 * kept as config strings of "id,name;" entries under lchistory and sxhistory. The static helpers
 * find views by text or by LobbyID label anywhere in a layout.
 */
package com.quaralia.suqian.view.sndh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.main.ZSZW_FXZW_MainNew_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiangDetail_Activity;
import com.quaralia.suqian.widget.wheel.AbstractWheel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

public class IndoorNavigationTest extends AppTestCase {

	/** The guide tab (引导) of the main screen. */
	private Activity guideTab() throws InterruptedException {
		// The guide tab lives inside the main screen, so the main activity itself is returned
		// after its tab button is clicked.
		Activity main = launch(ZSZW_FXZW_MainNew_Activity.class, null);
		click(main.findViewById(R.id.fxzw_main_yd));
		return main;
	}

	/** Hands the result of the finished activity back to the activity that started it. */
	private static void back(Activity caller, Activity done) throws InterruptedException {
		// Fails first if the screen did not finish. It then delivers the finished screen's result
		// code and intent to the caller, using the finished screen's own intent as the request,
		// and waits for any work the caller starts in response.
		assertTrue(done.isFinishing());
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		waitForTasks();
	}

	/** The one TextView under v (at any depth) showing that text. */
	private static View named(View v, String text) {
		// Fails, with the text as message, unless exactly one TextView matches, so duplicate
		// labels fail as well as missing ones.
		List<View> l = new ArrayList<View>();
		collect(v, text, l);
		assertEquals(text, 1, l.size());
		return l.get(0);
	}

	private static void collect(View v, String text, List<View> found) {
		// Searches depth first. A matching TextView is added without descending further, and a
		// ViewGroup is searched child by child.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			found.add(v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), text, found);
			}
		}
	}

	/** The LobbyID labels of one building's hall buttons, row by row. */
	private static String halls(Activity a, int layout) {
		// Looks up R.id.lobbyid in each child of each row and skips children without one. The
		// labels are joined with spaces and trimmed, giving for example "A1 A2".
		StringBuilder sb = new StringBuilder();
		ViewGroup rows = (ViewGroup) a.findViewById(layout);
		for (int r = 0; r < rows.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				TextView id = (TextView) row.getChildAt(i).findViewById(R.id.lobbyid);
				if (id != null) {
					sb.append(id.getText()).append(' ');
				}
			}
		}
		return sb.toString().trim();
	}

	/** The hall button showing that LobbyID. */
	private static View hall(Activity a, int layout, String id) {
		// The clickable hall button is the parent of its LobbyID label.
		return (View) named(a.findViewById(layout), id).getParent();
	}

	private static void touch(Activity a, int action, float x) {
		// Builds the event with down time, event time and meta state 0, at y 10; only x varies
		// between calls.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	private static Bitmap shown(Activity a, int id) {
		// Assumes the ImageView holds a BitmapDrawable. Bitmap sizes tell which floor or step
		// image was loaded.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void myPositionIsPickedInAHallAndHandedBackToTheGuideTab() throws Exception {
		Activity main = guideTab();
		click(main.findViewById(R.id.sndh_myposition));
		Activity building = follow(main);
		// Building A lists halls A1 and A2. Its tab buttons switch which layout shows, and going
		// back to A hides layoutB.
		assertEquals("A1 A2", halls(building, R.id.layoutA));
		click(building.findViewById(R.id.sndhb));
		assertEquals("B1", halls(building, R.id.layoutB));
		click(building.findViewById(R.id.sndha));
		assertEquals(View.GONE, building.findViewById(R.id.layoutB).getVisibility());

		click(hall(building, R.id.layoutA, "A1"));
		Activity hall = follow(building);
		assertEquals("A1综合受理大厅", text(hall, R.id.sndh_position));
		// the floor image GetImageUrlByLobby names (lc_a1.png, 160x100)
		assertEquals(160, shown(hall, R.id.ivloucen).getWidth());
		AbstractWheel wheel = (AbstractWheel) hall.findViewById(R.id.nearby);
		// The wheel holds the hall's two reference points. Picking item 1 replaces "服务台" with
		// "自助服务区" as the nearby point.
		assertEquals(2, wheel.getAdapter().getCount());
		assertEquals("服务台", text(hall, R.id.sndh_near));
		wheel.performItemClick(wheel.getChildAt(1), 1, 1);
		assertEquals("自助服务区", text(hall, R.id.sndh_near));

		// Submitting finishes the hall screen. Its result passes through the building screen to
		// the main screen, which shows the LobbyID and the point joined by a space.
		click(hall.findViewById(R.id.sndh_mpsubmit));
		back(building, hall);
		back(main, building);
		assertEquals("A1 自助服务区", text(main, R.id.sndh_myposition));
	}

	@Test
	public void aHallWithoutReferencePointsGivesItsNameAndTheMapShowsTheFloor() throws Exception {
		Activity main = guideTab();
		click(main.findViewById(R.id.sndh_myposition));
		Activity building = follow(main);
		click(building.findViewById(R.id.sndhc));
		click(hall(building, R.id.layoutC, "C3"));
		Activity hall = follow(building);
		// C3 has no reference points, so the wheel is hidden and the main screen shows the hall's
		// own name after the LobbyID.
		assertEquals(View.GONE, hall.findViewById(R.id.nearby).getVisibility());
		click(hall.findViewById(R.id.sndh_mpsubmit));
		back(building, hall);
		back(main, building);
		assertEquals("C3 不动产登记大厅", text(main, R.id.sndh_myposition));

		// the picture opens the floor maps: a hall shows its floor image, nothing is handed back
		click(main.findViewById(R.id.iv_dh));
		building = follow(main);
		click(building.findViewById(R.id.sndhb));
		click(hall(building, R.id.layoutB, "B1"));
		Activity map = follow(building);
		// Opened from the picture, a hall opens the floor map screen instead of finishing with a
		// result, so the building screen stays open; B1's image is 170 wide.
		assertTrue(map instanceof FXZW_SNDH_LouCenDetail_Activity);
		assertEquals(170, shown(map, R.id.ivlc).getWidth());
		assertFalse(building.isFinishing());
	}

	@Test
	public void destinationByFloorDepartmentOrItemIsHandedBack() throws Exception {
		Activity main = guideTab();
		click(main.findViewById(R.id.sndh_destination));
		Activity d = follow(main);
		View floors = d.findViewById(R.id.checklc);
		// Submit stays disabled until a floor entry is chosen. The entry label puts two spaces
		// between LobbyID and name, the subtitle joins them with none, and the main screen uses
		// one.
		named(floors, "3楼");
		assertFalse(d.findViewById(R.id.submit).isEnabled());
		click(named(floors, "B1  市场准入大厅"));
		assertEquals("B1市场准入大厅", text(d, R.id.sndh_subdestination));
		click(d.findViewById(R.id.submit));
		back(main, d);
		assertEquals("B1 市场准入大厅", text(main, R.id.sndh_destination));

		// by department: the key narrows the list, the hall comes from GetLobbyByDepart
		click(main.findViewById(R.id.sndh_destination));
		d = follow(main);
		click(d.findViewById(R.id.sndhbm));
		View ous = d.findViewById(R.id.checkbm);
		named(ous, "公安局");
		EditText key = (EditText) d.findViewById(R.id.sndh_bm_keyword);
		key.setText("社会保障");
		// The IME search action filters the department list by keyword, leaving no "公安局" label.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForTasks();
		List<View> none = new ArrayList<View>();
		collect(ous, "公安局", none);
		assertTrue(none.isEmpty());
		click(named(ous, "人力资源和社会保障局"));
		click(d.findViewById(R.id.submit));
		back(main, d);
		// The department's hall, A2, is looked up rather than chosen on screen.
		assertEquals("A2 人力资源和社会保障局", text(main, R.id.sndh_destination));

		// by item: a category lists its items, an item opens its guide in position mode
		click(main.findViewById(R.id.sndh_destination));
		d = follow(main);
		click(d.findViewById(R.id.sndhsx));
		click(named(d.findViewById(R.id.checksx), "户籍办理"));
		ListView items = ((PullToRefreshListView) d.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// The footer views are subtracted so only the two items of "户籍办理" are counted.
		assertEquals(2, items.getAdapter().getCount() - items.getFooterViewsCount());
		items.performItemClick(items.getChildAt(1), 1, 1);
		Intent guide = shadowOf(d).getNextStartedActivity();
		assertEquals(SQ_ShiXiangDetail_Activity.class.getName(), guide.getComponent().getClassName());
		assertEquals("居民身份证申领", guide.getStringExtra("TaskName"));
		// the guide's 确定 hands back the item and its hall (GetLobbyByTaskName)
		Activity g = launch(SQ_ShiXiangDetail_Activity.class, guide);
		click(g.findViewById(R.id.sndh_submit));
		assertEquals("A1", shadowOf(g).getResultIntent().getStringExtra("position"));
		shadowOf(d).receiveResult(guide, Activity.RESULT_OK, shadowOf(g).getResultIntent());
		waitForTasks();
		back(main, d);
		assertEquals("A1 居民身份证申领", text(main, R.id.sndh_destination));
	}

	@Test
	public void itemSearchRefusesAnEmptyKeyAndHistoryLooksTheHallUpAgain() throws Exception {
		Activity d = launch(FXZW_SNDH_Destination_Activity.class, null);
		click(d.findViewById(R.id.sndhsx));
		// sndh_curhis starts hidden here; after a choice has been stored in sxhistory, the launch
		// further down clicks it.
		assertEquals(View.GONE, d.findViewById(R.id.sndh_curhis).getVisibility());
		click(d.findViewById(R.id.sndh_sx_search));
		Activity search = follow(d);
		EditText key = (EditText) search.findViewById(R.id.etKeyWord);
		// An empty key gets a toast, and the result list stays GONE.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForTasks();
		assertEquals("关键字不能为空！", toast());
		View list = search.findViewById(R.id.pullToRefreshListView);
		assertEquals(View.GONE, list.getVisibility());
		// nothing found, then a pull-down
		key.setText("无此事项");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForTasks();
		assertEquals(View.VISIBLE, list.getVisibility());
		// A top pull on the empty search leaves the adapter with a single entry.
		pull(list, true);
		assertEquals(1, ((PullToRefreshListView) list).getRefreshableView().getAdapter().getCount());
		key.setText("登记");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForTasks();
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		assertEquals(3, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		// "登记" finds three items, and the third opens its guide with the TaskName extra.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		Intent guide = shadowOf(search).getNextStartedActivity();
		assertEquals("不动产首次登记", guide.getStringExtra("TaskName"));
		// The guide's result is given by hand with "C3" as the position. The search screen passes
		// it on to d, and the choice is written to sxhistory as "C3,不动产首次登记;".
		shadowOf(search).receiveResult(guide, Activity.RESULT_OK,
				new Intent().putExtra("taskname", "不动产首次登记").putExtra("position", "C3"));
		waitForTasks();
		back(d, search);
		assertEquals("C3", shadowOf(d).getResultIntent().getStringExtra("position"));
		assertEquals("C3,不动产首次登记;", DBFrameUtil.getConfigValue("sxhistory"));

		// the item stays in the history; choosing it asks GetLobbyByTaskName for its hall again
		StubServer.store.rows("tasks").get(4).put("LobbyID", "A2");
		d = launch(FXZW_SNDH_Destination_Activity.class, null);
		click(d.findViewById(R.id.sndhsx));
		assertEquals("不动产首次登记", text(d, R.id.sndh_lasthis));
		click(d.findViewById(R.id.sndh_curhis));
		ListView his = (ListView) d.findViewById(R.id.sndh_hislist);
		his.performItemClick(his.getChildAt(0), 0, 0);
		waitForTasks();
		assertTrue(d.isFinishing());
		assertEquals("A2", shadowOf(d).getResultIntent().getStringExtra("position"));
	}

	@Test
	public void historyKeepsTheLastFiveChoicesNewestFirst() throws Exception {
		// Five entries are seeded. Choosing B1 puts it first and drops the oldest, "X4,四;", so the
		// history stays at five entries, newest first.
		DBFrameUtil.setConfigValue("lchistory", "A2,社保医保大厅;X1,一;X2,二;X3,三;X4,四;");
		Activity d = launch(FXZW_SNDH_Destination_Activity.class, null);
		assertEquals("社保医保大厅", text(d, R.id.sndh_lasthis));
		click(named(d.findViewById(R.id.checklc), "B1  市场准入大厅"));
		click(d.findViewById(R.id.submit));
		assertEquals("B1,市场准入大厅;A2,社保医保大厅;X1,一;X2,二;X3,三;", DBFrameUtil.getConfigValue("lchistory"));

		// a repeated choice moves to the front instead of being added twice
		d = launch(FXZW_SNDH_Destination_Activity.class, null);
		// Choosing A2 again removes its old entry and puts it first; the rest keep their order.
		click(named(d.findViewById(R.id.checklc), "A2  社保医保大厅"));
		click(d.findViewById(R.id.submit));
		assertEquals("A2,社保医保大厅;B1,市场准入大厅;X1,一;X2,二;X3,三;", DBFrameUtil.getConfigValue("lchistory"));

		// an entry that ends like the choice is another place and stays whole
		DBFrameUtil.setConfigValue("lchistory", "A2,社保医保大厅;XB1,市场准入大厅;");
		d = launch(FXZW_SNDH_Destination_Activity.class, null);
		click(named(d.findViewById(R.id.checklc), "B1  市场准入大厅"));
		click(d.findViewById(R.id.submit));
		assertEquals("B1,市场准入大厅;A2,社保医保大厅;XB1,市场准入大厅;", DBFrameUtil.getConfigValue("lchistory"));
	}

	@Test
	public void routeNeedsBothEndsThenListsItsLegsWithTheirPhotos() throws Exception {
		Activity s = launch(FXZW_SNDH_Search_Activity.class, null);
		// Without my position, search only shows a toast.
		click(s.findViewById(R.id.sndh_search));
		assertEquals("请选择我的位置", toast());

		// located by the hall's wireless network: A1
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo info = ShadowWifiInfo.newInstance();
		// Setting the connection's MAC address lets the screen locate itself in hall A1 on launch.
		shadowOf(info).setMacAddress("3c:2e:ff:10:20:30");
		shadowOf(wm).setConnectionInfo(info);
		s = launch(FXZW_SNDH_Search_Activity.class, null);
		assertEquals("A1", text(s, R.id.sndh_myposition));
		click(s.findViewById(R.id.sndh_search));
		assertEquals("请选择目标位置", toast());
		// Without a destination, search again shows only a toast and starts nothing.
		assertNull(shadowOf(s).getNextStartedActivity());

		click(s.findViewById(R.id.sndh_destination));
		Activity d = follow(s);
		click(named(d.findViewById(R.id.checklc), "A2  社保医保大厅"));
		click(d.findViewById(R.id.submit));
		back(s, d);
		click(s.findViewById(R.id.sndh_search));
		Activity route = follow(s);
		assertEquals("A1", text(route, R.id.sndh_lx_my));
		assertEquals("A2", text(route, R.id.sndh_lx_de));
		ListView legs = (ListView) route.findViewById(R.id.sndh_lxlv);
		// The A1 → A2 route has two legs, and the second runs from "A1 电梯口" to "A2 社保医保大厅".
		assertEquals(2, legs.getAdapter().getCount());
		View leg = legs.getChildAt(1);
		assertEquals("A1 电梯口", text(leg, R.id.sndh_lx_start));
		assertEquals("A2 社保医保大厅", text(leg, R.id.sndh_lx_end));
		click(leg.findViewById(R.id.sndh_lx_photo));
		Activity photo = follow(route);
		assertTrue(photo instanceof FXZW_SNDH_LuXianDetailPhoto_Activity);
		// step_a2.png is 100x80
		assertEquals(80, shown(photo, R.id.ivlx).getHeight());
		// a drag keeps the photo; a tap after it closes it
		touch(photo, MotionEvent.ACTION_DOWN, 10);
		// Moving 50 px between down and up counts as a drag and keeps the photo open. A down and
		// up at the same x counts as a tap and finishes it.
		touch(photo, MotionEvent.ACTION_MOVE, 60);
		touch(photo, MotionEvent.ACTION_UP, 60);
		assertFalse(photo.isFinishing());
		touch(photo, MotionEvent.ACTION_DOWN, 10);
		touch(photo, MotionEvent.ACTION_UP, 10);
		assertTrue(photo.isFinishing());

		// no stored route between the two ends: the server's answer is shown
		route = launch(FXZW_SNDH_LuXianDetail_Activity.class,
				new Intent().putExtra("my", "B1服务台").putExtra("de", "A2"));
		// Only the end of the toast is checked; the route list has no rows.
		assertTrue(toast().endsWith("暂无从B1服务台到A2的路线"));
		assertEquals(0, ((ListView) route.findViewById(R.id.sndh_lxlv)).getChildCount());
	}
}
