/*
 * Runs at app launch as a splash screen. It stores the web service URL from resources into config,
 * then either seeds the cached home-menu string (name-imageId entries joined by ';') and its index
 * list, or rebuilds them when the refresh flag is "1". It shows a phone or tablet background. On
 * Android below 4.0 it shows a blocking exit dialog. Otherwise it sets default notification
 * switches, starts the push service and, after two seconds, opens either the help screen or the
 * main screen and finishes itself.
 */
package com.quaralia.suqian.view.init;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.fenxian.view.main.ZSZW_FXZW_MainNew_Activity;
import com.quaralia.mobileframe.service.EAD_Main_Service;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.view.help.ZSZW_Help_Activity;

public class SQ_Init_Activity extends EpointPhoneActivity5 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String WSURL = getString(R.string.SQMobileService);
		DBFrameUtil.setConfigValue("Epoint_MobileOAWebService_URL", WSURL);
		
		// An empty mainstr means no menu has been cached yet. The loop pairs each name with the
		// drawable at the same index, giving "个人办事-<id>;企业办事-<id>;…" for all nine items and
		// "0;1;2;3;4;5;6;7;8;" for selectmainid.
		if(TextUtils.isEmpty(DBFrameUtil.getConfigValue(SQConfigKey.mainstr))){//第一次特殊处理
			int[] itemImageIds = {R.drawable.img_zszw_main_smbs, R.drawable.img_zszw_main_qybs,
					R.drawable.img_zszw_main_deptservice, R.drawable.img_zszw_main_wdsq, R.drawable.img_zszw_main_ckdh,
					R.drawable.img_zszw_main_zxxw, R.drawable.img_zszw_main_zxgk, R.drawable.img_zszw_main_zxts,
					R.drawable.img_zszw_main_sndh};
			String[] itemNames = {"个人办事", "企业办事", "部门服务",
					"我的办件", "窗口电话", "政策法规",
					"中心简介", "咨询投诉", "室内导航"};
			String temp = "";
			String tempids = "";
			for (int i = 0; i < itemNames.length; i++) {
				temp += itemNames[i] + "-" + itemImageIds[i]+";";//缓存成个人办事格式(一种已经定义的)
				tempids += i+";";
			}
			DBFrameUtil.setConfigValue(SQConfigKey.mainstr, temp);
			DBFrameUtil.setConfigValue(SQConfigKey.selectmainid, tempids);
		}else if(DBFrameUtil.getConfigValue(SQConfigKey.refresh).equals("1")){//需要刷新时，按已定义的名称和图标重建缓存
			// The flag is cleared first, so the rebuild runs once per request.
			DBFrameUtil.setConfigValue(SQConfigKey.refresh, "0");
			// Each cached "name-id" entry keeps its name, but its image id is replaced by the one
			// at the matching index of SQConfigKey.itemImageIds. Entries whose name matches none
			// of SQConfigKey.itemNames are dropped. selectmainid records the entry's position i in
			// the old cache, not the matched index j. For example, a cache of "企业办事-5;X-3;" keeps
			// only the first entry and yields "0;".
			String[] itemstrs = DBFrameUtil.getConfigValue(SQConfigKey.mainstr).split(";");//缓存成个人办事格式
			String mainstr = "";
			String selectmainid = "";
			for (int i = 0; i < itemstrs.length; i++) {
				String[] temps = itemstrs[i].split("-");
				String[] names = SQConfigKey.itemNames;
				for (int j = 0; j < names.length; j++) {
					int[] ids = SQConfigKey.itemImageIds;
					if(temps[0].equals(names[j])){
						mainstr += temps[0] + "-" + ids[j]+";";
						selectmainid += i+";";
					}
				}
			}
			DBFrameUtil.setConfigValue(SQConfigKey.mainstr, mainstr);
			DBFrameUtil.setConfigValue(SQConfigKey.selectmainid, selectmainid);
		}
		
		// ***********************************************************************
		// 手机与平板加载不同的首页
		// ***********************************************************************
		if (!ApplicationUtils.isPhone()) {
			// Tablets are locked to landscape and get a separate background image. Both branches
			// hide the top bar and inflate the same layout.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			getLlTopBar().setVisibility(View.GONE);
			addSubContentView(R.layout.ead_init_activity);

			ivImage = (ImageView) findViewById(R.id.ivInitBg);
			ivImage.setImageResource(R.drawable.img_init3_bg);
		} else {
			getLlTopBar().setVisibility(View.GONE);
			addSubContentView(R.layout.ead_init_activity);

			ivImage = (ImageView) findViewById(R.id.ivInitBg);
			ivImage.setImageResource(R.drawable.img_init_bg);
		}
		
		// API level 14 is Android 4.0. The dialog cannot be cancelled, so its only button, which
		// broadcasts the app-close action, is the one way out.
		if (android.os.Build.VERSION.SDK_INT < 14) {// 判断当前系统版本
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示").setIcon(R.drawable.ic_launcher).setMessage("您的系统版本过低，请升级到Android4.0以上进行使用！").setCancelable(false)
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sendBroadcast(new Intent(ApplicationUtils.getCloseAppBroadcastReceiverName()));
						}
					}).create().show();
		} else {
			String notificationEnable = DBFrameUtil.getConfigValue("messageNotification");// 消息通知开关
			// An empty switch is treated as first launch, and the notification, sound and
			// vibration switches all default to "1".
			if (notificationEnable.equals("")) {
				DBFrameUtil.setConfigValue("messageNotification", "1");
				DBFrameUtil.setConfigValue("messageNotificationVoice", "1");
				DBFrameUtil.setConfigValue("messageNotificationShake", "1");
			}
			EAD_Main_Service.startMqttService(this);// 启动消息推送服务

			// The Handler is created on the main thread, so the Runnable runs there after 2000 ms.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Phones that have not yet stored ShowViewPager="1" go to the help screen.
					// Tablets, and phones where it is already "1", go straight to the main screen.
					// Both paths finish this activity so Back does not return to the splash.
					if (ApplicationUtils.isPhone() && !DBFrameUtil.getConfigValue("ShowViewPager").equals("1")) {
						Intent intent = new Intent(SQ_Init_Activity.this, ZSZW_Help_Activity.class);
						startActivity(intent);
						SQ_Init_Activity.this.finish();
					} else {
						Intent intent = new Intent(getContext(), ZSZW_FXZW_MainNew_Activity.class);
						startActivity(intent);
						SQ_Init_Activity.this.finish();
					}
				}
			}, 2000);
		}
	}

	/**
	 * Assigned in both branches of onCreate before its image is set.
	 */
	ImageView ivImage;
}
