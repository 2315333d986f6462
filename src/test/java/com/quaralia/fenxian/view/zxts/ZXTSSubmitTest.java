/*
 * Drives the consultation and complaint submit screen. The first test fills each row through its
 * edit dialog or by tapping it, picks a mailbox from a list dialog, submits, and then checks the
 * letter row the stub server stored. The second test presses submit again and again, filling one
 * field after each refusal. The toasts therefore show the order in which the screen checks its
 * fields. The `type` extra "1" or "2" selects the header text and the mailbox hint asserted at the
 * start of each test.
 */
package com.quaralia.fenxian.view.zxts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.StubServer;

public class ZXTSSubmitTest extends AppTestCase {

	/**
	 * The `type` extra chooses the header wording and mailbox hint: "1" gives 咨询电话, and "2" gives
	 * 投诉电话.
	 */
	private static ZSZW_FXZW_ZXTS_Submit_Activity open(String type) throws InterruptedException {
		Intent i = new Intent();
		i.putExtra("viewtitle", "咨询投诉");
		i.putExtra("type", type);
		return launch(ZSZW_FXZW_ZXTS_Submit_Activity.class, i);
	}

	private static TextView tv(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/** Taps the row, types into its EditDialog and presses the given button. */
	private static void edit(Activity a, int row, String value, int button) throws InterruptedException {
		click(a.findViewById(row));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_msg)).setText(value);
		click(d.findViewById(button));
	}

	@Test
	public void letterIsFilledRowByRowAndSentToTheChosenMailbox() throws Exception {
		loggedIn("zhangsan", "张三");
		// The phone row is prefilled from this config value, not typed, and is stored as Tel.
		DBFrameUtil.setConfigValue(SQConfigKey.phone, "13800001234");
		ZSZW_FXZW_ZXTS_Submit_Activity a = open("1");
		assertEquals("咨询电话", tv(a, R.id.zxts_type).getText().toString());
		assertEquals("请选择对应咨询单位邮箱", tv(a, R.id.zxts_dwyx).getHint().toString());
		assertEquals("13800001234", tv(a, R.id.zxts_phone).getText().toString());

		edit(a, R.id.zxts_ll_name, "张三丰", R.id.btn_pos);
		edit(a, R.id.zxts_ll_address, "不要", R.id.btn_neg);
		assertEquals("", tv(a, R.id.zxts_address).getText().toString());
		edit(a, R.id.zxts_ll_address, "人民路1号", R.id.btn_pos);
		edit(a, R.id.zxts_ll_email, "zs@example.com", R.id.btn_pos);
		edit(a, R.id.zxts_ll_zt, "户口迁入", R.id.btn_pos);
		// Each tap switches the sex row: the first gives 男 and the second gives 女, so the letter
		// is stored with 女.
		click(a.findViewById(R.id.zxts_ll_sex));
		assertEquals("男", tv(a, R.id.zxts_sex).getText().toString());
		click(a.findViewById(R.id.zxts_ll_sex));
		assertEquals("女", tv(a, R.id.zxts_sex).getText().toString());
		tv(a, R.id.zxts_content).setText("需要带哪些材料？");

		// the mailboxes of the screen's group only
		click(a.findViewById(R.id.zxts_ll_dwyx));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "公安局局长信箱", "人社局局长信箱", "市场监管局局长信箱" }, shadowOf(menu).getItems());
		// Item 1 is the second entry, 人社局局长信箱, whose stored Boxguid is box-rs.
		shadowOf(menu).clickOnItem(1);
		assertEquals("人社局局长信箱", tv(a, R.id.zxts_dwyx).getText().toString());

		click(a.findViewById(R.id.zxts_submit));
		assertEquals("提交成功", toast());
		assertTrue(a.isFinishing());
		Map<String, String> l = StubServer.store.rows("letters").get(0);
		// Joins eight stored columns so one assertion checks the row against the typed, toggled,
		// prefilled and chosen values in a fixed order.
		assertEquals("box-rs|张三丰|女|人民路1号|13800001234|zs@example.com|户口迁入|需要带哪些材料？",
				String.join("|", l.get("Boxguid"), l.get("Name"), l.get("Sex"), l.get("Address"), l.get("Tel"),
						l.get("Email"), l.get("Title"), l.get("Content")));
	}

	@Test
	public void submitRefusesTheFirstEmptyFieldInScreenOrder() throws Exception {
		ZSZW_FXZW_ZXTS_Submit_Activity a = open("2");
		assertEquals("投诉电话", tv(a, R.id.zxts_type).getText().toString());
		assertEquals("请选择对应投诉单位邮箱", tv(a, R.id.zxts_dwyx).getHint().toString());
		String[] toasts = { "请输入姓名", "请选择性别", "请输入联系地址", "请输入联系电话", "请输入邮箱", "请输入主题", "请输入内容", "请选择邮箱" };
		int[] fields = { R.id.zxts_name, R.id.zxts_sex, R.id.zxts_address, R.id.zxts_phone, R.id.zxts_email, R.id.zxts_zt,
				R.id.zxts_content, R.id.zxts_dwyx };
		// Pass i presses submit, expects the toast for field i, and then puts "x" into that field.
		// A match on all eight passes proves fields 0 to i-1 are accepted and the mailbox is
		// checked last.
		for (int i = 0; i < toasts.length; i++) {
			click(a.findViewById(R.id.zxts_submit));
			assertEquals(toasts[i], toast());
			tv(a, fields[i]).setText("x");
		}
		// The eighth "x" is never followed by another submit, so the screen stays open and no
		// letter is stored.
		assertFalse(a.isFinishing());
		assertTrue(StubServer.store.rows("letters").isEmpty());
	}
}
