/*
 * Turns MQTTDestory_Receiver broadcasts from SMP_MQTTTest_Bizlogic.dealMessage into queue
 * notifications that open ZSZW_FXZW_BSRS_Remind_Activity. The BOOT_COMPLETED action is received
 * but only logged. When the queue count reaches zero, the stored queue number is cleared and the
 * shared MQTT client is destroyed.
 */
package com.quaralia.mobileframe.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.fenxian.view.bsrs.ZSZW_FXZW_BSRS_Remind_Activity;
import com.quaralia.mobileframe.mqtt.EpointMqttClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class EAD_Boot_Broadcast   extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("======收到广播======");
		
		if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
		{
			if ("MQTTDestory_Receiver".equals(intent.getAction()))
			{
				String message = intent.getStringExtra("Message");
				// Expects a mydata object with string fields pdnum and currentno, plus
				// handlewindowno when pdnum is 0; if a field is missing, the get chain throws.
				JsonObject json=new JsonParser().parse(message).getAsJsonObject();
				String title="您收到一条新的排队提醒";
				
				String pdnum=json.get("mydata").getAsJsonObject().get("pdnum").getAsString();
				Intent remindIntent=new Intent(ApplicationUtils.getAppContext(), ZSZW_FXZW_BSRS_Remind_Activity.class);
				// A unique action makes each remind intent distinct, so the PendingIntent in
				// notifyMessage does not reuse an earlier intent's extras.
				remindIntent.setAction(System.currentTimeMillis()+"");
				remindIntent.putExtra("no",json.get("mydata").getAsJsonObject().get("currentno").getAsString());
				remindIntent.putExtra("num",pdnum);
				//若没有排队，在窗口办理，通知办理路线
				if(pdnum.equals("0")){
					String windowno=json.get("mydata").getAsJsonObject().get("handlewindowno").getAsString();
					remindIntent.putExtra("windowno",windowno);
					EAD_Main_Service.notifyMessage(context, title, title, "请您到"+windowno+"窗口办理", remindIntent);
					
					// The queue number is cleared before destroy, so any later getInstance builds
					// its client id from the cleared value.
					DBFrameUtil.setConfigValue("user_queueno","");
					EpointMqttClient.getInstance().destory();
					
				}else{
					EAD_Main_Service.notifyMessage(context, title, title, "你前面还有"+pdnum+"人", remindIntent);
				}
			}
		}

	}

}
