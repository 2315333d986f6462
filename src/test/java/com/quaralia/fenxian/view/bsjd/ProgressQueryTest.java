/*
 * Drives the progress search screen through three inputs: an empty one, an unknown case number and
 * a known one. It then checks the list the known number opens and the detail page reached from
 * that list. lines reads each row's title and status from one of the list's two ListViews. A
 * second launch built from intent extras shows that a finished case appears in lv_ybj, with its
 * date where the status would be.
 */
package com.quaralia.fenxian.view.bsjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.fenxian.view.bm.ZSZW_FXZW_BMDetail_Activity;
import com.quaralia.mobileframe.sqzszw.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ProgressQueryTest extends AppTestCase {

	private static List<String> lines(ListView lv) {
		List<String> rows = new ArrayList<String>();
		// Footer rows are left out of the count. Rows are read by child index, so this works only
		// while every data row is laid out, as with the single rows here.
		for (int i = 0; i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			TextView title = (TextView) lv.getChildAt(i).findViewById(R.id.bsjd_list_title);
			TextView status = (TextView) lv.getChildAt(i).findViewById(R.id.bsjd_list_status);
			rows.add(title.getText() + "|" + status.getText());
		}
		return rows;
	}

	@Test
	public void aKnownFlowsnListsItsProjectAndOpensItsProgress() throws Exception {
		ZSZW_FXZW_BSJD_Search_Activity search = launch(ZSZW_FXZW_BSJD_Search_Activity.class, null);
		EditText slh = (EditText) search.findViewById(R.id.bsjd_slh);
		click(search.findViewById(R.id.bsjd_zjcx));
		assertEquals("至少输入一个条件", toast());
		slh.setText("202699999999");
		click(search.findViewById(R.id.bsjd_zjcx));
		assertEquals("数据请求异常:\n未找到该办件", toast());
		// When the server reports no such case, no activity is started; the error shows only as a
		// toast.
		assertNull(shadowOf(search).getNextStartedActivity());

		slh.setText("202611010001");
		click(search.findViewById(R.id.bsjd_zjcx));
		ZSZW_FXZW_BSJD_List_Activity list = (ZSZW_FXZW_BSJD_List_Activity) follow(search);
		assertEquals(List.of("户口迁入|审核中"), lines(list.lv));
		assertEquals(List.of(), lines(list.lv_ybj));
		// a pull-down empties the list and fetches it again; a frame may come before the answer
		drag(list.findViewById(R.id.bsjd_zzcl_list), true);
		// Laying out the list before the answer arrives draws a frame while the list is empty; the
		// assertion after waitForTasks shows that the row comes back.
		relayout(list.lv);
		waitForTasks();
		assertEquals(List.of("户口迁入|审核中"), lines(list.lv));

		// Clicking the item at position 0 opens the detail page, whose url extra carries the
		// Flowsn of the clicked row.
		list.lv.performItemClick(list.lv.getChildAt(0), 0, 0);
		waitForTasks();
		Activity page = follow(list);
		assertEquals(ZSZW_FXZW_BMDetail_Activity.class, page.getClass());
		assertEquals("进度详情", text(page, R.id.tvTopBarTitle));
		assertEquals("http://127.0.0.1:8095/pages/bsjd.html?Flowsn=202611010001", page.getIntent().getStringExtra("url"));

		// a finished one is listed with its date
		Intent i = new Intent();
		i.putExtra("Flowsn", "202610150002");
		i.putExtra("comname", "");
		i.putExtra("mobile", "13800001234");
		list = launch(ZSZW_FXZW_BSJD_List_Activity.class, i);
		assertEquals(List.of(), lines(list.lv));
		assertEquals(List.of("城乡居民养老保险参保登记|2026-10-15 10:00"), lines(list.lv_ybj));
	}
}
