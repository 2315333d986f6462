/*
 * Asks the GetLine web service method for entries between a begin and an end value and returns
 * them as a list of LXModel. The begin and end come from the params entries my and de. On success
 * the reply's UserArea section is parsed with XMLUtil.DomAnalysisCommon before executeSuccess; a
 * failed validation goes to executeFailure.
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

public class Task_GetLine extends EpointWSTask {

	
	public Task_GetLine(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		
		
		String method = "GetLine";

		String WSURL =  ((Context)eab).getResources().getString(R.string.SQMobileSNDH);
		String namespace = params.get("namespace").toString();
		String validata  = params.get("validata").toString();
		
		String my = params.get("my").toString();
		String de = params.get("de").toString();
		String ParasXml = "<paras><begin>%s</begin><end>%s</end></paras>";
		// With my = A and de = B the request is <paras><begin>A</begin><end>B</end></paras>, so
		// swapping the two params swaps begin and end.
		ParasXml = String.format(ParasXml, my,de);
		
		WebServiceUtilDAL webservice;
		webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		

		String bs =webservice.start();
		
		List list = EpointBizTools.validateXMLWS(bs);
		// Index 0 of the validation list is the success flag and index 1 the message used by the
		// failure branch.
		boolean isSuccess = (Boolean) (list.get(0));
		if (isSuccess == true) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "UserArea");

			// The UserArea section extracted above is the input DomAnalysisCommon turns into
			// LXModel objects, and the parsed list is the success result.
			List<LXModel> temp = XMLUtil.DomAnalysisCommon(InfoListXml,LXModel.class);
			executeSuccess(temp);
		} else {
			Context con = (Context) (params.get("Context"));
			// Only the resource value "1" passes the server's message through; anything else sends
			// failMessage.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
		
		
	}
	
}
