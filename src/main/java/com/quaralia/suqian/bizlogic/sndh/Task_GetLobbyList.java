/*
 * Fetches the lobbies for a lobby ID from the GetLobbyList web service method and returns them as
 * a list of LobbyModel. The LobbyId params entry becomes the only paras element. On success the
 * reply's userArea section is parsed with XMLUtil.DomAnalysisCommon and passed to executeSuccess;
 * otherwise a message chosen by isshowdescription goes to executeFailure.
 */
package com.quaralia.suqian.bizlogic.sndh;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

public class Task_GetLobbyList extends EpointWSTask {

	public Task_GetLobbyList(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		
		
		String method = "GetLobbyList";

				String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileSNDH);
				String namespace = params.get("namespace").toString();
				String validata  = params.get("validata").toString();
				
				String lobbyId= params.get("LobbyId").toString();
				String ParasXml = "<paras><LobbyId>%s</LobbyId></paras>";
				// LobbyId 3 yields <paras><LobbyId>3</LobbyId></paras>; the params key is LobbyId,
				// spelled exactly so.
				ParasXml = String.format(ParasXml, lobbyId);
				
				WebServiceUtilDAL webservice;
				webservice = new WebServiceUtilDAL(WSURL, method, namespace);
				
				webservice.addProperty("ValidateData", validata);
				webservice.addProperty("ParasXml", ParasXml);
				

				String bs = webservice.start();

				List list = EpointBizTools.validateXMLWS(bs);
				// Index 0 is the success flag and index 1 the failure message.
				boolean isSuccess = (Boolean) (list.get(0));
				if (isSuccess == true) {
					String InfoListXml = StringHelp.getXMLAttOut(bs, "userArea");

					// The parsed list is the success result handed to the caller.
					List <LobbyModel> lobbies = XMLUtil.DomAnalysisCommon(InfoListXml, LobbyModel.class);
					executeSuccess(lobbies);
				} else {
					
					Context con = (Context) (params.get("Context"));
					// The value "1" shows the server message and any other value shows
					// failMessage.
					if (con.getString(R.string.isshowdescription).equals("1")) {
						executeFailure(list.get(1).toString());
					} else {
						executeFailure(con.getString(R.string.failMessage));
					}
				}
		
	}

}
