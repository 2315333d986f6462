/*
 * Fetches the OU entries matching a keyword from the MI_GetTaskOUList web service method and
 * returns their OUName/OUGuid pairs as OuListModel objects. A gb2312-declared paras XML carries
 * only the HTML-encoded key. The reply is logged through PrintHelp.printAll, validated, and its
 * notifyList section parsed on success; a failed check sends a message to executeFailure. The base
 * executeInSubThread is invoked at the end, once either branch has reported.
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
import com.quaralia.suqian.bizlogic.shixiang.model.OuListModel;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_MI_GetTaskOUList extends EpointWSTask {

	public Task_MI_GetTaskOUList(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String method = "MI_GetTaskOUList";
		String WSURL = ((Context)eab).getResources().getString(R.string.SQMobileSNDH);
		// webservice 的命名空间
		String namespace = params.get("namespace").toString();
		// 接口的安全认证参数
		String validata  = params.get("validata").toString();
		// 创建WebServiceUtilDAL的实例
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);

		// key must be non-null in params, because it is converted with toString.
		String key = params.get("key").toString();
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// htmlEncode keeps the key as plain element text; for example, x>y is sent as x&gt;y.
		xml += "<key>" + TextUtils.htmlEncode(key) + "</key>";
		xml += "</paras>";
		
		// 参数集合
		webservice.addProperty("ParasXml", xml);
		// 参数1：验证接口用户编码，用于验证用户是否合法。
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// Index 0 of the validation list is the success flag and index 1 the message for the
		// failure branch.
		boolean isSuccess = (Boolean) (list.get(0));
		if (isSuccess == true) {
			// The OU list arrives in the notifyList section of the reply, not in UserArea.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "notifyList");
			List<OuListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, OuListModel.class);
			executeSuccess(listtemp);
		}
		else
		{
			Context con = (Context)(params.get("Context"));
			// Only the resource value "1" shows the server's message; any other value shows
			// failMessage.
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
