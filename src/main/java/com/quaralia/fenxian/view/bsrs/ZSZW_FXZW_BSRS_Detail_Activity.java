/*
 * Shows the live queue status of one lobby, whose ID and name arrive as the intent extras
 * "LobbyID" and "LobbyName". getData starts Task_MI_WindowList_By_Lobbyid, optionally with the
 * user's queue number. The result comes back in refreshMain, which fills the waiting count, the
 * work date and the personal queue message, then rebuilds the window grid. In parallel, an MQTT
 * client subscribes to the lobby ID on a background thread. MsgReceiver applies pushed updates of
 * the waiting count and of each window's HandleNO to both window lists. destory closes the client
 * and nulls it, which also stops the reconnect loop.
 */
package com.quaralia.fenxian.view.bsrs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.io.LogUtils;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.fenxian.bizlogic.bsrs.Task_MI_WindowList_By_Lobbyid;
import com.quaralia.fenxian.bizlogic.bsrs.model.PDXZModel;
import com.quaralia.fenxian.bizlogic.bsrs.model.WindowInfo;
import com.quaralia.fenxian.view.bsrs.adapter.FXZW_MyWindow_Adapter;
import com.quaralia.mobileframe.mqtt.SMP_MQTTTest_Bizlogic;
import com.quaralia.mobileframe.mqtt.SMP_MQTT_CallBack;
import com.quaralia.mobileframe.mqtt.SMP_MQTT_Service;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 功能：排队现状详情activity
 */

public class ZSZW_FXZW_BSRS_Detail_Activity extends EpointPhoneActivity5 {
	/**
	 * Passed to the task and checked in refreshMain so that only this task's result updates the
	 * screen.
	 */
	private static int TaskID_GetWindowList = 1;
	private TextView tvNumber, tvUnStart, tvTime, tvMyqueue, tvCK;
	private LinearLayout llStart;
	private String LobbyName, LobbyID;
	private GridView gv;
	/**
	 * The adapter's backing list, so it is cleared and refilled in place rather than reassigned.
	 * allWindow holds the full result of the last fetch, and the show-all and favourites filters
	 * rebuild list from it.
	 */
	private List<WindowInfo> list = new ArrayList<WindowInfo>();
	private List<WindowInfo> allWindow = new ArrayList<WindowInfo>();
	private EditText etSearchWindow;
	private FXZW_MyWindow_Adapter adapter;
	IntentFilter filter;

	/**
	 * Set to null by destory, and the reconnect path checks for null before starting another
	 * thread.
	 */
	MqttClient mqttClient = null;
	/**
	 * Starts true because onCreate registers MsgReceiver unconditionally. It is false only between
	 * opening remind settings and the next onResume.
	 */
	private boolean receiverRegistered = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopbarTitle("排队现状");
		addSubContentView(R.layout.zszw_fxzw_bsrs_detail_activity);

		getIvTopBarRight().setVisibility(View.VISIBLE);
		getIvTopBarRight().setImageResource(R.drawable.zszw_main_refresh_normal);
		getIvTopBarRight().setOnClickListener(this);

		LobbyName = getIntent().getStringExtra("LobbyName");
		LobbyID = getIntent().getStringExtra("LobbyID");

		tvCK = (TextView) findViewById(R.id.pdxz_ck);
		tvCK.setText(LobbyID + LobbyName);
		tvNumber = (TextView) findViewById(R.id.pdxz_rs);
		tvUnStart = (TextView) findViewById(R.id.pdxz_unstart);
		tvTime = (TextView) findViewById(R.id.pdxz_gzsj);
		llStart = (LinearLayout) findViewById(R.id.pdxz_start);

		etSearchWindow = (EditText) findViewById(R.id.etSearchWindow);
		tvMyqueue = (TextView) findViewById(R.id.myqueue);
		gv = (GridView) findViewById(R.id.fxzw_sx_gv);
		adapter = new FXZW_MyWindow_Adapter(this, list, LobbyID);
		gv.setAdapter(adapter);

		findViewById(R.id.ivRemindSetting).setOnClickListener(this);
		findViewById(R.id.ifShowCollect).setOnClickListener(this);
		findViewById(R.id.pdxzSearch).setOnClickListener(this);
		findViewById(R.id.ivShowAll).setOnClickListener(this);
		findViewById(R.id.ll_myqueue).setVisibility(View.GONE);

		// An empty queue number loads the whole lobby without a personal queue position.
		String qno = "";
		getData(qno);

		// The connection is made on a separate thread because the Paho MqttClient connect call
		// blocks. A fresh generated client ID is used for each activity instance.
		MemoryPersistence persistence = new MemoryPersistence();
		try {
			mqttClient = new MqttClient(ApplicationUtils.getAppContext().getString(R.string.hosturl),
					MqttClient.generateClientId(), persistence);
			new MY_MqttConnection_Thread().start();
		} catch (MqttException e) {
			e.printStackTrace();
		}

		filter = new IntentFilter();
		filter.addAction("MQTTConnection_Receiver");
		registerReceiver(MsgReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers the receiver that the remind-settings click unregistered.
		if (!receiverRegistered) {
			receiverRegistered = true;
			registerReceiver(MsgReceiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Runs before the unregister step so that a reconnect thread waking later sees a null
		// client and stops.
		destory();

		if (receiverRegistered) {// 去提醒设置时已注销
			unregisterReceiver(MsgReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ivRemindSetting: {
			if (receiverRegistered) {// 连点两次时只注销一次
				unregisterReceiver(MsgReceiver);
			}
			receiverRegistered = false;
			Intent intent = new Intent(this, ZSZW_FXZW_RemindSetting_Activity.class);
			startActivity(intent);
		}
			break;
		case R.id.ivShowAll: {
			// Restores the full window set from the last fetch without a network call.
			list.clear();
			list.addAll(allWindow);
			adapter.notifyDataSetChanged();
		}
			break;
		case R.id.ifShowCollect: {
			list.clear();
			// The stored value holds window names each wrapped in angle brackets. For example,
			// "<A1><B2>" keeps only the windows named A1 and B2. Matching is by substring on the
			// bracketed name.
			String collect = DBFrameUtil.getConfigValue("collect_window_name_"+LobbyID);
			for (int i = 0; i < allWindow.size(); i++) {
				if (collect.contains("<" + allWindow.get(i).WindowName + ">")) {
					list.add(allWindow.get(i));
				}
			}
			adapter.notifyDataSetChanged();
		}
			break;
		case R.id.pdxzSearch: {
			// A non-empty queue number hides the two filter buttons and shows the personal queue
			// row. An empty one restores them. Either way the window list is fetched again with
			// that number.
			hideSoftInput(v);
			String qno = etSearchWindow.getText().toString();
			if (TextUtils.isEmpty(qno)) {
				findViewById(R.id.ifShowCollect).setVisibility(View.VISIBLE);
				findViewById(R.id.ivShowAll).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_myqueue).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ifShowCollect).setVisibility(View.GONE);
				findViewById(R.id.ivShowAll).setVisibility(View.GONE);
				findViewById(R.id.ll_myqueue).setVisibility(View.VISIBLE);
			}
			getData(qno);
		}
			break;
		default:
			break;
		}

		// The top-bar refresh button is not one of the switch cases, so it is handled here by
		// repeating the search branch with the current text.
		if (v == getIvTopBarRight()) {
			hideSoftInput(v);

			String qno = etSearchWindow.getText().toString();
			if (TextUtils.isEmpty(qno)) {
				findViewById(R.id.ifShowCollect).setVisibility(View.VISIBLE);
				findViewById(R.id.ivShowAll).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_myqueue).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ifShowCollect).setVisibility(View.GONE);
				findViewById(R.id.ivShowAll).setVisibility(View.GONE);
				findViewById(R.id.ll_myqueue).setVisibility(View.VISIBLE);
			}
			getData(qno);
		}
	}

	private void getData(String qno) {
		// The base task parameters are extended with the lobby ID and queue number. The task
		// reports back through refreshMain with TaskID_GetWindowList.
		HashMap<String, Object> params = getTaskParams();
		params.put("LobbyID", LobbyID);
		params.put("qno", qno);
		new Task_MI_WindowList_By_Lobbyid(this, params, TaskID_GetWindowList, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskID_GetWindowList) {
			if (checkTaskMsg(obj)) {
				PDXZModel pm = (PDXZModel) getTaskData(obj);

				tvTime.setText(pm.WorkDate);
				// A numeric WaitNum such as "12" shows the count layout. Any non-numeric text
				// shows the not-started view. The raw text goes into tvNumber in both cases.
				try {
					Integer.parseInt(pm.WaitNum);
					tvUnStart.setVisibility(View.GONE);
					llStart.setVisibility(View.VISIBLE);
					tvNumber.setText(pm.WaitNum);
				} catch (Exception exception) {
					tvUnStart.setVisibility(View.VISIBLE);
					llStart.setVisibility(View.GONE);
					tvNumber.setText(pm.WaitNum);
				}

				// An empty or non-numeric WaitCount leaves this at 0, so it takes the zero branch
				// below.
				int waitcount = 0;
				try {
					waitcount = Integer.parseInt(pm.WaitCount);
				} catch (Exception e) {

				}

				// Zero with no windows reports an invalid or passed number, and zero with windows
				// tells the user to go to a window. A negative count reports the number as passed.
				// A positive count such as "3" shows "您前面还有3人".
				if (waitcount == 0) {
					if (pm.list.size() <= 0) {
						tvMyqueue.setText("您的排队号有误或已经过号");
					} else {
						tvMyqueue.setText("请您去对应窗口办理");
					}
				} else {
					if (waitcount < 0) {
						tvMyqueue.setText("您已经过号请重新取号");
					} else {
						tvMyqueue.setText("您前面还有" + pm.WaitCount + "人");
					}
				}

				// allWindow now refers to the model's list, and list is refilled from it. Both
				// lists therefore hold the same WindowInfo objects until the next fetch.
				allWindow = pm.list;
				list.clear();
				list.addAll(allWindow);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void destory() {
		try {
			// Disconnect is only attempted on a connected client.
			if (mqttClient.isConnected()) {
				mqttClient.disconnect();
			}
			mqttClient.close();// 未连上的客户端也要关闭
			mqttClient = null;
		} catch (MqttException e) {
			e.printStackTrace();
		}
	}

	// MQTT 连接线程，连接成功后订阅当前大厅
	class MY_MqttConnection_Thread extends Thread {
		@Override
		public void run() {
			// Keep-alive is 20 seconds and the connect timeout is 10 seconds. A non-clean session
			// lets the broker keep this client's subscription between connections.
			int KEEPALIVETIME = 20;
			SMP_MQTTTest_Bizlogic.sendLogBroadcast("一个线程尝试开启连接...");
			// Locking on the client serialises connection threads. A thread that enters after a
			// successful connect sees isConnected and returns.
			synchronized (mqttClient) {
				if (mqttClient.isConnected()) {
					SMP_MQTTTest_Bizlogic.sendLogBroadcast("客户端已经是连接状态，多线程重连退出...");
					// 已经连接成功，直接返回
					return;
				} else {
					try {
						MqttConnectOptions connectionOption = new MqttConnectOptions();
						connectionOption.setKeepAliveInterval(KEEPALIVETIME);
						connectionOption.setConnectionTimeout(10);
						connectionOption.setCleanSession(false);
						mqttClient.setCallback(new SMP_MQTT_CallBack());
						mqttClient.connect(connectionOption);
						// Subscribes only after connect succeeds: the topic is the lobby ID, at
						// QoS 1.
						mqttClient.subscribe(new String[] { LobbyID }, new int[] { 1 });
						SMP_MQTTTest_Bizlogic.sendLogBroadcast("<font color=red>连接成功...</font>");
					} catch (Exception e) {
						e.printStackTrace();
						LogUtils.Log2Storage(IOHelp.throwException2String(e));
						SMP_MQTTTest_Bizlogic.sendLogBroadcast("连接失败...");
						SMP_MQTTTest_Bizlogic.sendLogBroadcast(e.getMessage());
						// A retry happens only while SMP_MQTT_Service.isStarted is set. After a
						// 3-second sleep, which runs inside the synchronized block, one new thread
						// is started. Failures therefore chain until connect succeeds, the flag
						// clears, or the client is nulled.
						if (SMP_MQTT_Service.isStarted) {
							SMP_MQTTTest_Bizlogic.sendLogBroadcast("<initClient>正在重新连接...");
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
							if (mqttClient != null) {// 界面已关闭则不再重连
								new MY_MqttConnection_Thread().start();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Expects a "Message" extra holding JSON with a "dtdata" object carrying pdnum, windowno and
	 * handleno. The waiting count uses the same numeric rule as refreshMain. HandleNO is written
	 * into every window whose WindowNO matches. Both lists are updated because list can be a
	 * filtered subset of allWindow.
	 */
	BroadcastReceiver MsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String message = intent.getStringExtra("Message");
			JsonObject object = new JsonParser().parse(message).getAsJsonObject();
			String pdnum = object.get("dtdata").getAsJsonObject().get("pdnum").getAsString();
			String windowno = object.get("dtdata").getAsJsonObject().get("windowno").getAsString();
			String handleno = object.get("dtdata").getAsJsonObject().get("handleno").getAsString();

			try {
				Integer.parseInt(pdnum);
				tvUnStart.setVisibility(View.GONE);
				llStart.setVisibility(View.VISIBLE);
				tvNumber.setText(pdnum);
			} catch (Exception e) {
				tvUnStart.setVisibility(View.VISIBLE);
				llStart.setVisibility(View.GONE);
				tvNumber.setText(pdnum);
			}

			for (int j = 0; j < allWindow.size(); j++) {
				if (allWindow.get(j).WindowNO.equals(windowno)) {
					allWindow.get(j).HandleNO = handleno;
				}
			}

			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).WindowNO.equals(windowno)) {
					list.get(i).HandleNO = handleno;
				}
			}
			adapter.notifyDataSetChanged();
		}
	};
}
