/*
 * Looks up task categories matching a keyword through the MI_GetTaskClass web service method and
 * returns them as TypeListModel objects. The request is a gb2312-declared paras XML with an empty
 * CategroyType and the HTML-encoded key. The reply is logged through PrintHelp.printAll,
 * validated, and its TypeList section parsed on success. Unlike Task_GetLine and similar tasks,
 * which call super.executeInSubThread first, this one calls it only after the result has been
 * reported.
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
import com.quaralia.suqian.bizlogic.shixiang.model.TypeListModel;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_MI_GetTaskClass extends EpointWSTask {
	public Task_MI_GetTaskClass(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// key must be present in params; toString on a missing entry throws NullPointerException
		// before any request is built.
		String key = params.get("key").toString();
		
		String method = "MI_GetTaskClass";
		String WSURL = ((Context)eab).getResources().getString(R.string.SQMobileSNDH);
		String namespace = params.get("namespace").toString();
		String validata  = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// CategroyType is always sent empty, so the key is the only filter.
		xml += "<CategroyType></CategroyType>";
		// htmlEncode escapes markup characters so the key stays element text; for example, a<b is
		// sent as a&lt;b.
		xml += "<key>" + TextUtils.htmlEncode(key) + "</key>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		String bs = webservice.start();
		// The method name, request XML and raw reply all go to PrintHelp.printAll before
		// validation.
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// Index 0 of the validation list is the success flag and index 1 the failure message.
		boolean isSuccess = (Boolean) (list.get(0));
		if (isSuccess == true) {
			String InfoListXml = StringHelp.getXMLAttOut(bs, "TypeList");
			List<TypeListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, TypeListModel.class);			
			executeSuccess(listtemp);
		}
		else
		{

			Context con = (Context)(params.get("Context"));
			// Only the resource value "1" shows the server message; otherwise failMessage is
			// shown.
			if (con.getString(R.string.isshowdescription).equals("1"))
			{
				executeFailure(list.get(1).toString());
			}
			else
			{
				executeFailure(con.getString(R.string.failMessage));
			}
		}	
		
		// Reached on both branches, after executeSuccess or executeFailure has run.
		super.executeInSubThread(params);
	}

}
