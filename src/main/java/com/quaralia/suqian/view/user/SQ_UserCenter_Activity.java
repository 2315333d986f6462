/*
 * User center screen with a logout row and an about row. Logout only writes the config value
 * isLogin as "0" and shows a toast. onResume shows the logout row only when isLogin reads "1", so
 * the row stays visible after logout until the screen resumes again. The top bar back action asks
 * for confirmation before it finishes the screen.
 */
package com.quaralia.suqian.view.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.about.EAD_About_Activity;

public class SQ_UserCenter_Activity extends EpointPhoneActivity5 {

	RelativeLayout exitLayout;
	RelativeLayout aboutLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_main_usercenter_layout);
		getIvTopBarBack().setVisibility(View.GONE);
		exitLayout = (RelativeLayout) findViewById(R.id.exitLayout);
		exitLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DBFrameUtil.setConfigValue("isLogin", "0");
				ToastUtil.toastShort(SQ_UserCenter_Activity.this, "注销成功!");
			}
		});

		aboutLayout = (RelativeLayout) findViewById(R.id.aboutLayout);
		aboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(SQ_UserCenter_Activity.this, EAD_About_Activity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every return to this screen, so a login done on another screen shows the row
		// once the user comes back.
		if (DBFrameUtil.getConfigValue("isLogin").equals("1")) {
			exitLayout.setVisibility(View.VISIBLE);
		} else {
			exitLayout.setVisibility(View.GONE);
		}

		super.onResume();
	}

	@Override
	public void topbar_backAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SQ_UserCenter_Activity.this.finish();
			}
		});
		// A null listener makes the cancel button just close the dialog and keep the screen open.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
