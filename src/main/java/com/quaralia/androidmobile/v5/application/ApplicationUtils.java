/*
 * Keeps the application Context in a static field for code that has no Context of its own, and
 * derives from it the screen class, broadcast action names, the attachment folder and the
 * parameter map that tasks read. setAppContext must run before the methods that use the stored
 * context.
 */
package com.quaralia.androidmobile.v5.application;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.HashMap;

/**
 * 应用级的公共信息
 */
public class ApplicationUtils {
	private static Context appContext;

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static Context getAppContext() {
		return appContext;
	}

	// 小于600dp的屏幕视为手机
	public static boolean isPhone() {
		// smallestScreenWidthDp is the shorter screen side in dp, e.g. 360 counts as a phone and
		// 600 does not.
		return appContext.getResources().getConfiguration().smallestScreenWidthDp < 600;
	}

	// task通用参数
	public static HashMap<String, Object> getPassMap(Context context) {
		// These keys are the ones the task classes read; the OA service URL comes from stored
		// configuration, the others from string resources.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Context", context);
		map.put("namespace", context.getString(R.string.Epoint_DNet_WS_NameSpace));
		map.put("validata", context.getString(R.string.Epoint_DNet_WS_ValidateData));
		map.put("Epoint_MobileOAWebService_URL", DBFrameUtil.getConfigValue("Epoint_MobileOAWebService_URL"));
		map.put("Epoint_MobileManager_URL", context.getString(R.string.Epoint_MobileManager_URL));
		return map;
	}

	public static String getCloseAppBroadcastReceiverName() {
		// Action names are prefixed with the package name, e.g. package x.y gives x.y.CloseApp.
		return appContext.getPackageName() + ".CloseApp";
	}

	public static String getMqttLostBroadcastReceiverName() {
		return appContext.getPackageName() + ".MqttLost";
	}

	public static String getStartMqttInitReceiverName() {
		return appContext.getPackageName() + ".StartMqttInit";
	}

	public static String getStopMqttServiceReceiver() {
		return appContext.getPackageName() + ".StopMqttService";
	}

	// 附件保存目录
	public static String getAttachStoragePath() {
		// Attachments go in an attach folder under the app-specific external files directory.
		return appContext.getExternalFilesDir(null) + "/attach";
	}
}
