/*
 * Submits a registration to the MI_Regist web service method: applicant type, login ID, real name,
 * password, phone and SFZ. Each value is read from params as text, HTML-escaped into the request
 * XML, and sent with ValidateData. On success the validated reply list itself goes to
 * executeSuccess. On failure its second item becomes the failure message.
 */
package com.quaralia.suqian.bizlogic.user;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_MI_Regist extends EpointWSTask {

	public Task_MI_Regist(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		//BEGIN_METHOD
		String method = "MI_Regist";
		// 参数
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL,method, namespace);
		// 方法接口拼接参数
		String APPLYERTYPE = params.get("APPLYERTYPE").toString();
		String LOGINID = params.get("LOGINID").toString();
		String TRUENAME = params.get("TRUENAME").toString();
		String PASSWORD = params.get("PASSWORD").toString();
		String PHONE = params.get("PHONE").toString();
		String SFZ = params.get("SFZ").toString();
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// 拼接服务参数
		xml += "<APPLYERTYPE>"+TextUtils.htmlEncode(APPLYERTYPE)+"</APPLYERTYPE>";
		xml += "<LOGINID>"+TextUtils.htmlEncode(LOGINID)+"</LOGINID>";
		xml += "<TRUENAME>"+TextUtils.htmlEncode(TRUENAME)+"</TRUENAME>";
		xml += "<PASSWORD>"+TextUtils.htmlEncode(PASSWORD)+"</PASSWORD>";
		xml += "<PHONE>"+TextUtils.htmlEncode(PHONE)+"</PHONE>";
		xml += "<SFZ>"+TextUtils.htmlEncode(SFZ)+"</SFZ>";
		//END_METHOD
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		// 服务方法
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list=EpointBizTools.validateXMLWS(bs);
		boolean isSuccess=(Boolean) list.get(0);
		if (isSuccess) {
			executeSuccess(list);
		}else {
			executeFailure(list.get(1).toString());
		}
		
		// The superclass step runs after either callback.
		super.executeInSubThread(params);
	}	

}
