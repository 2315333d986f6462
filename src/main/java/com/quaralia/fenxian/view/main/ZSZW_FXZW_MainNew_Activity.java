/*
 * Hosts the main screen: three tab labels swap one content fragment between the business,
 * convenience and YD fragments, and the top-bar right icon calls showMenu. The selected tab is
 * marked by disabling its label while the other two are enabled, so the selected label ignores
 * further taps. Startup also fires an error-log upload task and an update check. The back action
 * asks for confirmation, then broadcasts an app-close intent, clears isLogin and finishes.
 */
package com.quaralia.fenxian.view.main;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.androidmobile.v5.frame.Task_UploadErrLog;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.update.Task_CheckUpdate;

//主页Activity
public class ZSZW_FXZW_MainNew_Activity extends EpointPhoneActivity5 {

	/**
	 * Tab labels; their enabled state also serves as the selection marker.
	 */
	private TextView tvBS, tvBM, tvYD;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addSubContentView(R.layout.zszw_fxzw_mainnew_activity);
		setTopbarTitle("政务服务移动平台");
		getIvTopBarBack().setVisibility(View.GONE);
		getIvTopBarRight().setVisibility(View.VISIBLE);
		getIvTopBarRight().setImageResource(R.drawable.img_fxzw_main_menu);
		getIvTopBarRight().setOnClickListener(this);

		tvBS = (TextView) findViewById(R.id.fxzw_main_bs);
		tvBM = (TextView) findViewById(R.id.fxzw_main_bm);
		tvYD = (TextView) findViewById(R.id.fxzw_main_yd);

		tvBS.setOnClickListener(this);
		tvBM.setOnClickListener(this);
		tvYD.setOnClickListener(this);

		// The first tab is shown on start, its label disabled like a tapped one.
		tvBS.setEnabled(false);
		SwitchFragment(0);

		// Both background tasks are started after the first tab has been set up.
		new Task_UploadErrLog(this, getTaskParams(), 5555, false);
		new Task_CheckUpdate(this, getTaskParams(), 5556, false);

	}

	public void onClick(View v) {
		super.onClick(v);
		if (v == tvBS) {
			tvBS.setEnabled(false);
			tvBM.setEnabled(true);
			tvYD.setEnabled(true);
			SwitchFragment(0);
		} else if (v == tvBM) {
			tvBS.setEnabled(true);
			tvBM.setEnabled(false);
			tvYD.setEnabled(true);
			SwitchFragment(1);
		} else if (v == tvYD) {
			tvBS.setEnabled(true);
			tvBM.setEnabled(true);
			tvYD.setEnabled(false);
			SwitchFragment(2);
		} else if (v == getIvTopBarRight()) {
			showMenu(v);
		}
	}

	/**
	 * Builds a fresh fragment on every call and replaces whatever contentFragment holds, so tab
	 * contents are not kept between switches. Tabs 0 and 1 make the background and top bar
	 * transparent. Tab 2 uses the sndh color with a fixed top-bar color. Index 3 only shows the
	 * not-yet-open toast and returns without a transaction.
	 */
	public void SwitchFragment(int index) {
		Fragment fragment = null;
		if (index == 0) {
			fragment = new ZSZW_FXZW_BS_Fragment();
			setBackground(R.color.transparent);
			getLlTopBar().setBackgroundResource(R.color.transparent);
		} else if (index == 1) {
			fragment = new ZSZW_FXZW_BM_Fragment();
			setBackground(R.color.transparent);
			getLlTopBar().setBackgroundResource(R.color.transparent);
		} else if (index == 2) {
			fragment = new ZSZW_FXZW_YD_Fragment();
			setBackground(R.color.sndh);
			getLlTopBar().setBackgroundColor(Color.parseColor("#2F4288"));
		} else if (index == 3) {
			ToastUtil.toastWorning(this, "功能暂未开放，建设中...");
			return;
		}

		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// commit() schedules the replace rather than applying it on the spot.
		transaction.replace(R.id.contentFragment, fragment).commit();
	}

	@Override
	public void topbar_backAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								ApplicationUtils.getCloseAppBroadcastReceiverName());
						sendBroadcast(intent);

						// Clearing isLogin sends the next consultation tap in the business
						// fragment through the login screen.
						DBFrameUtil.setConfigValue("isLogin", "");
						ZSZW_FXZW_MainNew_Activity.this.finish();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

}
