/*
 * Exercises the background push service against an MQTT broker at `hosturl`. The first test
 * publishes a mail message, follows the posted notification into the mail detail screen, and then
 * connects a second client with the same client id. The broker then drops the service's
 * connection, and the test expects the status alert screen. The second test points the service at
 * a port with no broker and finds the service's retry thread by inspecting stack traces. It then
 * destroys the service and interrupts that thread to prove the loop ends rather than retrying.
 */
package com.quaralia.mobileframe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.bsrs.ZSZW_FXZW_BSRS_List_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.mail.EAD_MailDetail_PhoneActivity;
import com.quaralia.mobileframe.view.mqconnect.EAD_MqttStatusAlert_Activity;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MailPushTest extends AppTestCase {

	@Test
	public void mailMessageOpensTheMailAndALostConnectionRaisesTheAlert() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		loggedIn("zhangsan", "张三");
		DBFrameUtil.setConfigValue("messageNotification", "1");
		// Launched first so the alert activity started later can be followed from this screen.
		Activity screen = launch(ZSZW_FXZW_BSRS_List_Activity.class, null);

		// no messagePushMQTTServerIp: the service uses hosturl; the alarm starts it at once
		EAD_Main_Service.startMqttService(app);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's `PendingIntent` carries the start intent, so building the service with it
		// reproduces what the alarm would run.
		Intent start = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		ServiceController<EAD_Main_Service> svc = Robolectric.buildService(EAD_Main_Service.class, start).create().startCommand(0, 1);
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses "zhangsan", the logged-in id, as the MQTT client id. Connecting it later makes the
		// broker close the other session with that id.
		MqttClient other = new MqttClient(app.getString(R.string.hosturl), "zhangsan", new MemoryPersistence());
		try {
			// A message with Type 2 is what yields the mail notification checked below. The
			// condition ends the wait as soon as any notification is posted.
			publishUntil("EpointAllClientTopic", "<Type>2</Type><Content>关于窗口调整的通知</Content><MessageGuid>mail-1</MessageGuid>",
					() -> !shadowOf(nm).getAllNotifications().isEmpty());
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("您收到新的邮件", shadowOf(n).getContentTitle().toString());
			assertEquals("关于窗口调整的通知", shadowOf(n).getContentText().toString());
			// The notification's content intent opens the mail detail. Sender and body come from
			// the stub server, not from the published message.
			Activity mail = launch(EAD_MailDetail_PhoneActivity.class, shadowOf(n.contentIntent).getSavedIntent());
			assertEquals("关于窗口调整的通知", text(mail, R.id.mail_detail_MailTitle));
			assertEquals("办公室", text(mail, R.id.mail_detail_sendPersons));
			assertTrue(shadowOf((WebView) mail.findViewById(R.id.mail_detail_webview)).getLastLoadDataWithBaseURL().data
					.contains("户籍受理移至A102窗口"));

			// the same account connects elsewhere: the broker drops the service's connection
			other.connect();
			// Polls up to 200 times with 50 ms sleeps, about 10 s in all, idling the main looper
			// each time so work posted by the service runs, until some activity start is recorded.
			for (int i = 0; i < 200 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Activity alert = follow(screen);
			assertTrue(alert instanceof EAD_MqttStatusAlert_Activity);
			assertEquals("推送服务连接断开，可能因为网络原因或账号在其他设备登陆！",
					text(alert, R.id.tvAlertInfo));
		} finally {
			// Runs in `finally` so a failed assertion still stops the service and releases the
			// second client's connection.
			svc.destroy();
			if (other.isConnected()) {
				other.disconnect();
			}
			other.close();
		}
	}

	/** The service's reconnect loops: threads running EAD_Main_Service's own code. */
	private static Set<Thread> retryLoops() {
		Set<Thread> loops = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement s : e.getValue()) {
				if (s.getClassName().startsWith(EAD_Main_Service.class.getName() + "$")) {
					loops.add(e.getKey());
				}
			}
		}
		return loops;
	}

	@Test
	public void stoppingTheServiceEndsItsReconnectLoop() throws Exception {
		loggedIn("zhangsan", "张三");
		// no broker on that port: each try fails and the loop waits 20 s for the next
		DBFrameUtil.setConfigValue("messagePushMQTTServerIp", "tcp://127.0.0.1:1");
		// Snapshot of matching threads before the service starts, so loops left by other tests are
		// not counted.
		Set<Thread> before = retryLoops();
		ServiceController<EAD_Main_Service> svc = Robolectric.buildService(EAD_Main_Service.class).create().startCommand(0, 1);
		Set<Thread> loops = new HashSet<Thread>();
		// Polls up to 100 times, 50 ms apart, until a new matching thread appears.
		for (int i = 0; i < 100 && loops.isEmpty(); i++) {
			Thread.sleep(50);
			loops = retryLoops();
			loops.removeAll(before);
		}
		assertEquals(1, loops.size());
		Thread loop = loops.iterator().next();
		// Waits, with no timeout, until the thread's top frame is a sleep method. The interrupt
		// then lands during the wait rather than during a connect attempt.
		while (!loop.getStackTrace()[0].getMethodName().startsWith("sleep")) {
			Thread.sleep(20);
		}
		svc.destroy();
		// woken early, the loop sees the service gone instead of trying again
		loop.interrupt();
		// Bounded at 5 s, so a loop that keeps running fails the assertion instead of hanging the
		// test.
		loop.join(5000);
		assertFalse(loop.isAlive());
	}
}
