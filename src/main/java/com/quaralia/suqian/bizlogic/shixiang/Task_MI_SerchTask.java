/*
 * Calls MI_SerchTask with a fixed search request and returns the matching items as TaskListModel
 * objects. Params supply only the address, namespace, validata and Context. The reply's ItemList
 * section is parsed on success, and the isshowdescription resource decides which failure text is
 * reported. The superclass method runs after either outcome.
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
import com.quaralia.suqian.bizlogic.shixiang.model.TaskListModel;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_MI_SerchTask extends EpointWSTask{
	public Task_MI_SerchTask(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String method = "MI_SerchTask";
		String WSURL =params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		
		String xml="";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// Paging and the task name are written directly into the XML, so every call asks for page
		// 1 with 10 rows for the same TaskName, and nothing in params changes them.
		xml += "<CurrentPageIndex>1</CurrentPageIndex>";
		xml += "<PageSize>10</PageSize>";
		xml += "<TaskName>个人</TaskName>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		
		PrintHelp.printAll(method,xml,bs);
		
		List<?> list=EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if(isSuccess){
			// This uses the same ItemList tag and TaskListModel mapping as
			// Task_MI_GetTaskListByClass, so both results can be handled by the same list code.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "ItemList");
			List<TaskListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,TaskListModel.class);
			executeSuccess(listtemp);
		}
		else {
			// Like the other tasks, the message Context is taken from params rather than from eab.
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
