/*
 * Complaint submission form. The name field is prefilled from the stored displayname. The commit
 * button runs checkData, which requires non-empty detail text, and commit then sends the fields
 * through Task_MI_ApplyConsult. The response returns to refreshMain, which toasts success when the
 * returned string contains "True" and failure otherwise.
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

public class SQ_TouSu_Activity extends EpointPhoneActivity5 {

	EditText name_et;
	EditText title_et;
	EditText content_et;
	Button commitButton;

	public static final int TaskId_CommitData = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_wyts_activity);
		this.name_et = (EditText) findViewById(R.id.name_txt);
		this.title_et = (EditText) findViewById(R.id.title_txt);
		this.content_et = (EditText) findViewById(R.id.content_txt);
		this.commitButton = (Button) findViewById(R.id.commitBtn);
		this.commitButton.setOnClickListener(this);
		this.name_et.setText(DBFrameUtil.getConfigValue("displayname"));
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		switch (taskId) {
		case TaskId_CommitData:
			if (checkTaskMsg(obj)) {
				String data = (String) getTaskData(obj);
				// This is a substring check, so any response text containing "True" counts as
				// success. A response that checkTaskMsg rejects produces neither toast here.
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
	 * Only the content field is required, and the title may be empty. The content is trimmed
	 * before the check, so whitespace-only text is rejected.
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
		// consulttype "31" is what SQ_ZXTSList_Activity requests for any title other than "我的咨询",
		// so complaints sent here appear in that list. The prefilled name is shown but never put
		// into the params.
		params.put("soruce", "12");
		params.put("consulttype", "31");
		params.put("askerloginid", DBFrameUtil.getConfigValue("loginid"));
		params.put("askdate", DateUtil.getCurrentTime());
		params.put("consulttitle", this.title_et.getText().toString().trim());
		params.put("question", this.content_et.getText().toString().trim());
		params.put("tousudx", "");
		// true here means a dialog is shown during submission, unlike the silent count query on
		// the hub screen.
		Task_MI_ApplyConsult task = new Task_MI_ApplyConsult(this, params,
				TaskId_CommitData, true);
	}
}
