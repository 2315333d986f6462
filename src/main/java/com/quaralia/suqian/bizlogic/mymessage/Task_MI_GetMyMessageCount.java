/*
 * Calls the MI_GetMyMessageCount web service on a worker thread with the user's login ID and
 * password, and reports the outcome. executeInSubThread builds a paras XML from the params map and
 * sends it with the validation data. It logs the exchange with the password masked. It then passes
 * the raw reply to executeSuccess, or a message to executeFailure, before it calls the superclass
 * method.
 */
package com.quaralia.suqian.bizlogic.mymessage;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.Map;

/**
 * 功能：获取待办任务总数
 */
public class Task_MI_GetMyMessageCount extends EpointWSTask {

	public Task_MI_GetMyMessageCount(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);

	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		//第一步，生成WS对象
		String method = "MI_GetMyMessageCount";
		// Every key read from params must be present, because a missing one makes toString throw
		// NullPointerException.
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);

		//第二步，从集合中取得认证参数
		String PassWord = params.get("PassWord").toString();
		String LoginID = params.get("LoginID").toString();

		//第三步，生成需要WS参数XML
		String xml = "";
		xml = xml + "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml = xml + "<paras>";
		xml = xml + "<LoginID>" + TextUtils.htmlEncode(LoginID) + "</LoginID>";
		// The log step masks this exact encoded text: password p&1 is written as
		// <PassWord>p&amp;1</PassWord>, which the replace turns into <PassWord>******</PassWord>.
		xml = xml + "<PassWord>" + TextUtils.htmlEncode(PassWord) + "</PassWord>";
		xml = xml + "</paras>";

		//第四步，把参数加入webservice对象中
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		//第五步，调用webservice对象，并返回webservice返回的内容
		String bs = webservice.start();

		//第六步，打印请求与返回内容
		PrintHelp.printAll(method, xml.replace("<PassWord>" + TextUtils.htmlEncode(PassWord) + "</PassWord>", "<PassWord>******</PassWord>"), bs);

		//第七步，分析回来的XML
		//去掉XML中的CDATA标记符
		if (bs != null) {
			bs = StringHelp.filterCDATA(bs);
		}
		boolean isSuccess = ((Boolean) EpointBizTools.validateXMLWS(bs).get(0)).booleanValue();
		if (isSuccess) {
			executeSuccess(bs);
		} else {
			Context con = (Context) params.get("Context");
			// A value of 1 in the isshowdescription resource sends the reply's Description text;
			// any other value sends the generic failMessage resource.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(StringHelp.getXMLAtt(bs, "Description"));
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}

		super.executeInSubThread(params);
	}

}
