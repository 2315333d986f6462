/*
 * Sends a lobby name to the GetImageUrlByLobby web service method and reports the UserArea text of
 * the reply. The URL comes from the SQMobileSNDH resource through the task's activity. Namespace,
 * validation data, lobby name and a Context for failure messages come from params.
 */
package com.quaralia.suqian.bizlogic.sndh;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

public class Task_GetImageUrlByLobby extends EpointWSTask {

	public Task_GetImageUrlByLobby(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	
	
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// Required params are namespace, validata and lobbyname, plus Context on the failure path;
		// a null entry throws NullPointerException.
		super.executeInSubThread(params);
		
		
		String method = "GetImageUrlByLobby";

		String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileSNDH);
		String namespace = params.get("namespace").toString();
		String validata  = params.get("validata").toString();
		
		String lobbyname = params.get("lobbyname").toString();
		String ParasXml = "<paras><lobbyname>%s</lobbyname></paras>";
		// Lobby name L yields <paras><lobbyname>L</lobbyname></paras>, the only argument besides
		// ValidateData.
		ParasXml = String.format(ParasXml, lobbyname);
		
		WebServiceUtilDAL webservice;
		webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		

		String bs = webservice.start();
		
		
		List list = EpointBizTools.validateXMLWS(bs);
		// The success flag sits at index 0 of the validation list and the failure message at index
		// 1.
		boolean isSuccess = (Boolean) (list.get(0));
		if (isSuccess == true) {
			String result = StringHelp.getXMLAtt(bs, "UserArea");
			executeSuccess(result);
		} else {
			Context con = (Context) (params.get("Context"));
			// An isshowdescription value of "1" exposes the server text; other values fall back to
			// failMessage.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
		
		
	}

}
