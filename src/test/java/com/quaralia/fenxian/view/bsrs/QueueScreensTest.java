/*
 * Covers the queue screens: the hall list by floor, a hall's window grid with favourites, search
 * by queue number and live updates. It also covers the reminder settings, which start
 * SMP_MQTT_Service and lead to a notification. hall builds the detail activity with LobbyID and
 * LobbyName extras and waits for its loading tasks. It returns the controller so each test can
 * pause, stop and destroy the activity in finally. Live updates go through publishUntil with a
 * topic, a JSON body and a condition on the screen or on the notification manager.
 */
package com.quaralia.fenxian.view.bsrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.bizlogic.bsrs.model.WindowInfo;
import com.quaralia.mobileframe.mqtt.SMP_MQTT_Service;
import com.quaralia.mobileframe.sqzszw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

public class QueueScreensTest extends AppTestCase {

	private static ActivityController<ZSZW_FXZW_BSRS_Detail_Activity> hall(String id, String name) throws InterruptedException {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ZSZW_FXZW_BSRS_Detail_Activity.class)
				.putExtra("LobbyID", id).putExtra("LobbyName", name);
		// setup takes the activity through create, start and resume, so it is live when
		// waitForTasks lets its first requests finish.
		ActivityController<ZSZW_FXZW_BSRS_Detail_Activity> c = Robolectric.buildActivity(ZSZW_FXZW_BSRS_Detail_Activity.class, in).setup();
		waitForTasks();
		return c;
	}

	/**
	 * Types the number and taps search; an empty string clears the search, as the third test
	 * shows.
	 */
	private static void search(Activity a, String qno) throws InterruptedException {
		((EditText) a.findViewById(R.id.etSearchWindow)).setText(qno);
		click(a.findViewById(R.id.pdxzSearch));
	}

	@Test
	public void hallListShowsFloorsWithWaitingCountsAndOpensAHall() throws Exception {
		ZSZW_FXZW_BSRS_List_Activity list = launch(ZSZW_FXZW_BSRS_List_Activity.class, null);
		LinearLayout lc = (LinearLayout) list.findViewById(R.id.fxzw_ckdh_lc);
		// 1楼, A1, line, B1, 2楼, A2, 3楼, C3
		assertEquals(8, lc.getChildCount());
		assertEquals("1楼", ((TextView) lc.getChildAt(0)).getText().toString());
		View a1 = lc.getChildAt(1);
		assertEquals("A1  综合受理大厅", text(a1, R.id.bsrs_lcname));
		assertEquals("3", text(a1, R.id.bsrs_rs));
		// Child 3 is the B1 hall, which shows a waiting count of zero rather than being left out.
		assertEquals("0", text(lc.getChildAt(3), R.id.bsrs_rs));
		assertEquals("3楼", ((TextView) lc.getChildAt(6)).getText().toString());
		View c3 = lc.getChildAt(7);
		// A hall that has not opened is still listed under its floor, but shows the unopened label
		// and hides its started block.
		assertEquals("暂未开放", text(c3, R.id.bsrs_unstart));
		assertEquals(View.GONE, c3.findViewById(R.id.bsrs_start).getVisibility());

		click(a1);
		// getNextStartedActivity returns the Intent the click recorded, so the extras are checked
		// without launching the detail screen.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(ZSZW_FXZW_BSRS_Detail_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("A1", next.getStringExtra("LobbyID"));
		assertEquals("综合受理大厅", next.getStringExtra("LobbyName"));
	}

	@Test
	public void hallDetailShowsWindowsKeepsFavouritesAndFollowsTheHallTopic() throws Exception {
		ActivityController<ZSZW_FXZW_BSRS_Detail_Activity> c = hall("A1", "综合受理大厅");
		ZSZW_FXZW_BSRS_Detail_Activity d = c.get();
		try {
			// The header joins LobbyID and LobbyName with no space, whereas the list rows put two
			// spaces between them.
			assertEquals("A1综合受理大厅", text(d, R.id.pdxz_ck));
			assertEquals("工作日 9:00-17:00", text(d, R.id.pdxz_gzsj));
			assertEquals("3", text(d, R.id.pdxz_rs));
			final GridView gv = (GridView) d.findViewById(R.id.fxzw_sx_gv);
			assertEquals(2, gv.getChildCount());
			assertEquals("A101", text(gv.getChildAt(0), R.id.tvWindowNO));
			assertEquals("A002", text(gv.getChildAt(0), R.id.tvHandleNO));

			// favourite 身份证办理, then show only favourites, then all again
			click(gv.getChildAt(1).findViewById(R.id.ivCollect));
			// Favourites are kept per hall in the config value named collect_window_name_ followed
			// by the LobbyID, with each window name in angle brackets.
			assertTrue(DBFrameUtil.getConfigValue("collect_window_name_A1").contains("<身份证办理>"));
			click(d.findViewById(R.id.ifShowCollect));
			// Showing favourites filters the adapter down to the one collected window, A102;
			// ivShowAll then restores both windows.
			assertEquals(1, gv.getAdapter().getCount());
			assertEquals("A102", ((WindowInfo) gv.getAdapter().getItem(0)).WindowNO);
			click(d.findViewById(R.id.ivShowAll));
			assertEquals(2, gv.getAdapter().getCount());

			// the queue system publishes the hall's new count and a window's number
			final TextView rs = (TextView) d.findViewById(R.id.pdxz_rs);
			// The hall topic is the LobbyID. One message carries the hall's new waiting count
			// together with the number now handled at A101, and the condition waits for the count
			// view to read 2.
			publishUntil("A1", "{\"dtdata\":{\"pdnum\":\"2\",\"windowno\":\"A101\",\"handleno\":\"A004\"}}",
					() -> rs.getText().toString().equals("2"));
			// Idling the main looper runs the pending UI work, so the grid cell's handled number
			// is read after the message has been applied to it.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("A004", text(gv.getChildAt(0), R.id.tvHandleNO));

			click(d.findViewById(R.id.ivRemindSetting));
			assertEquals(ZSZW_FXZW_RemindSetting_Activity.class.getName(),
					shadowOf(d).getNextStartedActivity().getComponent().getClassName());
			// Pause and resume take the screen through the lifecycle it sees when the settings
			// screen is left; the finally block still stops and destroys it if an assertion fails.
			c.pause().resume();
		} finally {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void queueNumberShowsPeopleAheadItsTurnOrAWrongOrPassedNumber() throws Exception {
		ActivityController<ZSZW_FXZW_BSRS_Detail_Activity> c = hall("A1", "综合受理大厅");
		ZSZW_FXZW_BSRS_Detail_Activity d = c.get();
		try {
			GridView gv = (GridView) d.findViewById(R.id.fxzw_sx_gv);
			search(d, "A006");
			// Searching a number shows the personal queue panel, hides the favourites toggle and
			// narrows the grid to the window serving that number.
			assertEquals(View.VISIBLE, d.findViewById(R.id.ll_myqueue).getVisibility());
			assertEquals(View.GONE, d.findViewById(R.id.ifShowCollect).getVisibility());
			assertEquals("您前面还有2人", text(d, R.id.myqueue));
			assertEquals(1, gv.getAdapter().getCount());
			assertEquals("A101", ((WindowInfo) gv.getAdapter().getItem(0)).WindowNO);
			search(d, "A003");
			// A003 is being handled now and gets the go-to-window text. A001 has been passed, and
			// X999 matches nothing and empties the grid.
			assertEquals("请您去对应窗口办理", text(d, R.id.myqueue));
			search(d, "A001");
			assertEquals("您已经过号请重新取号", text(d, R.id.myqueue));
			search(d, "X999");
			assertEquals("您的排队号有误或已经过号", text(d, R.id.myqueue));
			assertEquals(0, gv.getAdapter().getCount());
			search(d, "");
			assertEquals(View.GONE, d.findViewById(R.id.ll_myqueue).getVisibility());
			assertEquals(2, gv.getAdapter().getCount());
			// two taps on the bell, and the screen goes before the settings come back
			click(d.findViewById(R.id.ivRemindSetting));
			click(d.findViewById(R.id.ivRemindSetting));
		} finally {
			c.pause().stop().destroy();
		}
	}

	@Test
	public void reminderStoresChoicesAndAPersonalMessageRaisesTheReminder() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ZSZW_FXZW_RemindSetting_Activity s = launch(ZSZW_FXZW_RemindSetting_Activity.class, null);
		// One click on each toggle leaves its config value at 1.
		click(s.findViewById(R.id.toggleVibrator));
		click(s.findViewById(R.id.toggleSound));
		assertEquals("1", DBFrameUtil.getConfigValue("messageNotificationShake"));
		assertEquals("1", DBFrameUtil.getConfigValue("messageNotificationVoice"));
		click(s.findViewById(R.id.rlRemindTime));
		// Item 1 of the remind-time dialog is the three-people option, and its label is both shown
		// and stored as written in rest_num_remind.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// Idling lets the dialog's item handler run before the label and the stored value are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("前面还有3人时提醒", text(s, R.id.tvRestToRemind));
		assertEquals("前面还有3人时提醒", DBFrameUtil.getConfigValue("rest_num_remind"));

		click(s.findViewById(R.id.qnoOk));
		// An empty queue number is refused with a toast and starts no service.
		assertEquals("排队号不能为空", toast());
		assertNull(shadowOf(s).getNextStartedService());

		((EditText) s.findViewById(R.id.etYourQno)).setText("A006");
		click(s.findViewById(R.id.qnoOk));
		// Saving a number stores it in user_queueno and locks the input. It also relabels the
		// button for editing and starts SMP_MQTT_Service.
		assertEquals("修改", text(s, R.id.qnoOk));
		assertFalse(s.findViewById(R.id.etYourQno).isEnabled());
		assertEquals("A006", DBFrameUtil.getConfigValue("user_queueno"));
		Intent start = shadowOf(s).getNextStartedService();
		assertEquals(SMP_MQTT_Service.class.getName(), start.getComponent().getClassName());

		// The service is built from the recorded start intent and given one start command, because
		// Robolectric records started services without running them.
		ServiceController<SMP_MQTT_Service> svc = Robolectric.buildService(SMP_MQTT_Service.class, start).create().startCommand(0, 1);
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			// The personal topic firstQueue carries the number being called and the count ahead.
			// The condition waits for any notification to be posted, and finally destroys the
			// service even if none appears.
			publishUntil("firstQueue", "{\"mydata\":{\"pdnum\":\"2\",\"currentno\":\"A004\"}}",
					() -> !shadowOf(nm).getAllNotifications().isEmpty());
		} finally {
			svc.destroy();
		}
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("您收到一条新的排队提醒", shadowOf(n).getContentTitle().toString());
		assertEquals("你前面还有2人", shadowOf(n).getContentText().toString());
		// sound on: res/raw/notification_a
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.notification_a, n.sound.toString());
		assertTrue(app.getResources().openRawResource(R.raw.notification_a).read() >= 0);

		// The notification's content intent is replayed to open the reminder screen. That screen
		// shows the called number and the count, and hides the window row because the message
		// carried no window number.
		Activity r = launch(ZSZW_FXZW_BSRS_Remind_Activity.class, shadowOf(n.contentIntent).getSavedIntent());
		assertEquals("A004", text(r, R.id.pdno));
		assertEquals("2", text(r, R.id.pdnum));
		assertEquals(View.GONE, r.findViewById(R.id.ll_windowno).getVisibility());
	}
}
