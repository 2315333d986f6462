/*
 * Sends the user's feedback text and the stored loginid to the MI_QuestionFeedback web method,
 * then reports success with an empty payload or failure with the service's message.
 */
package com.quaralia.androidmobile.v5.frame;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

/**
 * 问题反馈：提交feedbackcontent
 */
public class Task_QuestionFeedback extends EpointWSTask {

	public Task_QuestionFeedback(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		Context con = (Context) params.get("Context");
		// The text goes inside CDATA so its markup characters reach the server as written;
		// WebServiceUtilDAL then escapes the whole paras string once more for the envelope.
		String ParasXml = "<paras><LoginID>%s</LoginID><Content><![CDATA[%s]]></Content></paras>";
		ParasXml = String.format(ParasXml, DBFrameUtil.getConfigValue("loginid"),
				params.get("feedbackcontent").toString());
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(
				con.getString(R.string.SQMobileService), "MI_QuestionFeedback", params.get("namespace").toString());
		webservice.addProperty("ValidateData", params.get("validata").toString());
		webservice.addProperty("ParasXml", ParasXml);
		// The first item of the list is read as the Boolean success flag and the second as the
		// failure message.
		List list = EpointBizTools.validateXMLWS(webservice.start());
		if ((Boolean) list.get(0)) {
			executeSuccess("");
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
