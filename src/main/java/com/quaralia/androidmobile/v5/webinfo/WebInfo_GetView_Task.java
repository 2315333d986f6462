/*
 * Fetches one page of items in a category, filtered by keyword, from WebInfo_GetView and returns
 * them as InfoListModel objects. CurrentPageIndex, PageSize, KeyWord and CategoryGuid all come
 * from params and are required, and the screen receives the parsed list at index 2 of the success
 * result.
 */
package com.quaralia.androidmobile.v5.webinfo;

import android.text.TextUtils;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.bizlogic.webinfo.model.InfoListModel;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

/**
 * 某栏目下的信息列表（分页、按标题搜索）
 */
public class WebInfo_GetView_Task extends EpointWSTask {

	public WebInfo_GetView_Task(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String url = DBFrameUtil.getConfigValue("Epoint_MobileOAWebService_URL");
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		String KeyWord = params.get("KeyWord").toString();
		String CategoryGuid = params.get("CategoryGuid").toString();
		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras><CategoryGuid>%s</CategoryGuid><KeyWord>%s</KeyWord><CurrentPageIndex>%s</CurrentPageIndex><PageSize>%s</PageSize></paras>";
		// Text values are escaped with htmlEncode; page index and size are inserted as given, so
		// they are expected to be plain numbers.
		ParasXml = String.format(ParasXml, TextUtils.htmlEncode(CategoryGuid),
				TextUtils.htmlEncode(KeyWord), CurrentPageIndex, PageSize);
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(url,
				"WebInfo_GetView", namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();
		List list = EpointBizTools.validateXMLWS(bs);
		if ((Boolean) list.get(0)) {
			// Keeps the InfoList wrapper so XMLUtil treats it as the root and each child element
			// as one record.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "InfoList");
			// Unknown child nodes are ignored and missing ones leave fields null; an empty or
			// missing InfoList yields an empty list, which the screen still gets as a success.
			List<InfoListModel> listtemp = XMLUtil.DomAnalysisCommon(
					InfoListXml, InfoListModel.class);
			executeSuccess(listtemp);
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
