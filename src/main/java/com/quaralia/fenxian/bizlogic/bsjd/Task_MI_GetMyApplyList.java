/*
 * Requests one page of the user's applications from the MI_ProjectList web service and passes the
 * parsed rows to the task's success callback. The constructor only forwards to the EpointWSTask
 * base. executeInSubThread reads the caller's params map, escapes the filter and paging values
 * with escapeXml, wraps them in a ParasXml document and sends it with ValidateData. It then either
 * parses the ItemList element into MyApplyListModel objects or reports a failure message. The
 * params map must contain namespace, validata, CurrentPageIndex, PageSize, FlowSN, Status,
 * comname, mobile and, for failures, Context; a missing key throws NullPointerException at its
 * toString call.
 */
package com.quaralia.fenxian.bizlogic.bsjd;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.fenxian.bizlogic.bsjd.model.MyApplyListModel;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

/**
 * 我的申请列表
 */
public class Task_MI_GetMyApplyList extends EpointWSTask {

	public Task_MI_GetMyApplyList(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String method = "MI_ProjectList";
		// The service address is read from the activity's string resources, so eab must be a
		// Context.
		String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		String FlowSN = params.get("FlowSN").toString();
		String Status = params.get("Status").toString();
		String comname = params.get("comname").toString();
		String mobile = params.get("mobile").toString();
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<comname>" + escapeXml(comname) + "</comname>";
		xml += "<mobile>" + escapeXml(mobile) + "</mobile>";
		xml += "<FlowSN>" + escapeXml(FlowSN) + "</FlowSN>";
		xml += "<Status>" + escapeXml(Status) + "</Status>";
		xml += "<CurrentPageIndex>" + escapeXml(CurrentPageIndex) + "</CurrentPageIndex>";
		xml += "<PageSize>" + escapeXml(PageSize) + "</PageSize>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// Element 0 of the validation result is the success flag; element 1 holds the server's
		// message and is read only on failure.
		if ((Boolean) list.get(0)) {
			String InfoListXml = com.quaralia.androidmobile.core.string.StringHelp.getXMLAttOut(bs, "ItemList");
			List<MyApplyListModel> listtemp = XMLUtil.DomAnalysisCommon(
					InfoListXml, MyApplyListModel.class);
			executeSuccess(listtemp);
		} else {
			Context con = (Context) params.get("Context");
			// When the isshowdescription resource is "1" the server's own message is shown; any
			// other value gives the generic failMessage text.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con
						.getString(R.string.failMessage));
			}
		}
		super.executeInSubThread(params);
	}

	/**
	 * 转义参数值中的XML特殊字符
	 */
	private static String escapeXml(String value) {
		// & is replaced first, or the entities added by later replacements would be escaped again.
		// Example: "a<b&c" becomes "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

}
