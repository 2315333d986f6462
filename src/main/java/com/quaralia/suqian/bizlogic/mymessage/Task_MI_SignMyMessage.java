/*
 * Sends one message's rowguid to the MI_SignMyMessage web service on a worker thread and reports
 * whether the call succeeded. executeInSubThread builds the same paras XML as the detail task,
 * posts it with the validation data and logs both the request and the reply. It hands the raw
 * reply to executeSuccess, or a failure text to executeFailure, before the superclass method runs.
 */
package com.quaralia.suqian.bizlogic.mymessage;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 功能：标记待办为已阅读
 */
public class Task_MI_SignMyMessage extends EpointWSTask {

	public Task_MI_SignMyMessage(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		//第一步，生成WS对象
		String method = "MI_SignMyMessage";
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);

		//第二步，从集合中取得参数
		String rowguid = params.get("rowguid").toString();

		//第三步，生成需要WS参数XML
		String xml = "";
		xml = xml + "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml = xml + "<paras>";
		xml = xml + "<rowguid>" + TextUtils.htmlEncode(rowguid) + "</rowguid>";
		xml = xml + "</paras>";

		//第四步，把参数加入webservice对象中
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		//第五步，调用webservice对象，并返回webservice返回的内容
		String bs = webservice.start();

		//第六步，打印请求与返回内容
		PrintHelp.printAll(method, xml, bs);

		//第七步，分析回来的XML
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = ((Boolean) list.get(0)).booleanValue();
		if (isSuccess) {
			executeSuccess(bs);
		} else {
			Context con = (Context) params.get("Context");
			if (con.getString(R.string.isshowdescription).equals("1")) {
				// The failure text comes from index 1 of the validateXMLWS result, not from
				// parsing the reply again.
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}

		super.executeInSubThread(params);
	}

}
