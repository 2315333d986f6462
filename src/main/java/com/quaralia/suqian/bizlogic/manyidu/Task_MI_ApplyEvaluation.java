/*
 * Submits a satisfaction evaluation for one application flow to the web service. The flow number,
 * satisfaction value and comment from params are put into a gb2312 XML request and sent with the
 * validation data. The checked reply decides between executeSuccess and executeFailure.
 */
package com.quaralia.suqian.bizlogic.manyidu;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;

import java.util.List;
import java.util.Map;

public class Task_MI_ApplyEvaluation extends EpointWSTask
{

	public Task_MI_ApplyEvaluation(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog)
	{
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params)
	{
		String method = "MI_ApplyEvaluation";
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		// All three values are read with toString, so each key must be present in params.
		String Flowsn = params.get("Flowsn").toString();
		String Project_MYD = params.get("Project_MYD").toString();
		String PJ_Opnion = params.get("PJ_Opnion").toString();
		
		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		xml += "<Flowsn>" + Flowsn + "</Flowsn>";
		xml += "<Project_MYD>" + Project_MYD + "</Project_MYD>";
		// 评价意见为用户输入，需转义后写入XML
		xml += "<PJ_Opnion>" + TextUtils.htmlEncode(PJ_Opnion) + "</PJ_Opnion>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		
		PrintHelp.printAll(method, xml, bs);
		List<?> list = EpointBizTools.validateXMLWS(bs);
		// On success the raw response string itself, not a parsed model, goes to executeSuccess.
		// On failure the server's message at index 1 is always shown, with no resource flag check.
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess)
		{
			// 提交成功
			executeSuccess(bs);
		}
		else
		{
			// 提交失败
			executeFailure(list.get(1).toString());
		}
		super.executeInSubThread(params);
	}

}
