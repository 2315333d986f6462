/*
 * Opens a mail by the MailGuid extra. onCreate adds the guid to the task params and starts the
 * nested task with a progress dialog. On a good result for that task id, refreshMain fills in
 * title, sender, recipients and time from XML attributes and renders the CDATA content as HTML.
 * The nested task calls the mail detail web method and reports either the raw XML or a failure
 * message.
 */
package com.quaralia.mobileframe.view.mail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮件详情：推送通知打开，按MailGuid取邮件并显示
 */
public class EAD_MailDetail_PhoneActivity extends EpointPhoneActivity5 {
	/**
	 * refreshMain compares against this id to pick this task's result out from others.
	 */
	private static int TaskId_GetMailDetail = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopbarTitle("邮件详情");
		addSubContentView(R.layout.maildetailview);

		HashMap<String, Object> params = getTaskParams();
		params.put("MailGuid", getIntent().getStringExtra("MailGuid"));
		new Task_MI_GetMailDetail(this, params, TaskId_GetMailDetail, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetMailDetail) {
			if (checkTaskMsg(obj)) {
				// This point is reached only after checkTaskMsg accepts the result.
				String bs = (String) getTaskData(obj);
				((TextView) findViewById(R.id.mail_detail_MailTitle)).setText(StringHelp.getXMLAtt(bs, "Title"));
				((TextView) findViewById(R.id.mail_detail_sendPersons)).setText(StringHelp.getXMLAtt(bs, "SendPerson"));
				((TextView) findViewById(R.id.mail_detail_receivePersons)).setText(StringHelp.getXMLAtt(bs, "ReceivePersons"));
				((TextView) findViewById(R.id.mail_detail_mailtime)).setText(StringHelp.getXMLAtt(bs, "SendTime"));
				((WebView) findViewById(R.id.mail_detail_webview)).loadDataWithBaseURL(null,
						StringHelp.getXMLInFilterCData(bs, "Content"), "text/html", "utf-8", null);
			}
		}
	}

	// 取邮件详情（OA地址），成功时返回原始XML
	static class Task_MI_GetMailDetail extends EpointWSTask {

		public Task_MI_GetMailDetail(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
			super(eab, params, TaskId, showDialog);
		}

		@Override
		public void executeInSubThread(Map<String, Object> params) {
			String method = "MI_GetMailDetail";
			// The URL, namespace, validata and Context entries must already be in params; the
			// activity adds only MailGuid.
			String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
			WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, params.get("namespace").toString());
			String xml = "<?xml version=\"1.0\" encoding=\"gb2312\" ?><paras>"
					+ "<MailGuid>" + TextUtils.htmlEncode(String.valueOf(params.get("MailGuid"))) + "</MailGuid></paras>";
			webservice.addProperty("ParasXml", xml);
			webservice.addProperty("ValidateData", params.get("validata").toString());
			String bs = webservice.start();
			List<?> list = EpointBizTools.validateXMLWS(bs);
			// As read here, element 0 of the validation list is the success flag and element 1 is
			// the server's description.
			if ((Boolean) list.get(0)) {
				executeSuccess(bs);
			} else {
				Context con = (Context) params.get("Context");
				// If the resource flag is "1", the server's own failure text is shown; any other
				// value shows the generic failMessage string.
				if (con.getString(R.string.isshowdescription).equals("1")) {
					executeFailure(list.get(1).toString());
				} else {
					executeFailure(con.getString(R.string.failMessage));
				}
			}
		}
	}
}
