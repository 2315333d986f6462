/*
 * Lets the user set notification preferences and a value stored under the config key user_queueno,
 * all kept as DBFrameUtil config values. onCreate finds the views and attaches listeners, then the
 * init methods copy the stored values into those views, so each visit shows the last saved state.
 * The button's label is its state: "确定" means the field is editable and the next click saves,
 * while "修改" means it is locked and the next click unlocks it. Saving starts the MQTT service
 * through SMP_MQTT_Service, stopping it first when the stored value differs from the client id.
 */
package com.quaralia.fenxian.view.bsrs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.mobileframe.mqtt.EpointMqttClient;
import com.quaralia.mobileframe.mqtt.SMP_MQTT_Service;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.zcw.togglebutton.ToggleButton;

public class ZSZW_FXZW_RemindSetting_Activity extends EpointPhoneActivity5 {

	private ToggleButton toggleVibrator;
	private ToggleButton toggleSound;
	private EditText etYourQno;
	private TextView qnoOk;
	private TextView tvRestToRemind;

	private Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addSubContentView(R.layout.fxzw_remind_setting_activity);
		setTopbarTitle("提醒设置");
		toggleVibrator = (ToggleButton) findViewById(R.id.toggleVibrator);
		toggleSound = (ToggleButton) findViewById(R.id.toggleSound);
		etYourQno = (EditText) findViewById(R.id.etYourQno);

		// Each toggle writes to config on every change, "1" for on and "0" for off, so there is no
		// separate save step.
		toggleVibrator.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					DBFrameUtil.setConfigValue("messageNotificationShake", "1");
				} else {
					DBFrameUtil.setConfigValue("messageNotificationShake", "0");
				}
			}
		});
		toggleSound.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					DBFrameUtil.setConfigValue("messageNotificationVoice", "1");
				} else {
					DBFrameUtil.setConfigValue("messageNotificationVoice", "0");
				}
			}
		});

		qnoOk = (TextView) findViewById(R.id.qnoOk);
		// The activity itself handles both clicks in onClick, which dispatches on view id.
		qnoOk.setOnClickListener(this);
		findViewById(R.id.rlRemindTime).setOnClickListener(this);

		// 剩余多少人提醒
		tvRestToRemind = (TextView) findViewById(R.id.tvRestToRemind);

		// Kept only so onStop can cancel any vibration still running.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// These run last because each one reads view fields assigned above.
		initVibrator();
		initSound();
		initRemind();
		initQnoEdit();
	}

	private void initVibrator() {
		String temp = DBFrameUtil.getConfigValue("messageNotificationShake");
		// Only the exact string "1" turns the toggle on; a null, empty or any other stored value
		// shows it off.
		if ("1".equals(temp)) {
			toggleVibrator.setToggleOn();
		} else {
			toggleVibrator.setToggleOff();
		}
	}

	private void initSound() {
		String temp = DBFrameUtil.getConfigValue("messageNotificationVoice");
		if ("1".equals(temp)) {
			toggleSound.setToggleOn();
		} else {
			toggleSound.setToggleOff();
		}
	}

	private void initRemind() {
		String restNumRemind = DBFrameUtil.getConfigValue("rest_num_remind");
		// With nothing stored, the text view keeps whatever text the layout gives it.
		if (!TextUtils.isEmpty(restNumRemind)) {
			tvRestToRemind.setText(restNumRemind);
		}
	}

	private void initQnoEdit() {
		String qno_user = DBFrameUtil.getConfigValue("user_queueno");
		// An empty stored value leaves the field editable with the save label; otherwise the
		// stored value is shown locked with the edit label.
		if (TextUtils.isEmpty(qno_user)) {
			qnoOk.setText("确定");
			etYourQno.setEnabled(true);
		} else {
			etYourQno.setText(qno_user);
			etYourQno.setEnabled(false);
			qnoOk.setText("修改");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.qnoOk:
			String qno = etYourQno.getText().toString();
			// The button text is the only thing that tells save from edit, so these labels must
			// match the ones set in initQnoEdit.
			if ("确定".equals(qnoOk.getText().toString())) {
				hideSoftInput(v);
				// Empty input is rejected with a toast and the field stays editable.
				if (TextUtils.isEmpty(qno)) {
					ToastUtil.toastShort(this, getString(R.string.num_cant_null));
					return;
				} else {
					etYourQno.setText(qno);
					etYourQno.setEnabled(false);
					qnoOk.setText("修改");
					
					//如果之前订阅的不是当前用户的queneno，则需要将之前的订阅关闭。并将当前的queneno保存并开启订阅。
					if(!DBFrameUtil.getConfigValue("user_queueno").equals("") &&
							!DBFrameUtil.getConfigValue("user_queueno").equals(EpointMqttClient.getInstance().getClientId())){
						SMP_MQTT_Service.stopMqttService(this);
					}
					
					DBFrameUtil.setConfigValue("user_queueno", qno);
					SMP_MQTT_Service.startMqttService(this);
					
				}
			} else {
				// Edit branch: unlocks the field and puts the cursor after the existing text, so
				// typing continues from the end.
				qnoOk.setText("确定");
				etYourQno.setEnabled(true);
				etYourQno.setSelection(qno.length());
			}
			break;
		case R.id.rlRemindTime:
			showList();// 设置系统提醒
			break;
		}
	}

	private void showList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String remindArray[] = getResources().getStringArray(R.array.remind_array);
		// The chosen string itself, not its index, is shown and stored, so initRemind can show it
		// again as it is.
		builder.setItems(remindArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tvRestToRemind.setText(remindArray[which]);
				DBFrameUtil.setConfigValue("rest_num_remind", remindArray[which]);
			}
		});
		AlertDialog dialog = builder.create();
		// Tapping outside closes the list without changing the stored value.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops any vibration when the screen leaves view; the vibrator was obtained in onCreate.
		vibrator.cancel();
	}

}
