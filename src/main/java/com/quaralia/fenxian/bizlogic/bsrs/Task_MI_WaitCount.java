/*
 * Fetches the waiting-line list from the MI_WaitCount web service and delivers it as
 * LobbyBSRSModel objects. executeInSubThread runs the base-class step first, then sends an empty
 * paras document because the call takes no filters. On success it parses the WaitLineList element;
 * on failure it reports a failure text.
 */
package com.quaralia.fenxian.bizlogic.bsrs;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.fenxian.bizlogic.bsrs.model.LobbyBSRSModel;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

public class Task_MI_WaitCount  extends EpointWSTask{

	public Task_MI_WaitCount(EpointActivityBase5 eab, Map<String, Object> params, int TaskId,
			boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String method = "MI_WaitCount";
		String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		// No XML declaration or parameters are sent, so only namespace, validata and, on failure,
		// Context are read from params.
		String ParasXml = "<paras></paras>";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess= (Boolean) list.get(0);
		if(isSuccess){
			// The WaitLineList element is cut out of the raw reply before parsing, so other parts
			// of the reply are not used.
			String InfoListXml = com.quaralia.androidmobile.core.string.StringHelp.getXMLAttOut(bs, "WaitLineList");
			List<LobbyBSRSModel> lobbies = XMLUtil.DomAnalysisCommon(InfoListXml,LobbyBSRSModel.class);
			executeSuccess(lobbies);
		}else{
			Context con = (Context) params.get("Context");
			// Failure text follows the isshowdescription rule: "1" shows the server message, and
			// anything else shows the generic failMessage.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con
						.getString(R.string.failMessage));
			}
		}
	}

}
