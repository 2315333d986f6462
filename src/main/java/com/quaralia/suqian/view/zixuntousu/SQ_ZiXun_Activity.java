/*
 * Consultation submission form with the same flow as the complaint form, but with its own layout
 * and commit button id, and it sends consulttype "21". The name is prefilled from displayname.
 * checkData requires trimmed, non-empty detail text, and commit sends the fields through
 * Task_MI_ApplyConsult with a dialog. refreshMain toasts according to whether the returned string
 * contains "True".
 */
package com.quaralia.suqian.view.zixuntousu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.zixuntousu.Task_MI_ApplyConsult;

import java.util.HashMap;

public class SQ_ZiXun_Activity extends EpointPhoneActivity5 {

	EditText name_et;
	EditText title_et;
	EditText content_et;
	Button commitButton;

	public static final int TaskId_CommitData = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_wyzx_activity);
		this.name_et = (EditText) findViewById(R.id.name_txt);
		// The prefill happens right after the lookup. The name is only displayed and is not
		// included in the submitted params.
		this.name_et.setText(DBFrameUtil.getConfigValue("displayname"));
		this.title_et = (EditText) findViewById(R.id.title_txt);
		this.content_et = (EditText) findViewById(R.id.content_txt);
		this.commitButton = (Button) findViewById(R.id.wyzx_commitBtn);
		this.commitButton.setOnClickListener(this);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		switch (taskId) {
		case TaskId_CommitData:
			if (checkTaskMsg(obj)) {
				String data = (String) getTaskData(obj);
				// Any returned text containing "True" is treated as success. If checkTaskMsg
				// rejects the response, no toast appears at all.
				if (data.contains("True")) {
					ToastUtil.toastShort(this, "提交成功!");

				} else {
					ToastUtil.toastShort(this, "提交失败!");
				}
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		if (v == this.commitButton) {
			if (checkData()) {
				commit();
			}
		}
		super.onClick(v);
	}

	/**
	 * Whitespace-only detail text fails because it is trimmed before the emptiness test; the title
	 * may be left blank.
	 */
	private boolean checkData() {
		boolean result = true;

		if (TextUtils.isEmpty(this.content_et.getText().toString().trim())) {
			ToastUtil.toastShort(this, "详细内容不能为空!");
			result = false;
		}

		return result;
	}

	private void commit() {
		HashMap<String, Object> params = getTaskParams();
		params.put("soruce", "12");
		// "21" is what SQ_ZXTSList_Activity requests when its title is "我的咨询", so entries
		// submitted here appear in that list. askdate is the device's current time at the moment
		// of commit.
		params.put("consulttype", "21");
		params.put("askerloginid", DBFrameUtil.getConfigValue("loginid"));
		params.put("askdate", DateUtil.getCurrentTime());
		params.put("consulttitle", this.title_et.getText().toString().trim());
		params.put("question", this.content_et.getText().toString().trim());
		params.put("tousudx", "");
		Task_MI_ApplyConsult task = new Task_MI_ApplyConsult(this, params,
				TaskId_CommitData, true);
	}
}
