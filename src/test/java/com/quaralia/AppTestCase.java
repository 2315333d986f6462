package com.quaralia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the stand-in server (stubs/server), started in-process
 * on the port the string resources name, with its data reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServer() throws Exception {
		StubServer.start(StubServer.PORT);
		StubServer.reset();
		// SQ_Init_Activity stores the service address; screens started on their own need it too
		DBFrameUtil.setConfigValue("Epoint_MobileOAWebService_URL",
				RuntimeEnvironment.getApplication().getString(com.quaralia.mobileframe.sqzszw.R.string.SQMobileService));
	}

	/** Stops the stand-in server (down), as a lost network would, or serves again. */
	protected static void serverDown(boolean down) throws IOException {
		if (down) {
			StubServer.stop();
		} else {
			StubServer.start(StubServer.PORT);
		}
	}

	/** Runs the main looper until no task, image load or download thread is left. */
	protected static void waitForTasks() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				String n = t.getName();
				if (t.isAlive() && (n.equals("EpointTask5") || n.equals("FinalBitmap") || n.equals("EpointDownloader")
						|| n.equals("ImageLoader"))) {
					busy = true;
				}
			}
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("tasks still running");
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) throws InterruptedException {
		if (intent == null) {
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		}
		intent.setClass(RuntimeEnvironment.getApplication(), cls);
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		waitForTasks();
		return a;
	}

	/** Starts the intent that the activity started last, the way the system would. */
	protected static Activity follow(Activity from) throws InterruptedException {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) {
			throw new AssertionError("no activity was started");
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return launch(cls, next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static void click(View v) throws InterruptedException {
		v.performClick();
		waitForTasks();
	}

	/** Drags the list down from its top (down = true) or up at its bottom, as a finger would. */
	protected static void pull(View list, boolean down) throws InterruptedException {
		drag(list, down);
		waitForTasks();
	}

	/** The drag of pull, without waiting for what it starts. */
	protected static void drag(View list, boolean down) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() / 2f, dy = down ? 300 : -300;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/**
	 * A frame that lays the view out at a new height whose measure the view has cached (as when the
	 * soft keyboard closes), so its onLayout runs without onMeasure; it comes before a task's answer.
	 */
	protected static void relayout(View v) {
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom() + 1);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A list's rows, without its footer. */
	protected static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Accepts the update offer: the package is downloaded into the attachment folder and handed on to be installed. */
	protected static void acceptUpdate(Activity a) throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
		File apk = new File(ApplicationUtils.getAttachStoragePath() + "/updateclient/app_V1.1.apk");
		assertTrue(apk.length() > 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(apk), view.getData());
		assertEquals("开始下载app_V1.1.apk", toast());
	}

	/** Stores the keys SQ_Login_Activity stores after MI_Login, for screens that need a login. */
	protected static void loggedIn(String loginid, String displayname) {
		DBFrameUtil.setConfigValue("isLogin", "1");
		DBFrameUtil.setConfigValue("loginid", loginid);
		DBFrameUtil.setConfigValue("displayname", displayname);
	}

	/** Publishes the message with Paho on the broker that R.string.hosturl names, again until shown() holds (the app subscribes in the background). */
	protected static void publishUntil(String topic, String message, Callable<Boolean> shown) throws Exception {
		MqttClient c = new MqttClient(RuntimeEnvironment.getApplication().getString(com.quaralia.mobileframe.sqzszw.R.string.hosturl),
				MqttClient.generateClientId(), new MemoryPersistence());
		c.connect();
		try {
			for (int i = 0; i < 300; i++) {
				if (i % 5 == 0) {
					c.publish(topic, message.getBytes("UTF-8"), 1, false);
				}
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				if (shown.call()) {
					return;
				}
			}
			throw new AssertionError("not shown: " + message);
		} finally {
			c.disconnect();
			c.close();
		}
	}
}
