/*
 * Asks the MI_WindowList_By_Lobbyid web service for the service windows of one lobby, together
 * with queue figures, and returns them in a single PDXZModel. executeInSubThread runs the
 * base-class step, then sends the LobbyID and qno params as the lobbyid and qno elements. On
 * success it copies WorkDate, WaitNum and WaitCount from the reply into the model and attaches the
 * parsed WindowList records as its list.
 */
package com.quaralia.fenxian.bizlogic.bsrs;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.fenxian.bizlogic.bsrs.model.PDXZModel;
import com.quaralia.fenxian.bizlogic.bsrs.model.WindowInfo;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

public class Task_MI_WindowList_By_Lobbyid  extends EpointWSTask{

	public Task_MI_WindowList_By_Lobbyid(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String method = "MI_WindowList_By_Lobbyid";
		String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		// The params key is LobbyID while the request element is lowercase lobbyid. Both LobbyID
		// and qno must be present, or toString throws NullPointerException.
		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\" ?>"+
				"<paras>"+
				"<lobbyid>"+params.get("LobbyID").toString()+"</lobbyid>"+
				"<qno>"+params.get("qno").toString()+"</qno>"+
				"</paras>";
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess= (Boolean) list.get(0);
		if(isSuccess){
			// The three scalar values are read straight from the reply as strings. The window
			// records are parsed separately and stored on the same object, so the caller receives
			// one combined result.
			PDXZModel pm = new  PDXZModel();
			pm.WorkDate = com.quaralia.androidmobile.core.string.StringHelp.getXMLAtt(bs, "WorkDate");
			pm.WaitNum = com.quaralia.androidmobile.core.string.StringHelp.getXMLAtt(bs, "WaitNum");
			pm.WaitCount = com.quaralia.androidmobile.core.string.StringHelp.getXMLAtt(bs, "WaitCount");
			String InfoListXml = com.quaralia.androidmobile.core.string.StringHelp.getXMLAttOut(bs, "WindowList");
			List<WindowInfo> windows = XMLUtil.DomAnalysisCommon(InfoListXml,WindowInfo.class);
			pm.list=windows;
			executeSuccess(pm);
		}else{
			Context con = (Context) params.get("Context");
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con
						.getString(R.string.failMessage));
			}
		}
	}

}
