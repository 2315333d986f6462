/*
 * Shows the about page. It sets the top-bar title and a name line built from the app name, a
 * space, "V" and the installed version name.
 */
package com.quaralia.mobileframe.view.about;

import android.os.Bundle;
import android.widget.TextView;

import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

/**
 * 关于我们
 */
public class EAD_About_Activity extends EpointPhoneActivity5 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_about_activity);
		setTopbarTitle("关于我们");
		TextView tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText(getString(R.string.app_name) + " V" + PhoneHelp.getVersionName(this));
	}
}
