/*
 * Calls the OA service's SSOLogin method with the login id, password and optional app_key, and on
 * success posts the string access_token= followed by the token from the reply. Unlike the other
 * tasks it posts plain strings rather than the executeSuccess list, and on failure it also shows
 * the message in a toast before posting it.
 */
package com.quaralia.androidmobile.v5.ssologin;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

/**
 * 单点登录：以登录名和MD5后的密码换取第三方应用的access_token
 */
public class Task_SSOLogin extends EpointWSTask {

	public Task_SSOLogin(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		// The URL is read from stored configuration directly, not from the params map.
		String url = DBFrameUtil.getConfigValue("Epoint_MobileOAWebService_URL");
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String LoginId = params.get("LoginId").toString();
		String Psw = params.get("Psw").toString();
		// app_key is optional and sent as an empty element when absent; the other keys must be
		// present.
		String app_key = params.get("app_key") == null ? "" : params.get(
				"app_key").toString();
		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><LoginId>%s</LoginId><Psw>%s</Psw><app_key>%s</app_key></paras>";
		// htmlEncode escapes &, <, > and quotes in each value, e.g. a&b becomes a&amp;b, before
		// WebServiceUtilDAL escapes the whole string again for the envelope.
		ParasXml = String.format(ParasXml, TextUtils.htmlEncode(LoginId),
				TextUtils.htmlEncode(Psw), TextUtils.htmlEncode(app_key));
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url, "SSOLogin",
				namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		// The raw reply is kept because the token is taken from it after validation.
		List list = EpointBizTools.validateXMLWS(bs);
		// 结果为字符串：成功时为"access_token=..."，界面按此截取token
		if ((Boolean) list.get(0)) {
			// A reply without the tag gives access_token= with nothing after it.
			postRefresh("access_token="
					+ StringHelp.getXMLAtt(bs, "access_token"));
		} else {
			final String msg = list.get(1).toString();
			// The toast is posted because this code runs on the worker thread.
			handler.post(new Runnable() {
				public void run() {
					ToastUtil.toastShort(eab.getContext(), msg);
				}
			});
			// The screen receives the bare failure message, so it tells success apart by the
			// access_token= prefix.
			postRefresh(msg);
		}
	}
}
