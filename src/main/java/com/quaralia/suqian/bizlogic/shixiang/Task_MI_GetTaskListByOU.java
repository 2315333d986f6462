/*
 * Loads one page of items belonging to one OUGuid from MI_GetTaskListByOU and returns them as
 * TaskListModel objects. The address, namespace and validata come from params, and the request
 * carries CurrentPageIndex, PageSize and OUGuid. The reply's notifyList section is parsed on
 * success; otherwise executeFailure gets the service text or the fixed failMessage. The superclass
 * method is called last.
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

public class Task_MI_GetTaskListByOU extends EpointWSTask{

	public Task_MI_GetTaskListByOU(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String method = "MI_GetTaskListByOU";
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		
		// All three paging and OU values must be present in params, because toString on a missing
		// entry throws NullPointerException.
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		String OUGuid = params.get("OUGuid").toString();
		
		String xml="";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<CurrentPageIndex>"+CurrentPageIndex+"</CurrentPageIndex>";
		xml += "<PageSize>"+PageSize+"</PageSize>";
		// For page 1, size 20 and an OUGuid of g, the body becomes
		// <paras><CurrentPageIndex>1</CurrentPageIndex><PageSize>20</PageSize><OUGuid>g</OUGuid></paras>.
		xml += "<OUGuid>"+OUGuid+"</OUGuid>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		
		PrintHelp.printAll(method,xml,bs);
		
		List<?> list=EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if(isSuccess){
			// This reply keeps its rows under notifyList, not the ItemList used by
			// Task_MI_GetTaskListByClass, even though both are parsed into TaskListModel.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "notifyList");
			List<TaskListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,TaskListModel.class);
			executeSuccess(listtemp);
		}
		else {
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
