/*
 * Fetches one page of the user's applications from the web service and returns them as
 * ApplyListModel objects. Login ID, flow number, status and paging values from params go into a
 * gb2312 XML request. On success the ItemList block is parsed for executeSuccess; on failure a
 * resource flag decides whether the message comes from the server or from a generic resource.
 */
package com.quaralia.suqian.bizlogic.apply;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_MI_SerchMyApplyList extends EpointWSTask
{

	public Task_MI_SerchMyApplyList(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog)
	{
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params)
	{
		String method = "MI_SerchMyApplyList";
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		// Every param is read with toString, so all five of these keys plus the connection keys
		// must be present and non-null.
		String LoginID = params.get("LoginID").toString();
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		String FlowSN = params.get("FlowSN").toString();
		String Status = params.get("Status").toString();
		
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// 用户输入的内容需转义，避免破坏请求XML
		xml += "<FlowSN>" + TextUtils.htmlEncode(FlowSN) + "</FlowSN>";
		xml += "<Status>" + Status + "</Status>";
		xml += "<LoginID>" + TextUtils.htmlEncode(LoginID) + "</LoginID>";
		// Paging values are sent as given; with index 2 and size 10 the request carries
		// <CurrentPageIndex>2</CurrentPageIndex><PageSize>10</PageSize>.
		xml += "<CurrentPageIndex>" + CurrentPageIndex + "</CurrentPageIndex>";
		xml += "<PageSize>" + PageSize + "</PageSize>";
		xml += "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		List<ApplyListModel> listtemp;
		// Index 0 of the validation result is cast to Boolean as the success flag; index 1 holds
		// the failure text.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess)
		{
			// 查询成功
			String InfoListXml  = StringHelp.getXMLAttOut(bs, "ItemList");
			listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, ApplyListModel.class);
			executeSuccess(listtemp);
		}
		else
		{

			// 查询失败
			Context con = (Context) params.get("Context");
			            // Only the exact string "1" exposes the server text to the user.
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
