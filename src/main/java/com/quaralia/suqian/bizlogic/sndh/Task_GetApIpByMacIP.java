/*
 * Calls the GetApIpByMacIP web service method with this device's MAC address and reports the
 * UserArea text of the reply. executeInSubThread reads the service URL from the SQMobileSNDH
 * string resource and takes namespace and validation data from params. It posts them with a
 * one-element paras XML and hands the outcome to executeSuccess or executeFailure.
 */
package com.quaralia.suqian.bizlogic.sndh;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

public class Task_GetApIpByMacIP extends EpointWSTask {

	
	public Task_GetApIpByMacIP(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		
		
		String method = "GetApIpByMacIP";

		String WSURL = ((Context) params.get("Context")).getString(R.string.SQMobileSNDH);
		String namespace = params.get("namespace").toString();
		String validata  = params.get("validata").toString();
		
		String MacIp = PhoneHelp.getMacAddress((Context) params.get("Context"));
		String ParasXml = "<paras><MacIp>%s</MacIp></paras>";
		// A MAC value M yields <paras><MacIp>M</MacIp></paras>.
		ParasXml = String.format(ParasXml, MacIp);
		
		WebServiceUtilDAL webservice;
		webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		

		String bs = webservice.start();
		
		
		List list = EpointBizTools.validateXMLWS(bs);
		// Element 0 of the validation list is the success flag; element 1 holds the server
		// message, which is read only on failure.
		boolean isSuccess = (Boolean) (list.get(0));
		if (isSuccess == true) {
			String ua = StringHelp.getXMLAtt(bs, "UserArea");
			executeSuccess(ua);
		} else {
			
			Context con = (Context) (params.get("Context"));
			// When the isshowdescription resource is "1" the server's message is shown; any other
			// value shows the generic failMessage resource.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
		
	
	}

	
	
}
