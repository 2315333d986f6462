/*
 * Asks the web service for the materials that can be submitted for one task and returns them as
 * MatericalDetailModel objects. executeInSubThread wraps TaskGuid in a gb2312 XML request and
 * sends it with the validation data. It then either parses the MatericalList block for
 * executeSuccess or reports a failure message chosen through the Context in params.
 */
package com.quaralia.suqian.bizlogic.apply;

import android.content.Context;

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

/**
 * 获取可以申报的材料
 * @type com.quaralia.suqian.bizlogic.apply.Task_MI_InitProject
 */
public class Task_MI_InitProject extends EpointWSTask
{
	
	public Task_MI_InitProject(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog)
	{
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params)
	{
		String method = "MI_InitProject";
		// Each lookup calls toString on the map value, so a missing key throws
		// NullPointerException before any request is made.
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String taskGuid = params.get("TaskGuid").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<TaskGuid>%s</TaskGuid>";
		xml += "</paras>";
		
		// The template holds a single %s; a TaskGuid of "abc" yields
		// <paras><TaskGuid>abc</TaskGuid></paras> after the declaration.
		xml = String.format(xml, taskGuid);
		
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		
		List<MatericalDetailModel> listtemp;
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess)
		{
			// 查询成功
			String matericalDetailListXml = StringHelp.getXMLAttOut(bs,
					"MatericalList");
			listtemp = XMLUtil.DomAnalysisCommon(matericalDetailListXml, MatericalDetailModel.class);
			executeSuccess(listtemp);
		}
		else
		{
			// 查询失败
			Context con = (Context) params.get("Context");
            // Only the exact string "1" in isshowdescription shows the server's own error text;
            // any other value shows the generic failMessage string.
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
