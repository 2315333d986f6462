/*
 * Fetches category records from the MI_GetTaskClass web service on a worker thread and returns
 * them as a list of TypeListModel. executeInSubThread wraps CategroyType in a small request XML
 * and sends it with the ValidateData value. It logs the request and reply through PrintHelp, then
 * either parses the TypeList section and calls executeSuccess, or calls executeFailure with a
 * message. The superclass method runs last on both paths.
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
import com.quaralia.suqian.bizlogic.shixiang.model.TypeListModel;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_MI_GetTaskClass extends EpointWSTask{

	public Task_MI_GetTaskClass(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	/**
	 * 获取事项分类数据
	 */
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// Each params value is read with toString, which throws NullPointerException when its key
		// is missing, so callers must supply CategroyType, namespace, validata and Context.
		String CategroyType = params.get("CategroyType").toString();
		String method = "MI_GetTaskClass";
		// The address comes from a string resource, not from params, and the cast means eab must
		// be a Context or a ClassCastException is thrown.
		String WSURL = ((Context)eab).getResources().getString(R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		String xml="";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// With CategroyType 2, the body after the gb2312 declaration reads
		// <paras><CategroyType>2</CategroyType></paras>.
		xml += "<CategroyType>"+CategroyType+"</CategroyType>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		
		PrintHelp.printAll(method,xml,bs);
		
		List<?> list=EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if(isSuccess){
			String InfoListXml = StringHelp.getXMLAttOut(bs, "TypeList");
			List<TypeListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml,TypeListModel.class);
			executeSuccess(listtemp);
		}
		else {
			Context con = (Context) params.get("Context");
			// If the isshowdescription resource is exactly 1, the service's own text from element
			// 1 is shown; any other value shows the fixed failMessage text.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
		super.executeInSubThread(params);
	}
}
