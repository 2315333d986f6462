/*
 * Tests the satisfaction rating screen, reached both from an application's detail and by direct
 * launch. A rating reaches the stub server's evaluations only after the confirmation dialog's
 * positive button. An unsatisfied rating is refused without a non-blank reason.
 */
package com.quaralia.suqian.view.manyidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.quaralia.AppTestCase;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.view.apply.SQ_ApplyList_Detail_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import stubserver.StubServer;

public class EvaluationTest extends AppTestCase {

	@Test
	public void ratingFromTheDetailIsStoredForTheFlowsn() throws Exception {
		loggedIn("zhangsan", "张三");
		Intent i = new Intent();
		i.putExtra("projectguid", "p-hjqr");
		// The detail screen loads project p-hjqr for the logged-in user. Its rating link opens the
		// comment screen, which shows the task name.
		SQ_ApplyList_Detail_Activity detail = launch(SQ_ApplyList_Detail_Activity.class, i);
		click(detail.findViewById(R.id.pj_txt));
		SQ_MYD_Comment_Activity c = (SQ_MYD_Comment_Activity) follow(detail);
		assertEquals("户口迁入", text(c, R.id.projectname_txt));

		// Spinner index 1 ends up stored as Project_MYD "2".
		c.spinner.setSelection(1);
		c.comment_et.setText("办理很快");
		click(c.commitButton);
		// Submitting first asks for confirmation. The positive button sends the rating with the
		// flow number, shows a toast and finishes the screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("提交成功!", toast());
		assertTrue(c.isFinishing());
		Map<String, String> e = StubServer.store.rows("evaluations").get(0);
		assertEquals("202611010001|2|办理很快", e.get("Flowsn") + "|" + e.get("Project_MYD") + "|" + e.get("PJ_Opnion"));
	}

	@Test
	public void unsatisfiedNeedsAReason() throws Exception {
		Intent i = new Intent();
		i.putExtra("Flowsn", "202611010001");
		i.putExtra("TaskName", "户口迁入");
		SQ_MYD_Comment_Activity c = launch(SQ_MYD_Comment_Activity.class, i);
		// Index 2 requires a reason. A comment of only spaces counts as empty, so a toast is shown
		// and no dialog opens.
		c.spinner.setSelection(2);
		c.comment_et.setText("  ");
		click(c.commitButton);
		assertEquals("请填写原因", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		c.comment_et.setText("等候时间长");
		click(c.commitButton);
		// With a reason the dialog opens, but nothing is stored until it is confirmed.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(StubServer.store.rows("evaluations").isEmpty());
	}
}
