/*
 * Fetches the task type list from the MI_TaskTypeListV2 service and reports it as RMFWModel
 * objects. executeInSubThread runs the base step first. It then reads the service URL through the
 * Context in params, sends an empty paras document with the validation data, and checks the reply.
 * On success it parses the TaskTypeList element. On failure it reports the server's text or a
 * generic message, depending on a resource flag.
 */
package com.quaralia.fenxian.bizlogic.main;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.fenxian.bizlogic.main.model.RMFWModel;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

/**
 * 二级菜单
 * 
 *
 */
public class Task_MI_TaskTypeList extends EpointWSTask {

	public Task_MI_TaskTypeList(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	public void executeInSubThread(Map<String, Object> params) {
		// The base step runs before any request work, ahead of the network call.
		super.executeInSubThread(params);

		String method = "MI_TaskTypeListV2";
		// The "Context" entry is needed on every call because the URL is read through it, not only
		// on failure.
		String WSURL = ((Context) params.get("Context")).getResources()
				.getString(R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();

		// No filter values are sent, so every call asks for the same full list.
		String ParasXml = "<paras></paras>";

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		List list = EpointBizTools.validateXMLWS(bs);
		// Element 0 of the validation list is the success flag, and element 1 carries the server's
		// error text.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess == true) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "TaskTypeList");
			List<RMFWModel> taskTypes = XMLUtil
					.DomAnalysisCommon(InfoListXml, RMFWModel.class);
			executeSuccess(taskTypes);
		} else {
			Context con = (Context) params.get("Context");
			// A value of "1" in isshowdescription passes on the server's text; any other value
			// reports failMessage.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
	}

}
