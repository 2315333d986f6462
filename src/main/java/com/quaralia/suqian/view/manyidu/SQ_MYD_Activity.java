/*
 * Shows the satisfaction home screen with two tappable panels and no back arrow. The first panel
 * opens the application list titled 我的申请 when SQ_Home_Activity reports a login, and otherwise
 * passes the same target class name and title to its login flow. The second panel has a click
 * listener but no branch of its own, so its clicks reach only the base class handler.
 */
package com.quaralia.suqian.view.manyidu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.view.apply.SQ_ApplyList_Activity;
import com.quaralia.suqian.view.main.SQ_Home_Activity;

/**
 * 满意度首页
 * 
 */
public class SQ_MYD_Activity extends EpointPhoneActivity5 {

	RelativeLayout myd1Layout, myd2Layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_main_manyidu_activity);
		getIvTopBarBack().setVisibility(View.GONE);

		myd1Layout = (RelativeLayout) findViewById(R.id.myd1Layout);
		myd2Layout = (RelativeLayout) findViewById(R.id.myd2Layout);
		// Both panels route to this activity's onClick, which tells them apart by reference.
		myd1Layout.setOnClickListener(this);
		myd2Layout.setOnClickListener(this);
	}

	@Override
	public void topbar_backAction() {
		// Finishing happens only on the positive button; the negative button has a null listener
		// and just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				SQ_MYD_Activity.this.finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	/**
	 * view click method
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		if (v == myd1Layout) {
			if (SQ_Home_Activity.isLogin()) {
				Intent intent = new Intent(this, SQ_ApplyList_Activity.class);
				intent.putExtra("viewtitle", "我的申请");
				startActivity(intent);
			} else {
				SQ_Home_Activity.gotoLoginView(this, SQ_ApplyList_Activity.class
						.getName(), "我的申请");
			}
		}

		// The base class still receives every click, including the one handled above.
		super.onClick(v);
	}

}
