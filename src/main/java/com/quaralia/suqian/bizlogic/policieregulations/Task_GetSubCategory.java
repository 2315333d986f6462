/*
 * Fetches the child categories of a category number from the GetSubCategory web service and parses
 * them into CateModel objects. executeInSubThread reads catenum from params and sends it in a
 * paras XML to the address in the SQMobileService resource. On success it strips CDATA, takes the
 * CateList part and passes the parsed list to executeSuccess. Unlike the other tasks, it does not
 * call the superclass executeInSubThread.
 */
package com.quaralia.suqian.bizlogic.policieregulations;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;
import java.util.Map;

/**
 * 获取栏目信息列表
 */
public class Task_GetSubCategory extends EpointWSTask {

	public Task_GetSubCategory(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		String method = "GetSubCategory";
		String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileService);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		// The key here is the lowercase catenum, while Task_GetInfoList reads CateNum; the caller
		// must use this spelling or toString throws NullPointerException.
		String cateNum = params.get("catenum").toString();

		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><catenum>%s</catenum></paras>";
		ParasXml = String.format(ParasXml, TextUtils.htmlEncode(cateNum));

		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();

		List list = EpointBizTools.validateXMLWS(bs);
		boolean isSuccess = (Boolean) list.get(0);
		if (isSuccess) {
			bs = StringHelp.filterCDATA(bs);

			//得到CateList的XML字符串
			String InfoListXml = StringHelp.getXMLAttOut(bs, "CateList");

			//把InfoListXml数据转换成 结果集合
			List<CateModel> policieRegulationsModels = XMLUtil.DomAnalysisCommon(InfoListXml, CateModel.class);
			executeSuccess(policieRegulationsModels);
		} else {
			Context con = (Context) params.get("Context");
			if (con.getString(R.string.isshowdescription).equals("1")) {
				// The failure text is index 1 of the validateXMLWS result when isshowdescription
				// is 1.
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}

	}

}
