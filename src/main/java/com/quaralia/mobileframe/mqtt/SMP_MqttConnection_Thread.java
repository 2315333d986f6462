/*
 * Runs one connection attempt for the shared EpointMqttClient on its own thread. Under the
 * client's lock it exits if the client is already connected; otherwise it calls initClient with a
 * 20-second keep-alive and one subscription to FXZWConfigKey.Topic at QoS 1.
 */
package com.quaralia.mobileframe.mqtt;

import com.quaralia.fenxian.view.FXZWConfigKey;

/**
 * 客户端连接Server的线程
 *
 */
public class SMP_MqttConnection_Thread extends Thread {
    @Override
    public void run() {
        SMP_MQTTTest_Bizlogic.sendLogBroadcast("一个线程尝试开启连接...");

        // 订阅监听的消息主题
        String TOPIC = FXZWConfigKey.Topic;
        // 上下线检测（检测服务器与该客户端之间的连接状态）
        String KEEPALIVETIME = "20";

        // 获得MQTT客户端实例进行初始化
        final EpointMqttClient mqttClient = EpointMqttClient.getInstance();

        // 防止多线程资源争夺，导致客户端初始化不正常
        synchronized (mqttClient) {
            // The check sits inside the lock so that, of several threads started together, only
            // the first connects and the rest find isConnected true and exit.
            if (mqttClient.isConnected()) {
                // 如果已经连接了，则多线程重连退出
                SMP_MQTTTest_Bizlogic.sendLogBroadcast("客户端已经是连接状态，多线程重连退出...");
            } else {
                int KEEPALIVETIME_Int = Integer.parseInt(KEEPALIVETIME);
                String[] multiTopic = new String[1];
                multiTopic[0] = TOPIC;// 需要订阅的主题名称

                int[] multiQos = new int[1];

                // QoS 1：至少送达一次
                multiQos[0] = 1;

                mqttClient.initClient(KEEPALIVETIME_Int, multiTopic, multiQos);
            }
        }
    }
}
