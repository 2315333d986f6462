/*
 * Sends one chat message through a web service call on the task's worker thread. It reads the
 * service URL and sender guid from the config store and takes namespace, validata, userguid and
 * msg from params. The three values are escaped into a small XML document, and the validation
 * result of the reply goes to postRefresh.
 */
package com.quaralia.mobileframe.view.eim;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.task.EpointTask5;

import java.util.Map;

/**
 * 发送即时消息：当前用户(userguid配置)发给params中的userguid
 */
public class Task_EIM_MessageSend extends EpointTask5 {

	public Task_EIM_MessageSend(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId) {
		super(eab, params, TaskId);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String url = DBFrameUtil.getConfigValue("Epoint_MobileOAWebService_URL");
		// Each of these keys must be present in params, or toString fails.
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String FromUserGuid = DBFrameUtil.getConfigValue("userguid");
		String ToUserGuid = params.get("userguid").toString();
		String Msg = params.get("msg").toString();
		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><FromUserGuid>%s</FromUserGuid><ToUserGuid>%s</ToUserGuid><Msg>%s</Msg></paras>";
		// htmlEncode escapes characters such as < and &, so "a<b" is sent as "a&lt;b" and cannot
		// break the XML structure.
		ParasXml = String.format(ParasXml, TextUtils.htmlEncode(FromUserGuid),
				TextUtils.htmlEncode(ToUserGuid), TextUtils.htmlEncode(Msg));
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,
				"EIM_MessageSend", namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		postRefresh(EpointBizTools.validateXMLWS(bs));
	}
}
