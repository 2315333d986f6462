/*
 * Shows a title-less alert with the "msg" extra and two buttons. Reconnect sends a broadcast,
 * limited to this package, using the action name from ApplicationUtils. Both buttons then close
 * the alert.
 */
package com.quaralia.mobileframe.view.mqconnect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.sqzszw.R;

/**
 * 消息推送连接断开的提示，可重新连接
 */
public class EAD_MqttStatusAlert_Activity extends Activity implements View.OnClickListener {
	Button btCancel, btReconnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because requesting a window feature after content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ead_mqttstatusalert_activity);
		((TextView) findViewById(R.id.tvAlertInfo)).setText(getIntent().getStringExtra("msg"));
		btCancel = (Button) findViewById(R.id.btCancel);
		btReconnect = (Button) findViewById(R.id.btReconnect);
		btCancel.setOnClickListener(this);
		btReconnect.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v == btReconnect) {
			Intent intent = new Intent(ApplicationUtils.getStartMqttInitReceiverName());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
		finish();
	}
}
