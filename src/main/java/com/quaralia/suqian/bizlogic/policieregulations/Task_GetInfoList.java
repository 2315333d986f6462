/*
 * Fetches one page of information items in a category from the GetInfoList web service and parses
 * them into ColumnInfoListModel objects. executeInSubThread runs the superclass method first. It
 * then reads the paging values, category, head-news flag and title from params, formats them into
 * the paras XML and sends it to the address in the SQMobileService resource. On success it strips
 * CDATA, takes the InfoList part and hands the parsed list to executeSuccess; otherwise
 * executeFailure gets a description or the generic message.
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
 * 栏下面的信息列表
 */
public class Task_GetInfoList extends EpointWSTask {

	public Task_GetInfoList(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);

	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		String method = "GetInfoList";
		String WSURL = ((Context) eab).getResources().getString(R.string.SQMobileService);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		String currentPageIndex = params.get("CurrentPageIndex").toString();
		String pageSize = params.get("PageSize").toString();
		String cateNum = params.get("CateNum").toString();

		String isHeadNews = params.get("IsHeadNews").toString();
		String title = params.get("Title").toString();

		String ParasXml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><paras>" + "<CurrentPageIndex>%s</CurrentPageIndex>" + "<PageSize>%s</PageSize>" + "<CateNum>%s</CateNum >" +

				"<IsHeadNews>%s</IsHeadNews>" + "<Title>%s</Title>" + "</paras>";

		// The five %s slots are filled in order, each value HTML-encoded; for example, page 1,
		// size 15, category 001, flag 0 and title a&b give <CurrentPageIndex>1</CurrentPageIndex>
		// through <Title>a&amp;b</Title>.
		ParasXml = String.format(ParasXml, TextUtils.htmlEncode(currentPageIndex), TextUtils.htmlEncode(pageSize), TextUtils.htmlEncode(cateNum), TextUtils.htmlEncode(isHeadNews), TextUtils.htmlEncode(title));
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);
		webservice.addProperty("ValidateData", validata);
		webservice.addProperty("ParasXml", ParasXml);
		String bs = webservice.start();

		List list = EpointBizTools.validateXMLWS(bs);
		if ((Boolean) list.get(0)) {
			// CDATA is removed only after validateXMLWS has judged the raw reply, so the success
			// check sees the unfiltered text.
			bs = StringHelp.filterCDATA(bs);
			String InfoListXml = StringHelp.getXMLAttOut(bs, "InfoList");
			//把InfoListXml数据转换成 结果集合
			List<ColumnInfoListModel> policieRegulationsModels = XMLUtil.DomAnalysisCommon(InfoListXml, ColumnInfoListModel.class);
			executeSuccess(policieRegulationsModels);
		} else {
			Context con = (Context) params.get("Context");
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));//这里的failMessage是在values中定义的................... 没有错误信息提示
			}
		}

	}

}
