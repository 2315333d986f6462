/*
 * Background service that keeps its own MQTT client, separate from EpointMqttClient, connected as
 * the logged-in user, and turns pushed XML-style messages into notifications. onCreate holds a
 * partial wake lock and registers receivers that stop the service or run one connect attempt. Each
 * onStartCommand, including each half-hourly alarm start, launches a loop that calls the
 * synchronized startMqttClientInit until it connects. connectionLost either reports one known
 * disconnect by broadcast or restarts the loop. onDestroy clears the static mqttService that the
 * loops watch, then closes the client, releases the wake lock and cancels the alarm.
 */
package com.quaralia.mobileframe.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.io.LogUtils;
import com.quaralia.androidmobile.core.res.ResUtils;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.mail.EAD_MailDetail_PhoneActivity;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class EAD_Main_Service extends Service implements MqttCallback{
	/**
	 * Set in onCreate and cleared in onDestroy; retry loops keep running only while it equals the
	 * service that started them.
	 */
	public static EAD_Main_Service mqttService;
	private MqttClient mqttClient;
	private static final String tag = "======MQTT服务";
	/**
	 * Next notification id; it is incremented after each notification, so each one is posted
	 * separately instead of replacing the last.
	 */
	private static int MessageID=0;
	/**
	 * connectionLost searches the cause's stack-trace text for the first entry to tell this
	 * disconnect apart from others.
	 */
	public static String[] MqttLostErrs = {
			"已断开连接 (32109) - java.io.EOFException" };
	private PowerManager.WakeLock wakeLock;
	
	/**
	 * One topic at QoS 1; subscribe pairs the two arrays by index.
	 */
	private String[] topics ={"EpointAllClientTopic"};
	private int[] qos = {1};
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		logTaglocal("onCreate");
		mqttService = this;
		acquireWakeLock();
		IntentFilter stopMqttServiceReceiverfilter = new IntentFilter();
		stopMqttServiceReceiverfilter.addAction(ApplicationUtils.getStopMqttServiceReceiver());
		// Both receivers are unregistered in onDestroy; their action names come from
		// ApplicationUtils.
		this.registerReceiver(stopMqttServiceReceiver, stopMqttServiceReceiverfilter);

		IntentFilter startMqttInitReceiverfilter = new IntentFilter();
		startMqttInitReceiverfilter.addAction(ApplicationUtils.getStartMqttInitReceiverName());
		this.registerReceiver(startMqttInitReceiver, startMqttInitReceiverfilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logTaglocal("onStartCommand");
		// Every start adds another loop; when the client is already connected, that loop exits at
		// once.
		threadDeclareRecycle();
		return super.onStartCommand(intent, flags, startId);
	}

	public BroadcastReceiver stopMqttServiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopSelf();
		}
	};

	public BroadcastReceiver startMqttInitReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			threadDeclare();
		}
	};

	public static void startAlarmService(Context context, Class<?> cls) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		// Request code 0 and an equal Intent let stopAlarmService rebuild a matching
		// PendingIntent; both methods must build the same intent for cancel to work.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long triggerAtTime = SystemClock.elapsedRealtime();

		// The service fires every 30 minutes, starting at once.
		alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime,
				AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
	}

	public static void stopAlarmService(Context context, Class<?> cls) {
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmMgr.cancel(pendingIntent);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		super.onDestroy();
		logTaglocal("onDestroy");
		mqttService = null;// 重连循环随之结束
		stopMqttClient();
		this.unregisterReceiver(stopMqttServiceReceiver);
		this.unregisterReceiver(startMqttInitReceiver);
		// Releases the wake lock taken in onCreate, which has no timeout and is held for the whole
		// life of the service.
		wakeLock.release();
		stopAlarmService(this, EAD_Main_Service.class);
	}

	private void threadDeclare() {
		// The attempt runs off the receiver's main thread, since Android throws on network calls
		// made on the main thread.
		new Thread(new Runnable() {
			public void run() {
				startMqttClientInit();
			}
		}).start();
	}

	private void threadDeclareRecycle() {
		new Thread(new Runnable() {
			public void run() {
				// Retries every 20 seconds until connected or the service is destroyed. Several loops
				// can run at once, since onStartCommand and connectionLost each start one; the
				// connecting itself is synchronized.
				while (mqttService == EAD_Main_Service.this) {
					// mqttClient is read here without the lock; startMqttClientInit checks it
					// again under the lock.
					if (mqttClient == null || !mqttClient.isConnected()) {
						startMqttClientInit();
						try {
							Thread.sleep(1000 * 20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}
			}
		}).start();
	}

	/**
	 * Synchronized on the service, so loops and receiver threads connect one at a time, and the
	 * repeated check lets later callers return once an earlier one has connected.
	 */
	public synchronized void startMqttClientInit() {
		if (mqttClient == null || !mqttClient.isConnected()) {
			try {
				// The client id is the lower-cased login id; under MQTT the broker drops an
				// existing session when another connection uses the same id.
				String userName = DBFrameUtil.getConfigValue("loginid").toLowerCase();
				logTaglocal("连接身份为" + userName);
				// 连接设置
				MemoryPersistence persistence = new MemoryPersistence();
				String MQIP = DBFrameUtil.getConfigValue("messagePushMQTTServerIp");
				// Empty setting falls back to the broker URI of the string resource hosturl.
				if (MQIP.equals("")) {
					MQIP = getString(R.string.hosturl);
				}
				// 建立连接对象，先关闭上一次未连上的
				if (mqttClient != null) {
					// A client that failed to connect earlier is closed before it is replaced; a
					// connected one never reaches this point.
					mqttClient.close();
				}
				mqttClient = new MqttClient(MQIP, userName, persistence);
				mqttClient.setCallback(this);
				// 连接服务器
				mqttClient.connect();
				mqttClient.subscribe(topics,qos);

				logTaglocal("MQTTClient连接成功！");
			} catch (Exception ex) {
				ex.printStackTrace();
				// On failure mqttClient keeps the unconnected client, which the next attempt
				// closes.
				log2local(ex, "startMqttClientInit:");
			}
		}
	}

	private void stopMqttClient() {
		if (mqttClient != null) {
			try {
				if (mqttClient.isConnected()) {
					mqttClient.disconnect();
				}
				// close runs even when the client is not connected; the field is not cleared
				// afterwards.
				mqttClient.close();
			} catch (MqttException e) {
				e.printStackTrace();
			}
			logTaglocal("mqttclient主动断开");
		}
	}

	private void acquireWakeLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running with the screen off, so the client's network
		// thread keeps working.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, getPackageName() + "/"
				+ getClass().getName());
		wakeLock.acquire();
	}

	private void log2local(Throwable e, String tag){
		String log=IOHelp.throwException2String(e);
		LogUtils.Log2Storage(tag+log);
	}

	private void logTaglocal(String log){
		Log.i(tag,log);
		LogUtils.Log2Storage(tag+":"+log);
	}

	public static void startMqttService(Context con) {
		// The alarm starts the service at once and then every half hour, and each start runs the
		// retry loop.
		startAlarmService(con, EAD_Main_Service.class);
	}

	@Override
	public void connectionLost(Throwable cause) {
		String log = IOHelp.throwException2String(cause);
		// With the messageNotification setting not equal to 1, a lost connection is neither
		// reported nor retried.
		if(!DBFrameUtil.getConfigValue("messageNotification").equals("1")){
			return;
		}
		// The matched disconnect is broadcast to the app with type 1 and not retried; any other
		// cause restarts the retry loop.
		if(log.contains(MqttLostErrs[0])&&mqttClient!=null&&!mqttClient.isConnected()){
			String broadMessage = "推送服务连接断开，可能因为网络原因或账号在其他设备登陆！";
			Intent intent = new Intent(ApplicationUtils.getMqttLostBroadcastReceiverName());
			intent.putExtra("msg", broadMessage);
			intent.putExtra("type", 1);
			sendBroadcast(intent);
			log2local(cause, broadMessage);
		}else{
			LogUtils.Log2Storage("connectionLost："+log);
			threadDeclareRecycle();
		}
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {

	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// MqttMessage.toString gives the payload as a string.
		dealMOAPush(this, message.toString());
	}

	public static void dealMOAPush(Context context, String messageString){
		// Nothing is shown for a null payload or when the messageNotification setting is not 1.
		if (messageString == null || !DBFrameUtil.getConfigValue("messageNotification").equals("1")){
			return;
		}
		String type = StringHelp.getXMLInFilterCData(messageString, "Type");
		String Content = StringHelp.getXMLInFilterCData(messageString, "Content");
		String MessageGuid = StringHelp.getXMLInFilterCData(messageString, "MessageGuid");
		String title = "";
		Intent intent = new Intent();
		intent.setAction(System.currentTimeMillis() + "");
		// Example: Type 2 gives the new-mail title and an intent that opens
		// EAD_MailDetail_PhoneActivity with MailGuid; Type 1 and other non-empty types notify with
		// an empty title and no target class; an empty Type shows nothing.
		if (!"1".equals(type)) {
			if ("2".equals(type)) {
				title = "您收到新的邮件";
			} else if ("3".equals(type)) {
				title = "您收到新的邮件反馈";
			}
		}
		if ("2".equals(type) || "3".equals(type)) {
			intent.setClass(context, EAD_MailDetail_PhoneActivity.class);
			intent.putExtra("MailGuid", MessageGuid);
		}
		if (!"".equals(type)) {
			EAD_Main_Service.notifyMessage(context, title, title, Content, intent);
		}
	}


	public static void notifyMessage(Context con, String title, String ticker,
									 String messsage, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every notification shares request code 3 and flags 0, so callers give each intent a
		// unique action to keep it from matching an earlier PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(con, 3, intent, 0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(con);
		mBuilder.setAutoCancel(true)
				.setContentTitle(title).setContentIntent(contentIntent)
				.setContentText(messsage).setTicker(ticker)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(ResUtils.getInstance().getDrawableInt("ic_launcher"));
		Notification notification=mBuilder.getNotification();
		if(DBFrameUtil.getConfigValue("messageNotificationVoice").equals("1")){
			// The custom sound is a raw resource addressed by an android.resource URI.
			notification.sound=Uri.parse("android.resource://" + con.getPackageName() + "/" + R.raw.notification_a);
		}
		if(DBFrameUtil.getConfigValue("messageNotificationShake").equals("1")){
			//默认震动
			notification.defaults |=Notification.DEFAULT_VIBRATE;
		}
		// Assigned rather than OR-ed, so auto-cancel becomes the only flag; the defaults set above
		// are a separate field and stay as they are.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.notify(MessageID, notification);
		MessageID++;
	}

}
