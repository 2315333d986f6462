/*
 * Fetches the list of OU records from MI_GetTaskOUList and returns them as OuListModel objects. It
 * sends an empty parameter block, so it reads only the URL, namespace, validata and Context
 * entries from params. Success and failure are handled the same way as in the other tasks of this
 * package.
 */
package com.quaralia.suqian.bizlogic.shixiang;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.shixiang.model.OuListModel;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_MI_GetTaskOUList extends EpointWSTask{
	public Task_MI_GetTaskOUList(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String method = "MI_GetTaskOUList";
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		
		String xml="";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// paras is closed right after it is opened, so the request body has no parameters.
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		
		PrintHelp.printAll(method,xml,bs);
		
		List<?> list=EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if(isSuccess){
			// The notifyList tag name is the same as in Task_MI_GetTaskListByOU, but here the rows
			// are mapped onto OuListModel.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "notifyList");
			List<OuListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,OuListModel.class);
			executeSuccess(listtemp);
		}
		else {
			// The Context entry is read only on this failure path, so a missing entry surfaces
			// only when validation fails.
			Context con = (Context) params.get("Context");
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
		super.executeInSubThread(params);
	}
}
