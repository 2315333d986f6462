/*
 * Gets the list of service windows for a queue number from the MI_WindowList_By_Qno web service.
 * executeInSubThread runs the base-class step, then sends qno inside a paras document with
 * ValidateData. On success it parses the WindowList element into WindowInfo objects for
 * executeSuccess; otherwise it reports a failure message through executeFailure.
 */
package com.quaralia.fenxian.bizlogic.bsrs;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.fenxian.bizlogic.bsrs.model.WindowInfo;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

public class Task_MI_WindowList_By_Qno   extends EpointWSTask{

	public Task_MI_WindowList_By_Qno(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String method = "MI_WindowList_By_Qno";
		String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		// Only the qno param is sent. Unlike the lobby variant, this call returns the bare window
		// list without WorkDate or wait counts.
		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\" ?>"+
				"<paras>"+
				"<qno>"+params.get("qno").toString()+"</qno>"+
				"</paras>";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess= (Boolean) list.get(0);
		if(isSuccess){
			String InfoListXml = com.quaralia.androidmobile.core.string.StringHelp.getXMLAttOut(bs, "WindowList");
			List<WindowInfo> windows = XMLUtil.DomAnalysisCommon(InfoListXml,WindowInfo.class);
			executeSuccess(windows);
		}else{
			Context con = (Context) params.get("Context");
			// A value of "1" for isshowdescription exposes the server message; any other value
			// gives the generic failMessage.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con
						.getString(R.string.failMessage));
			}
		}
	}

}
