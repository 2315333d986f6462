/*
 * Receives events from the Paho MQTT client. A lost connection is logged and, while the service's
 * isStarted flag is set, a new connection thread starts. Each arriving message is counted, and its
 * payload is decoded as UTF-8 before it goes to the handler.
 */
package com.quaralia.mobileframe.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MQTT回调：收到的消息交给SMP_MQTTTest_Bizlogic处理，断线时若服务仍在运行则重连
 */
public class SMP_MQTT_CallBack implements MqttCallback {

    @Override
    public void connectionLost(Throwable cause) {
        SMP_MQTTTest_Bizlogic.sendLogBroadcast("连接断开...");
        if (SMP_MQTT_Service.isStarted) {
            new SMP_MqttConnection_Thread().start();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        SMP_MQTTTest_Bizlogic.receiveMessageCount++;
        SMP_MQTTTest_Bizlogic.dealMessage(new String(message.getPayload(), "UTF-8"));
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
