/*
 * Runs the push connection as a started service. The two static helpers only send intents.
 * onStartCommand sets the shared isStarted flag and starts a connection thread, and onDestroy
 * clears the flag and tears the client down on a background thread.
 */
package com.quaralia.mobileframe.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 排队提醒的消息推送服务：启动后连接服务器并订阅，停止时断开
 */
public class SMP_MQTT_Service extends Service {
    // 服务是否在运行，断线后据此决定是否重连
    public static boolean isStarted = false;

    public static void startMqttService(Context context) {
        context.startService(new Intent(context, SMP_MQTT_Service.class));
    }

    public static void stopMqttService(Context context) {
        context.stopService(new Intent(context, SMP_MQTT_Service.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isStarted = true;
        new SMP_MqttConnection_Thread().start();
        // START_STICKY asks the system to restart the service after it is killed, which reconnects
        // through onStartCommand again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before teardown so that a connection loss reported after this point does not
        // start a reconnect.
        isStarted = false;
        new Thread(new Runnable() {
            public void run() {
                EpointMqttClient client = EpointMqttClient.getInstance();
                synchronized (client) {
                    client.destory();
                }
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
