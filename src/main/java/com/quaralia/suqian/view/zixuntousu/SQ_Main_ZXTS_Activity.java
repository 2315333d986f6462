/*
 * Hub screen for consultations and complaints. Two entry rows open the submission forms, two rows
 * open the user's own lists, and a button dials the number shown in a text view. On every resume,
 * if the stored isLogin config value is "1", it requests the user's counts, and refreshMain writes
 * them into the two list labels. Each navigation first checks SQ_Home_Activity.isLogin(). When the
 * user is not logged in, it passes the target class name and title to gotoLoginView instead of
 * starting the screen.
 */
package com.quaralia.suqian.view.zixuntousu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.common.PhoneService;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.zixuntousu.Task_MI_GetMyConsultCount;
import com.quaralia.suqian.view.main.SQ_Home_Activity;

import java.util.HashMap;

public class SQ_Main_ZXTS_Activity extends EpointPhoneActivity5 {
	LinearLayout wyzxLayout;
	LinearLayout wytsLayout;
	RelativeLayout myzixunLayout;
	RelativeLayout mytousuLayout;
	TextView zixun_txt;
	TextView tousu_txt;

	Button callBtn;
	TextView phone_txt;

	/**
	 * The id handed to the count task and matched in refreshMain to pick the handler for that
	 * response.
	 */
	public static final int TaskId_GetCount = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_main_zixuntousu_activity);
		this.myzixunLayout = (RelativeLayout) findViewById(R.id.zixunLayout);
		this.mytousuLayout = (RelativeLayout) findViewById(R.id.tousuLayout);
		this.wyzxLayout = (LinearLayout) findViewById(R.id.wyzxLayout);
		this.wytsLayout = (LinearLayout) findViewById(R.id.wytsLayout);
		this.wyzxLayout.setOnClickListener(this);
		this.wytsLayout.setOnClickListener(this);
		this.myzixunLayout.setOnClickListener(this);
		this.mytousuLayout.setOnClickListener(this);

		this.zixun_txt = (TextView) findViewById(R.id.zixun_txt);
		this.tousu_txt = (TextView) findViewById(R.id.tousu_txt);

		this.callBtn = (Button) findViewById(R.id.callbtn);
		this.callBtn.setOnClickListener(this);

		this.phone_txt = (TextView) findViewById(R.id.linkphone_txt);

	}

	@Override
	protected void onResume() {
		// This checks the stored config flag directly rather than SQ_Home_Activity.isLogin().
		// Running on every resume refreshes the counts after the user returns from a form or list,
		// and the request is issued before super.onResume.
		if (DBFrameUtil.getConfigValue("isLogin").equals("1")) {
			getZXTSCount();
		}
		super.onResume();
	}

	/**
	 * The request is the base task params plus the stored loginid, with the dialog flag false. The
	 * response comes back to refreshMain under TaskId_GetCount.
	 */
	private void getZXTSCount() {
		HashMap<String, Object> params = getTaskParams();
		params.put("loginid", DBFrameUtil.getConfigValue("loginid"));
		Task_MI_GetMyConsultCount task = new Task_MI_GetMyConsultCount(this,
				params, TaskId_GetCount, false);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		switch (taskId) {
		case TaskId_GetCount:
			// Only a response accepted by checkTaskMsg touches the labels; otherwise they keep
			// whatever text they had before.
			if (checkTaskMsg(obj)) {
				// The task data is a string, and both counts are read from it as XML attributes.
				String bs = (String) getTaskData(obj);
				String TotalZXNumCount = StringHelp.getXMLAtt(bs,
						"TotalZXNumCount");
				String TotalTSNumCount = StringHelp.getXMLAtt(bs,
						"TotalTSNumCount");

				// A count of "0" shows the plain label; a count of "3" shows "我的投诉(3)".
				if (!TotalTSNumCount.equals("0")) {
					this.tousu_txt
							.setText("我的投诉(" + TotalTSNumCount + ")");
				} else {
					this.tousu_txt.setText("我的投诉");
				}
				if (!TotalZXNumCount.equals("0")) {
					this.zixun_txt.setText("我的咨询(" + TotalZXNumCount + ")");
				} else {
					this.zixun_txt.setText("我的咨询");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are matched by view identity. The two form entries also send an empty TaskGuid
		// with their title.
		if (v == wyzxLayout) {
			if (SQ_Home_Activity.isLogin()) {
				Intent intent = new Intent(this,
						SQ_ZiXun_Activity.class);
				intent.putExtra("viewtitle", "我要咨询");
				intent.putExtra("TaskGuid", "");
				startActivity(intent);
			} else {
				SQ_Home_Activity.gotoLoginView(this,
						SQ_ZiXun_Activity.class.getName(), "我要咨询");
			}
		} else if (v == wytsLayout) {
			if (SQ_Home_Activity.isLogin()) {
				Intent intent = new Intent(this,
						SQ_TouSu_Activity.class);
				intent.putExtra("viewtitle", "我要投诉");
				intent.putExtra("TaskGuid", "");
				startActivity(intent);
			} else {
				SQ_Home_Activity.gotoLoginView(this,
						SQ_TouSu_Activity.class.getName(), "我要投诉");
			}
		} else if (v == myzixunLayout) {
			gotoZXTSListView("我的咨询");
		} else if (v == mytousuLayout) {
			gotoZXTSListView("我的投诉");
		} else if (v == this.callBtn) {
			// Dials whatever text the linkphone view currently shows, trimmed; the number is held
			// nowhere else.
			PhoneService.call(this, "打电话", this.phone_txt.getText().toString()
					.trim());
		}
		// super.onClick runs after the local handling for every click, including clicks on views
		// not matched above.
		super.onClick(v);
	}

	/**
	 * Both "my" rows share one list screen. SQ_ZXTSList_Activity compares this title to "我的咨询" to
	 * choose the consulttype it requests, so the strings must match exactly.
	 */
	private void gotoZXTSListView(String title) {
		if (SQ_Home_Activity.isLogin()) {
			Intent intent = new Intent(this,
					SQ_ZXTSList_Activity.class);
			intent.putExtra("viewtitle", title);
			startActivity(intent);
		} else {
			SQ_Home_Activity.gotoLoginView(this,
					SQ_ZXTSList_Activity.class.getName(), title);
		}
	}
}
