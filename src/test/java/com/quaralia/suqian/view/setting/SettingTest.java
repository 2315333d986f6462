/*
 * Tests the settings screen, the notification switches and the feedback screen against the stub
 * server. A sync stores the server's time and push settings. The settings screen must be launched
 * again before it shows the notification row and its state. Feedback from either screen is stored
 * in the stub's feedbacks with the login id. Blank text is refused with a toast.
 */
package com.quaralia.suqian.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.about.EAD_About_Activity;
import com.quaralia.mobileframe.view.setting.EAD_NotificationSetting_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

public class SettingTest extends AppTestCase {

	@Test
	public void syncStoresTheServersSettingsAndNotificationsCanBeSwitched() throws Exception {
		ZSZW_Setting_Activity set = launch(ZSZW_Setting_Activity.class, null);
		// Before a sync, the time label is empty and the version label shows 1.0.
		assertEquals("", text(set, R.id.tvSjtbInfo));
		assertEquals("1.0", text(set, R.id.tvRjsjInfo));
		// no push type yet: no notification row
		assertEquals(View.GONE, set.findViewById(R.id.rlXxtzBlock).getVisibility());

		// A sync stores dsTime in the yyyy-MM-dd HH:mm:ss form, shows it, and stores the push type
		// and push server from the stub.
		click(set.findViewById(R.id.rlSjtbBlock));
		String dsTime = DBFrameUtil.getConfigValue("dsTime");
		assertTrue(dsTime, dsTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals(dsTime, text(set, R.id.tvSjtbInfo));
		assertEquals("1", DBFrameUtil.getConfigValue("AndroidPushType"));
		assertEquals("tcp://127.0.0.1:1883", DBFrameUtil.getConfigValue("messagePushMQTTServerIp"));

		// A fresh launch reads the stored push type, which makes the notification row visible.
		// Notifications start out shown as off.
		set = launch(ZSZW_Setting_Activity.class, null);
		assertEquals(View.VISIBLE, set.findViewById(R.id.rlXxtzBlock).getVisibility());
		assertEquals("关闭", text(set, R.id.tvNotificationInfo));
		click(set.findViewById(R.id.rlXxtzBlock));
		// The sound and shake block stays hidden while notifications are off. Switching them on
		// stores messageNotification as "1" and shows the block.
		EAD_NotificationSetting_Activity noti = (EAD_NotificationSetting_Activity) follow(set);
		View sound = noti.findViewById(R.id.llSSBlock);
		assertEquals(View.GONE, sound.getVisibility());
		click(noti.findViewById(R.id.ivNoti));
		assertEquals("1", DBFrameUtil.getConfigValue("messageNotification"));
		assertEquals(View.VISIBLE, sound.getVisibility());
		click(noti.findViewById(R.id.ivSound));
		// Shake is toggled twice, so it returns to "0" and the small off image. Sound is toggled
		// once and stays at "1".
		click(noti.findViewById(R.id.ivShake));
		click(noti.findViewById(R.id.ivShake));
		assertEquals("1", DBFrameUtil.getConfigValue("messageNotificationVoice"));
		assertEquals("0", DBFrameUtil.getConfigValue("messageNotificationShake"));
		assertEquals(R.drawable.img_ios_switch_off_small,
				shadowOf(((android.widget.ImageView) noti.findViewById(R.id.ivShake)).getDrawable()).getCreatedFromResId());
		set = launch(ZSZW_Setting_Activity.class, null);
		assertEquals("开启", text(set, R.id.tvNotificationInfo));
	}

	/**
	 * Types the content into the dialog's etInput and presses the positive button. It waits for
	 * tasks so any upload finishes before the caller checks the store.
	 */
	private static AlertDialog feedbackDialog(Activity set, String content) throws Exception {
		click(set.findViewById(R.id.rlWtfkBlock));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.etInput)).setText(content);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
		return d;
	}

	@Test
	public void feedbackUpdateAboutAndQuittingTheLogin() throws Exception {
		loggedIn("zhangsan", "张三");
		ZSZW_Setting_Activity set = launch(ZSZW_Setting_Activity.class, null);
		// The list is read once before the uploads, so the later size checks rely on it showing
		// inserts made afterwards.
		List<Map<String, String>> feedbacks = StubServer.store.rows("feedbacks");
		// Empty content is refused with a toast and nothing is sent.
		feedbackDialog(set, "");
		assertEquals("反馈内容不能为空!", toast());
		assertEquals(0, feedbacks.size());
		feedbackDialog(set, "希望增加夜间办理");
		assertEquals(1, feedbacks.size());
		assertEquals("zhangsan", feedbacks.get(0).get("LoginID"));
		assertEquals("希望增加夜间办理", feedbacks.get(0).get("Content"));

		click(set.findViewById(R.id.rlRjgxBlock));
		assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// acceptUpdate is called while the new-version dialog is showing. Once the update row is
		// set to 1.0, the next check reports no newer version.
		acceptUpdate(set);
		StubServer.store.rows("update").get(0).put("version", "1.0");
		click(set.findViewById(R.id.rlRjgxBlock));
		assertEquals("已经是最新版本！", toast());

		click(set.findViewById(R.id.rlAbout));
		assertTrue(follow(set) instanceof EAD_About_Activity);
		// Quitting stores isLogin as "0" and finishes the settings screen.
		click(set.findViewById(R.id.btQuitApp));
		assertEquals("0", DBFrameUtil.getConfigValue("isLogin"));
		assertTrue(set.isFinishing());
	}

	@Test
	public void feedbackScreenRefusesBlankAndSendsTheTrimmedText() throws Exception {
		loggedIn("zhangsan", "张三");
		ZSZW_FXZW_FeedBack_Activity fb = launch(ZSZW_FXZW_FeedBack_Activity.class, null);
		EditText et = (EditText) fb.findViewById(R.id.bx_user_fb);
		et.setText("   ");
		click(fb.getTvTopBarRight());
		assertEquals("反馈内容不得为空！", toast());
		assertTrue(!fb.isFinishing());

		et.setText("  窗口电话打不通 ");
		click(fb.getTvTopBarRight());
		assertTrue(fb.isFinishing());
		Map<String, String> row = StubServer.store.rows("feedbacks").get(0);
		assertEquals("窗口电话打不通", row.get("Content"));
		assertEquals("zhangsan", row.get("LoginID"));
	}
}
