/*
 * Sends a task name to the GetLobbyByTaskName web service method and reports the reply's userArea
 * text as a string. The URL comes from the SQMobileSNDH resource on the activity. Namespace,
 * validata, TaskName and, for failures, Context are read from params.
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

public class Task_GetLobbyByTaskName extends EpointWSTask{

	public Task_GetLobbyByTaskName(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		
		
		String method = "GetLobbyByTaskName";

				String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileSNDH);
				String namespace = params.get("namespace").toString();
				String validata  = params.get("validata").toString();
				
				String ParasXml = "<paras><taskname>%s</taskname></paras>";
				
				String TaskName= params.get("TaskName").toString();
				
				// The params key is TaskName but the element is taskname, so task name T yields
				// <paras><taskname>T</taskname></paras>.
				ParasXml = String.format(ParasXml, TaskName);
				
				WebServiceUtilDAL webservice;
				webservice = new WebServiceUtilDAL(WSURL, method, namespace);
				
				webservice.addProperty("ValidateData", validata);
				webservice.addProperty("ParasXml", ParasXml);
				

				String bs = webservice.start();
				
				
				List list = EpointBizTools.validateXMLWS(bs);
				// Index 0 of the validation list is the success flag and index 1 the message the
				// failure branch may show.
				boolean isSuccess = (Boolean) (list.get(0));
				if (isSuccess == true) {
					
					String lc = StringHelp.getXMLAtt(bs, "userArea");
					// The result is passed on as raw text, not parsed into models.
					executeSuccess(lc);
				}
				else {
					
					Context con = (Context) (params.get("Context"));
					// An isshowdescription value of "1" shows the server's text; otherwise the
					// generic failMessage resource is used.
					if (con.getString(R.string.isshowdescription).equals("1")) {
						executeFailure(list.get(1).toString());
					} else {
						executeFailure(con.getString(R.string.failMessage));
					}
				}
		
	}
}
