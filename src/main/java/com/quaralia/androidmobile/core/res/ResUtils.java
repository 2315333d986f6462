/*
 * Looks up drawable resource ids by name in this app's package through one shared instance;
 * getIdentifier returns 0 when no drawable has that name.
 */
package com.quaralia.androidmobile.core.res;

import com.quaralia.androidmobile.v5.application.ApplicationUtils;

/**
 * 按名称取资源id
 */
public class ResUtils {
	private static ResUtils instance = new ResUtils();

	public static ResUtils getInstance() {
		return instance;
	}

	public int getDrawableInt(String name) {
		return ApplicationUtils.getAppContext().getResources().getIdentifier(name, "drawable",
				ApplicationUtils.getAppContext().getPackageName());
	}
}
