/*
 * Requests one item by InfoGuid from WebInfo_GetDetail and, on success, hands the screen the Info
 * element as an XML string, tags included, for it to read.
 */
package com.quaralia.androidmobile.v5.webinfo;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

/**
 * 信息详情：返回Info节点（标题、日期、正文），服务端同时记为已读
 */
public class WebInfo_GetDetail_Task extends EpointWSTask {

	public WebInfo_GetDetail_Task(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String url = DBFrameUtil.getConfigValue("Epoint_MobileOAWebService_URL");
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String InfoGuid = params.get("InfoGuid").toString();
		// The gb2312 declaration is only text inside the parameter; the envelope itself is sent as
		// UTF-8.
		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><InfoGuid>%s</InfoGuid></paras>";
		// htmlEncode escapes XML-special characters in the id before it goes into the element.
		ParasXml = String.format(ParasXml, TextUtils.htmlEncode(InfoGuid));
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,
				"WebInfo_GetDetail", namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		List list = EpointBizTools.validateXMLWS(bs);
		if ((Boolean) list.get(0)) {
			// A reply without an Info element gives an empty string as the payload, still reported
			// as success.
			executeSuccess(StringHelp.getXMLAttOut(bs, "Info"));
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
