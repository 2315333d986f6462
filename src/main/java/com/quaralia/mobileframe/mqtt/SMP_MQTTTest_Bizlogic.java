/*
 * Helpers called by screens and the MQTT classes. sendLogBroadcast posts progress text to the test
 * activity's receiver, and getConnectionStatus reports whether the shared EpointMqttClient is
 * connected. publicMessage publishes on a background thread. dealMessage routes an incoming JSON
 * message to one of two app-local broadcasts.
 */
package com.quaralia.mobileframe.mqtt;

import android.content.Intent;

import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT功能被其他Activity调用的业务逻辑
 *
 */
public class SMP_MQTTTest_Bizlogic {
    // 收到的消息总数
    public static int receiveMessageCount = 0;

    // 发送到Activity的日志广播
    public static void sendLogBroadcast(String message) {
        Intent intent = new Intent("SMP_MQTTConnectionTest_Activity_LOG_Receiver");
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(ApplicationUtils.getAppContext().getPackageName());
        intent.putExtra("Message", message);
        ApplicationUtils.getAppContext().sendBroadcast(intent);
    }

    // 判断MQTT客户端是否有连接
    public static void getConnectionStatus() {
        // This goes through getInstance, so asking for status creates the client if none exists
        // yet.
        if (EpointMqttClient.getInstance().isConnected()) {
            sendLogBroadcast("状态：已经连接..");
        } else {
            sendLogBroadcast("状态：没有连接..");
        }
    }

    // 发布消息
    public static void publicMessage(final String topic, final String message) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locks the same object as SMP_MqttConnection_Thread, so a publish waits for a
                // running connect. When not connected the message is dropped with no log. One
                // instance is taken for the lock, the check and the publish.
                EpointMqttClient client = EpointMqttClient.getInstance();
                synchronized (client) {
                    if (client.isConnected()) {
                        try {
                            // The payload is the string's bytes in the platform default charset;
                            // QoS and retain keep MqttMessage's defaults.
                            client.publish(topic, new MqttMessage(message.getBytes()));
                        } catch (MqttException e) {
                            sendLogBroadcast("<font color=blue>消息发送失败...</font>");
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        thread.start();
    }

    // 处理消息
    public static void dealMessage(String message) {
        if (message != null) {
            // Input that is not valid JSON, or not a JSON object, makes Gson throw, and nothing
            // here catches it.
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();

            // Routing rule: an object with a dtdata key goes to MQTTConnection_Receiver, and any
            // other object goes to MQTTDestory_Receiver, which EAD_Boot_Broadcast turns into a
            // queue reminder.
            if (jsonObject.has("dtdata")) {
                Intent intent = new Intent("MQTTConnection_Receiver");
                intent.setPackage(ApplicationUtils.getAppContext().getPackageName());
                intent.putExtra("Message", message);
                ApplicationUtils.getAppContext().sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("MQTTDestory_Receiver");//如果需要，可以进行广播，销毁一些东西
                intent.setPackage(ApplicationUtils.getAppContext().getPackageName());
                intent.putExtra("Message", message);
                ApplicationUtils.getAppContext().sendBroadcast(intent);
            }
        }
    }
}
