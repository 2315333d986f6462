/*
 * Requests one item's detail from MI_GetTaskDetail by TaskGuid, with the address taken from the
 * Epoint_MobileOAWebService_URL entry in params. Unlike the list tasks, it passes the whole reply
 * string to executeSuccess without parsing it, so the receiver has to pull out the fields itself.
 */
package com.quaralia.suqian.bizlogic.shixiang;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_MI_GetTaskDetail extends EpointWSTask{
	public Task_MI_GetTaskDetail(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String method = "MI_GetTaskDetail";
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		
		String TaskGuid = params.get("TaskGuid").toString();
		
		String xml="";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<TaskGuid>"+TaskGuid+"</TaskGuid>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		
		PrintHelp.printAll(method,xml,bs);
		
		List<?> list=EpointBizTools.validateXMLWS(bs);
		// validateXMLWS returns a list whose element 0 is cast to Boolean, and unboxing fails if
		// that element is null.
		boolean isSuccess = (Boolean) list.get(0);
		if(isSuccess){
			// bs is the complete raw response, including the parts validateXMLWS checked.
			executeSuccess(bs);
		}else {
			// The Context for messages comes from params, not from eab, so a missing Context entry
			// causes a NullPointerException only when the call fails.
			Context con = (Context) params.get("Context");
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
		// This runs after executeSuccess or executeFailure on both branches, so the superclass
		// step always follows the reported outcome.
		super.executeInSubThread(params);
	}
}
