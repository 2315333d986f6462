/*
 * Requests one page of entries for a given task type GUID and keyword from
 * MI_TaskList_By_TaskTypeGuid, and reports them as TaskListModel objects. executeInSubThread
 * builds a paras document that declares gb2312 from the params map. It sends that document with
 * the validation data, passes the request and reply to PrintHelp, and validates the answer. On
 * success it parses the TaskList element. On failure a resource flag picks the server's message or
 * a generic one, and the base step runs last in both cases.
 */
package com.quaralia.fenxian.bizlogic.main;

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

/**
 * 事项列表—根据guid查找
 * 
 * 
 */
public class Task_MI_TaskList_By_TaskTypeGuid extends EpointWSTask {

	public Task_MI_TaskList_By_TaskTypeGuid(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	public void executeInSubThread(Map<String, Object> params) {
		String method = "MI_TaskList_By_TaskTypeGuid";
		// The URL comes from the SQMobileGXH resource, read through the activity rather than the
		// Context in params.
		String WSURL = ((Context) eab).getResources().getString(
				R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		// These keys, like namespace and validata, must be present and non-null, because toString
		// on a missing entry throws NullPointerException.
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		String TaskTypeGuid = params.get("TaskTypeGuid").toString();
		String KeyWord = params.get("KeyWord").toString();

		String xml = "";
		xml = xml + "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml = xml + "<paras>";
		xml = xml + "<CurrentPageIndex>" + CurrentPageIndex
				+ "</CurrentPageIndex>";
		xml = xml + "<PageSize>" + PageSize + "</PageSize>";
		// XML allows the space before > in an end tag, so the element still closes correctly.
		xml = xml + "<TaskTypeGuid>" + TaskTypeGuid + "</TaskTypeGuid >";
		// KeyWord is sent under <Key> and is the only escaped value, so "a&b" goes out as a&amp;b.
		xml = xml + "<Key>" + escapeXml(KeyWord) + "</Key>";

		xml = xml + "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List list = EpointBizTools.validateXMLWS(bs);
		// Element 0 of the validation result is the success flag, and element 1 is the error text
		// used on failure.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "TaskList");
			List<TaskListModel> listtemp = XMLUtil.DomAnalysisCommon(
					InfoListXml, TaskListModel.class);
			executeSuccess(listtemp);
		} else {
			Context con = (Context) params.get("Context");
			// When isshowdescription is "1", the server's message is passed on; otherwise
			// failMessage is used. This branch needs a Context under "Context".
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
		// The base step runs only after success or failure has been reported.
		super.executeInSubThread(params);
	}

	// 转义用户输入中的 XML 特殊字符
	private static String escapeXml(String value) {
		// Replacing & first keeps the new entities intact: "x&y<z" becomes "x&amp;y&lt;z".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

}
