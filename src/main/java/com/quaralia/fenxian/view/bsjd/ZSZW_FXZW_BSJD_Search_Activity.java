/*
 * Collects a serial number, company name and mobile number, and requires at least one to be
 * non-blank. It then requests a project detail using the serial number alone. When that succeeds,
 * it opens the progress list screen with all three trimmed values as extras, which that screen
 * sends as its query filters. A reply under the login task id instead stores applicant fields
 * parsed from the returned string in config and opens the list screen.
 */
package com.quaralia.fenxian.view.bsjd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.fenxian.bizlogic.bsjd.Task_MI_GetProjectDetail_By_Flowsn;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;

import java.util.HashMap;

public class ZSZW_FXZW_BSJD_Search_Activity extends EpointPhoneActivity5 {
	private EditText etslh;
	private TextView tvzjcx;

	private EditText etQiyeName;
	private EditText etMobile;

	/**
	 * These ids only tell this screen's replies apart in refreshMain.
	 */
	private static int TaskId_Login = 1;
	private static int TaskId_GetProjectDetail = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopbarTitle("办事进度查询");
		addSubContentView(R.layout.zszw_fxzw_bsjd_search_activity);
		etslh = (EditText) findViewById(R.id.bsjd_slh);
		etQiyeName = (EditText) findViewById(R.id.etQiyeName);
		etMobile = (EditText) findViewById(R.id.etMobile);
		tvzjcx = (TextView) findViewById(R.id.bsjd_zjcx);
		tvzjcx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == tvzjcx) {
			// Each field is trimmed before its length is checked, so input that is only spaces
			// counts as empty. For example, "  " in all three fields shows the warning and sends
			// nothing.
			if(etslh.getText().toString().trim().length() == 0&&etQiyeName.getText().toString().trim().length() == 0&&etMobile.getText().toString().trim().length() == 0){
				ToastUtil.toastWorning(this, "至少输入一个条件");
			}else{
				HashMap<String, Object> params = getTaskParams();				
				// Only the serial number goes into the request; the company name and mobile are
				// read again after a successful reply.
				params.put("Flowsn", etslh.getText().toString());
				new Task_MI_GetProjectDetail_By_Flowsn(this, params,
						TaskId_GetProjectDetail, true);
			}
		}
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_Login) {
			if (checkTaskMsg(obj)) {
				String bs = (String) getTaskData(obj);
				// Login success depends only on whether the reply contains "True" anywhere.
				if (bs.contains("True")) {
					DBFrameUtil.setConfigValue("isLogin", "1");

					String applyType = StringHelp.getXMLAtt(bs, "applyertype");
					DBFrameUtil
							.setConfigValue(SQConfigKey.applyertype, applyType);
					DBFrameUtil.setConfigValue("displayname",
							StringHelp.getXMLAtt(bs, "truename"));
					DBFrameUtil.setConfigValue(SQConfigKey.phone,
							StringHelp.getXMLAtt(bs, "phone"));
					DBFrameUtil.setConfigValue(SQConfigKey.sfz,
							StringHelp.getXMLAtt(bs, "sfz"));

					ToastUtil.toastShort(this, "登录成功!");
					Intent intent = new Intent(this,
							ZSZW_FXZW_BSJD_List_Activity.class);
					startActivity(intent);
					// finish() takes the search screen off the back stack, so Back from the list
					// skips it.
					finish();
				} else {

					ToastUtil.toastShort(this, "登录失败!");
				}

			}
		}else if (taskId == TaskId_GetProjectDetail) {
			// The detail data itself is not read here; a successful reply only allows the list
			// screen to open with the three filters.
			if (checkTaskMsg(obj)) {
				 Intent intent = new Intent(this,
				 ZSZW_FXZW_BSJD_List_Activity.class);
				 intent.putExtra("Flowsn", etslh.getText().toString().trim());
				 intent.putExtra("comname",
						 etQiyeName.getText().toString().trim());
				 intent.putExtra("mobile",
						 etMobile.getText().toString().trim());
				 startActivity(intent);
			}
		}
	}
}
