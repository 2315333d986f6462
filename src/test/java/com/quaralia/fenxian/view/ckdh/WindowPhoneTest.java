/*
 * Tests the window phone directory: halls listed by floor, a hall's phone list with its call
 * dialog, and paging and search in SQ_WindowsPhoneList_Activity. list takes the ListView out of
 * the PullToRefreshListView. title scrolls to a position and waits before reading the row, because
 * only rows that are laid out exist as children.
 */
package com.quaralia.fenxian.view.ckdh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.view.windowsphone.SQ_WindowsPhoneList_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Soap;
import stubserver.StubServer;

public class WindowPhoneTest extends AppTestCase {

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	private static String title(ListView lv, int position) throws InterruptedException {
		lv.setSelection(position);
		waitForTasks();
		// Subtracting the first visible position turns the adapter position into a child index.
		// For example, position 21 with position 10 at the top is child 11.
		return text(lv.getChildAt(position - lv.getFirstVisiblePosition()), R.id.tvTitle);
	}

	@Test
	public void hallsByFloorOpenTheirWindowsAndThePhoneButtonDialsTheChosenNumber() throws Exception {
		Activity lc = launch(ZSZW_FXZW_CKDH_Lc_Activity.class, null);
		ViewGroup group = (ViewGroup) lc.findViewById(R.id.fxzw_ckdh_lc);
		StringBuilder shown = new StringBuilder();
		View a1 = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// Floor headers are plain TextViews, while halls are layouts with a name view.
			// Dividers give empty text and are left out of the joined string.
			String t = v instanceof TextView ? ((TextView) v).getText().toString() : text(v, R.id.ckdh_lcname);
			if (!t.isEmpty()) { // not a divider
				shown.append(t).append('|');
			}
			if (t.startsWith("A1")) {
				a1 = v;
			}
		}
		assertEquals("1楼|A1  综合受理大厅|B1  市场准入大厅|2楼|A2  社保医保大厅|3楼|C3  不动产登记大厅|", shown.toString());

		click(a1);
		Activity phones = follow(lc);
		assertEquals("A1综合受理大厅", text(phones, R.id.tvTopBarTitle));
		ListView lv = list(phones);
		assertEquals(2, rows(lv));
		View row = lv.getChildAt(0);
		assertEquals("户籍受理", text(row, R.id.tvTitle));
		assertEquals("86001101 86001111", text(row, R.id.tvPhone));
		click(row.findViewById(R.id.ibPhoneCall));
		// Item 1 of the dialog picks the second of the row's two space-separated numbers. The
		// dialled tel URI then carries that number with the prefix the app adds.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent call = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:021-86001111", call.getDataString());
	}

	@Test
	public void pullUpAddsTheNextPageAndSearchStartsAgainFromTheFirst() throws Exception {
		// Adds twenty-one B1 windows with an empty TELNUM. With the hall's existing window that
		// makes 22 in all: one page of 20 and a second page of 2.
		for (int i = 1; i <= 21; i++) {
			StubServer.store.insert("windows", Soap.row("WindowNO", "B2" + i, "WindowName", "综合窗口" + i,
					"LobbyID", "B1", "TELNUM", "", "OUGuid", "ou-sj"));
		}
		Activity phones = launch(SQ_WindowsPhoneList_Activity.class,
				new Intent().putExtra("LobbyID", "B1").putExtra("LobbyName", "市场准入大厅"));
		ListView lv = list(phones);
		assertEquals(20, rows(lv));
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.ibPhoneCall).getVisibility());
		// a window without a number has no phone button
		assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.ibPhoneCall).getVisibility());
		// Scrolling to the last loaded row puts the list at its bottom, where a pull up asks for
		// the next page.
		lv.setSelection(19);
		waitForTasks();
		// a page that fails is asked for again by the next pull
		serverDown(true);
		pull(phones.findViewById(R.id.pullToRefreshListView), false);
		assertEquals(20, rows(lv));
		serverDown(false);
		pull(phones.findViewById(R.id.pullToRefreshListView), false);
		// After the failed pull, the same second page is asked for again and brings the remaining
		// two rows, so 20 plus 2.
		assertEquals(22, rows(lv));
		assertEquals("综合窗口21", title(lv, 21));

		((EditText) phones.findViewById(R.id.etKeyWord)).setText("窗口2");
		phones.findViewById(R.id.btSearch).performClick();
		relayout(lv); // a frame before the answer
		waitForTasks();
		assertEquals(3, rows(lv));
		assertEquals("综合窗口2", title(lv, 0));
		assertEquals("综合窗口21", title(lv, 2));
	}
}
