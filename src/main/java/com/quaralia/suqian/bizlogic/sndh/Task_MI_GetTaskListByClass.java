/*
 * Pages through tasks matching a keyword via the MI_GetTaskListByClass web service method and
 * returns each page as TaskListModel objects. The page index, page size and HTML-encoded key are
 * packed into a gb2312-declared paras XML with an empty TypeID. The reply is logged with
 * PrintHelp.printAll, validated, and its ItemList section parsed. super.executeInSubThread runs
 * last, after the result is reported.
 */
package com.quaralia.suqian.bizlogic.sndh;

import android.content.Context;
import android.text.TextUtils;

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

public class Task_MI_GetTaskListByClass extends EpointWSTask {

	public Task_MI_GetTaskListByClass(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		
		
		String method = "MI_GetTaskListByClass";
		String WSURL =  ((Context)eab).getResources().getString(R.string.SQMobileSNDH);
		String namespace = params.get("namespace").toString();
		String validata  = params.get("validata").toString();
		WebServiceUtilDAL webservice=new WebServiceUtilDAL(WSURL, method, namespace);
		
		// CurrentPageIndex, PageSize and key must all be non-null in params, as each is converted
		// with toString.
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		
		String PageSize = params.get("PageSize").toString();
		String key = params.get("key").toString();
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<CurrentPageIndex>" + CurrentPageIndex + "</CurrentPageIndex>";
		// Index and size go in as their toString text without encoding, so values 1 and 10 give
		// <CurrentPageIndex>1</CurrentPageIndex><PageSize>10</PageSize>.
		xml += "<PageSize>" + PageSize + "</PageSize>";
		xml += "<TypeID></TypeID>";
		// Only the key is escaped: a&b becomes a&amp;b, so it cannot close the element early.
		xml += "<key>" + TextUtils.htmlEncode(key) + "</key>";
		xml += "</paras>";
		
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// The success flag is at index 0 and the failure message at index 1.
		boolean isSuccess = (Boolean) (list.get(0));
		if (isSuccess == true) {
			// Task rows are read from the ItemList section of the reply.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "ItemList");
			List<TaskListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, TaskListModel.class);
			executeSuccess(listtemp);
		}
		else
		{
			Context con = (Context)(params.get("Context"));
			// The value "1" exposes the server text; any other value sends failMessage.
			if (con.getString(R.string.isshowdescription).equals("1"))
			{
				executeFailure(list.get(1).toString());
			}
			else
			{
				executeFailure(con.getString(R.string.failMessage));
			}
		}	
		
		super.executeInSubThread(params);

	}

}
