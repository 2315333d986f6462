/*
 * Reads app and device identifiers from the system, returning an empty string instead of null or
 * an exception when a value is unavailable.
 */
package com.quaralia.androidmobile.core.phoneutil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * 手机信息
 */
public class PhoneHelp {

	public static String getVersionName(Context context) {
		try {
			// Reads versionName from this app's own package info.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getMacAddress(Context context) {
		// A missing Wi-Fi service, connection info or address each yield an empty string.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}
}
