/*
 * Edits three on/off settings kept in the config store as "1" or "0". Each switch image is a click
 * target. A click flips its stored value, and refresh() re-reads all three to redraw the images
 * and to show or hide the sound-and-shake block, so the screen matches the store after each
 * change.
 */
package com.quaralia.mobileframe.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

/**
 * 消息通知设置：通知、声音、震动三个开关，"1"为开；通知关闭时隐藏声音和震动
 */
public class EAD_NotificationSetting_Activity extends EpointPhoneActivity5 {
	private ImageView ivNoti;
	private ImageView ivSound;
	private ImageView ivShake;
	private LinearLayout llSSBlock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_notificationsetting_activity);
		setTopbarTitle("消息通知");

		ivNoti = (ImageView) findViewById(R.id.ivNoti);
		ivSound = (ImageView) findViewById(R.id.ivSound);
		ivShake = (ImageView) findViewById(R.id.ivShake);
		llSSBlock = (LinearLayout) findViewById(R.id.llSSBlock);
		ivNoti.setOnClickListener(this);
		ivSound.setOnClickListener(this);
		ivShake.setOnClickListener(this);
		refresh();
	}

	private void refresh() {
		// Any stored value other than "1" counts as off.
		boolean noti = DBFrameUtil.getConfigValue("messageNotification").equals("1");
		ivNoti.setImageResource(noti ? R.drawable.img_ios_switch_on_small : R.drawable.img_ios_switch_off_small);
		llSSBlock.setVisibility(noti ? View.VISIBLE : View.GONE);
		ivSound.setImageResource(DBFrameUtil.getConfigValue("messageNotificationVoice").equals("1")
				? R.drawable.img_ios_switch_on_small : R.drawable.img_ios_switch_off_small);
		ivShake.setImageResource(DBFrameUtil.getConfigValue("messageNotificationShake").equals("1")
				? R.drawable.img_ios_switch_on_small : R.drawable.img_ios_switch_off_small);
	}

	// 切换开关并存入配置
	private void toggle(String key) {
		// For example, "1" becomes "0", and anything else becomes "1".
		DBFrameUtil.setConfigValue(key, DBFrameUtil.getConfigValue(key).equals("1") ? "0" : "1");
		refresh();
	}

	@Override
	public void onClick(View v) {
		// Base click handling runs first; only the three switch images are handled here.
		super.onClick(v);
		if (v == ivNoti) {
			toggle("messageNotification");
		} else if (v == ivSound) {
			toggle("messageNotificationVoice");
		} else if (v == ivShake) {
			toggle("messageNotificationShake");
		}
	}
}
