/*
 * Reads and writes string settings in one private SharedPreferences file named FrameConfig,
 * reached through the context held by ApplicationUtils, so setAppContext must have run first.
 */
package com.quaralia.androidmobile.bizlogic.dbservice;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaralia.androidmobile.v5.application.ApplicationUtils;

/**
 * 配置项的读写，保存在应用的私有存储中
 */
public class DBFrameUtil {

	private static SharedPreferences config() {
		return ApplicationUtils.getAppContext().getSharedPreferences("FrameConfig", Context.MODE_PRIVATE);
	}

	// 没有的配置项返回""
	public static String getConfigValue(String key) {
		return config().getString(key, "");
	}

	public static void setConfigValue(String key, String value) {
		// commit writes synchronously, so a value saved here can be read right after.
		config().edit().putString(key, value).commit();
	}
}
