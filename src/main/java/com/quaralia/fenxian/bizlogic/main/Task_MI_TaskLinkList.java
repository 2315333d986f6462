/*
 * Fetches a list of links from the MI_MainLinksV2 service and reports them as LINKModel objects.
 * executeInSubThread runs the base step first. It then sends an empty paras document with the
 * validation data and checks the reply. On success it parses the MainLinkList element. On failure
 * a resource flag decides whether the server's text or a generic message is reported.
 */
package com.quaralia.fenxian.bizlogic.main;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.fenxian.bizlogic.main.model.LINKModel;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

/**
 * 常用链接
 * 
 *
 */
public class Task_MI_TaskLinkList extends EpointWSTask {

	public Task_MI_TaskLinkList(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	public void executeInSubThread(Map<String, Object> params) {
		// The base step runs before the network call here, not after the result is reported.
		super.executeInSubThread(params);

		String method = "MI_MainLinksV2";
		// The URL is read through the Context in params, so the "Context" key must hold a Context
		// on every call, not only on failure.
		String WSURL = ((Context) params.get("Context")).getResources()
				.getString(R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();

		// The service takes no filter values, so the request carries an empty paras element.
		String ParasXml = "<paras></paras>";

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		List list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		// Element 0 of the validation list is the success flag, and element 1 holds the server's
		// error text.
		if (isSuccess == true) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "MainLinkList");
			List<LINKModel> links = XMLUtil
					.DomAnalysisCommon(InfoListXml, LINKModel.class);
			executeSuccess(links);
		} else {
			Context con = (Context) params.get("Context");
			// A value of "1" in isshowdescription passes on the server text; any other value
			// reports failMessage.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
	}

}
