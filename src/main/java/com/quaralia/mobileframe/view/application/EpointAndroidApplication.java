/*
 * Hands the application context to ApplicationUtils at startup, before any activity runs, and
 * holds a static fragment list shared across the process.
 */
package com.quaralia.mobileframe.view.application;

import android.app.Application;
import android.app.Fragment;

import com.quaralia.androidmobile.v5.application.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口
 */
public class EpointAndroidApplication extends Application {
	public static List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	public void onCreate() {
		super.onCreate();
		ApplicationUtils.setAppContext(this);
	}
}
