/*
 * Loads one information item's content from the GetInfoDetail web service, whose address comes
 * from the SQMobileService string resource rather than from params. executeInSubThread calls the
 * superclass method first, then sends the encoded InfoID. It logs the extracted UserArea part and
 * passes that part, not the whole reply, to executeSuccess. Failures go to executeFailure as in
 * the other tasks.
 */
package com.quaralia.suqian.bizlogic.policieregulations;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

/**
 * 获取信息内容
 */
public class Task_GetInfoDetail extends EpointWSTask {

	public Task_GetInfoDetail(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String method = "GetInfoDetail";
		// eab must be a Context for this cast, because the service URL is read from its resources.
		String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileService);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String infoID = params.get("InfoID").toString();

		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><InfoID>%s</InfoID ></paras>";
		// String.format fills the single %s, so an InfoID of 12 becomes <InfoID>12</InfoID >.
		ParasXml = String.format(ParasXml, TextUtils.htmlEncode(infoID));

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		List list = EpointBizTools.validateXMLWS(bs);
		// Unboxing list.get(0) requires index 0 of the validateXMLWS result to hold a Boolean.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			String infoDetailXml = StringHelp.getXMLAttOut(bs, "UserArea");
			Log.i("infoDetailXml", infoDetailXml);
			executeSuccess(infoDetailXml);
		} else {
			Context con = (Context) params.get("Context");
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}

	}

}
