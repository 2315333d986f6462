/*
 * Loads one page of items for a type from MI_GetTaskListByClass and returns them as TaskListModel
 * objects. The address comes from the same string resource as Task_MI_GetTaskClass, and the
 * paging, type, categroytype and keyword values come from params. The reply's ItemList section is
 * parsed on success; on failure a message chosen by the isshowdescription flag goes to
 * executeFailure.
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

public class Task_MI_GetTaskListByClass extends EpointWSTask{

	public Task_MI_GetTaskListByClass(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String method = "MI_GetTaskListByClass";
		// eab must be a Context for this cast to succeed.
		String WSURL = ((Context)eab).getResources().getString(R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		
		// With CurrentPageIndex 2 and PageSize 10, the body holds
		// <CurrentPageIndex>2</CurrentPageIndex><PageSize>10</PageSize>; these values and TypeID
		// are placed in the XML exactly as given.
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		String TypeID = params.get("TypeID").toString();
		// 关键字为用户输入，转义后再拼入XML
		String KeyWord = params.get("KeyWord").toString()
				.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		// Both the params key and the element name are lowercase categroytype here, while
		// Task_MI_GetTaskClass uses CategroyType.
		String categroytype = params.get("categroytype").toString();
		
		String xml="";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<CurrentPageIndex>"+CurrentPageIndex+"</CurrentPageIndex>";
		xml += "<PageSize>"+PageSize+"</PageSize>";
		xml += "<TypeID>"+TypeID+"</TypeID>";
		xml += "<categroytype>"+categroytype+"</categroytype>";
		// KeyWord arrives escaped, with & replaced before < and > so their new entities are not
		// escaped again: a<b&c becomes a&lt;b&amp;c.
		xml += "<KeyWord>"+KeyWord+"</KeyWord>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		
		PrintHelp.printAll(method,xml,bs);
		
		List<?> list=EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if(isSuccess){
			// Only the ItemList section of the reply is handed to XMLUtil, which maps each entry
			// onto a TaskListModel.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "ItemList");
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
