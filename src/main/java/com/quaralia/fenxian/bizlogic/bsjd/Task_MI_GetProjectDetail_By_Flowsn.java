/*
 * Looks up the project-detail URL for one flow serial number through the
 * MI_GetProjectDetail_By_Flowsn web service. executeInSubThread first runs the base-class step. It
 * then sends the Flowsn value inside a ParasXml document along with ValidateData. On success it
 * passes the ProjectUrl value from the reply to executeSuccess; otherwise it sends a failure
 * message to executeFailure.
 */
package com.quaralia.fenxian.bizlogic.bsjd;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

/**
 * 根据流水号获取项目详情地址
 */
public class Task_MI_GetProjectDetail_By_Flowsn extends EpointWSTask {

	public Task_MI_GetProjectDetail_By_Flowsn(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String Flowsn = params.get("Flowsn").toString();

		String method = "MI_GetProjectDetail_By_Flowsn";
		String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);

		String xml = "";
		xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml += "<paras>";
		// TextUtils.htmlEncode escapes characters such as < and &, so a serial number containing
		// them cannot break the paras document.
		xml += "<Flowsn>" + TextUtils.htmlEncode(Flowsn) + "</Flowsn>";
		xml += "</paras>";
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		List<?> list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			String url = com.quaralia.androidmobile.core.string.StringHelp.getXMLAtt(bs, "ProjectUrl");
			executeSuccess(url);
		} else {
			Context con = (Context) params.get("Context");
			// The server's message is shown only when isshowdescription is "1"; otherwise the
			// generic failMessage string is reported.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con
						.getString(R.string.failMessage));
			}
		}
	}

}
