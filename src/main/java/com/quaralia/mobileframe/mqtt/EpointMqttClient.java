/*
 * Holds one process-wide Paho MQTT client. Its id is built from the stored queue number and the
 * device, and it connects to the broker named by the hosturl string resource. getInstance creates
 * the client lazily under a class lock. initClient connects and subscribes; when that fails and
 * SMP_MQTT_Service.isStarted is true, it waits three seconds and starts a new
 * SMP_MqttConnection_Thread, which calls initClient again. destory disconnects and closes the
 * client and clears the shared reference, so the next getInstance builds a fresh client from a
 * newly read id.
 */
package com.quaralia.mobileframe.mqtt;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.io.LogUtils;
import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.androidmobile.core.tools.MDUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.sqzszw.R;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class EpointMqttClient extends MqttClient {
    /**
     * Shared by every caller; volatile so that the unlocked null check in getInstance sees a fully
     * built client published by another thread.
     */
    private static volatile EpointMqttClient instance = null;

    private EpointMqttClient(String serverUri, String clientId,
                             MqttClientPersistence persistence) throws MqttException {
        super(serverUri, clientId, persistence);
    }

    public static EpointMqttClient getInstance() {
        if (null == instance) {
            synchronized (EpointMqttClient.class) {
                // Second check under the lock: a thread that waited here while another thread
                // created the client returns that client instead of building a second one.
                if (null != instance) {
                    return instance;
                }
                try {
                    String myClientId = DBFrameUtil.getConfigValue("user_queueno").toUpperCase();

                    // ClientID需要唯一
                    try {
                        // Example: queue number "a12" becomes "A12", then "A12/" plus the first
                        // five characters of MDUtil.authPassword of the device id. If this step
                        // throws, including when that result is shorter than five characters, the
                        // id stays the bare upper-cased queue number.
                        myClientId += "/" + MDUtil.authPassword(PhoneHelp.getDeviceId(ApplicationUtils.getAppContext())).substring(0, 5);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    String HOSTURI = ApplicationUtils.getAppContext().getString(R.string.hosturl);
                    // In-memory persistence means in-flight QoS state is lost if the process dies.
                    MemoryPersistence persistence = new MemoryPersistence();

                    instance = new EpointMqttClient(HOSTURI, myClientId, persistence);
                } catch (MqttException exp) {
                    // When construction throws, instance stays null and this call returns null;
                    // the next call tries again.
                    exp.printStackTrace();
                }
            }
        }

        return instance;
    }

    /**
     * KEEPALIVETIME为上下线检测检测（检测服务器与该客户端之间的连接状态），如果KEEPALIVETIME是0则没有检测
     *
     * @param KEEPALIVETIME
     */
    public void initClient(int KEEPALIVETIME, String[] topics, int[] qos) {
        try {
            // This reads the static instance rather than this, so every call acts on whichever
            // client getInstance last built.
            SMP_MQTTTest_Bizlogic.sendLogBroadcast("正在连接...<br/>ClientID:" + instance.getClientId() + "<br/>HostUri:" + instance.getServerURI()
                    + "<br/>KeepAliveTime:" + KEEPALIVETIME);

            MqttConnectOptions connectionOption = new MqttConnectOptions();
            // 上下线检测（检测服务器与该客户端之间的连接状态），
            // 如果KEEPALIVETIME是0则没有检测
            connectionOption.setKeepAliveInterval(KEEPALIVETIME);
            // Paho counts this in seconds to wait for the connect to complete.
            connectionOption.setConnectionTimeout(10);
            // 是否需要清空Session
            connectionOption.setCleanSession(false);

            // The callback is registered before connect so that no message delivered right after
            // subscribe is missed.
            instance.setCallback(new SMP_MQTT_CallBack());
            instance.connect(connectionOption); // 调用MQTT连接
            instance.subscribe(topics, qos); // 订阅需要监听的消息主题
            SMP_MQTTTest_Bizlogic.sendLogBroadcast("<font color=red>连接成功...</font>");
        } catch (Exception exp) {
            exp.printStackTrace();

            LogUtils.Log2Storage(IOHelp.throwException2String(exp));

            SMP_MQTTTest_Bizlogic.sendLogBroadcast("连接失败...");
            SMP_MQTTTest_Bizlogic.sendLogBroadcast(exp.getMessage());

            // 连接失败了判断一下是否需要重连
            if (SMP_MQTT_Service.isStarted) {
                SMP_MQTTTest_Bizlogic.sendLogBroadcast("<initClient>正在重新连接...");

                // When this runs from SMP_MqttConnection_Thread, the caller still holds the
                // client's lock during the sleep, so the thread started below blocks until this
                // call returns.
                try {
                    // 重连前等待
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                new SMP_MqttConnection_Thread().start();
            }
        }
    }

    public void destory() {
        try {
            // Disconnect only happens while connected; the client is closed either way, and the
            // reference is dropped.
            if (instance.isConnected()) {
                SMP_MQTTTest_Bizlogic.sendLogBroadcast("MqttClient准备断开连接...");
                instance.disconnect(); // 断开连接
                SMP_MQTTTest_Bizlogic.sendLogBroadcast("MqttClient准备关闭...");
                instance.close(); // 关闭客户端
            } else {
                instance.close(); // 未连上的客户端也要关闭
            }

            SMP_MQTTTest_Bizlogic.sendLogBroadcast("MqttClient设置为空...");
            // From here on getInstance builds a new client, while references already held
            // elsewhere still point to the closed one.
            instance = null; // 将客户端重置为空

            SMP_MQTTTest_Bizlogic.sendLogBroadcast("MqttClient销毁完成...");
        } catch (MqttException e) {
            e.printStackTrace();

            SMP_MQTTTest_Bizlogic.sendLogBroadcast("MqttClient销毁失败...");
        }
    }
}
