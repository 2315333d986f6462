/*
 * Fetches one page of the user's messages from the MI_GetMyMessageList web service and turns them
 * into MyMessageListModel objects. executeInSubThread reads credentials, paging values and a
 * keyword from params, builds the paras XML and logs it with the password masked. It strips CDATA
 * from the reply, then extracts the InfoList part and parses it into a list for executeSuccess. A
 * failure passes either the reply's Description or the generic failMessage to executeFailure, and
 * the superclass method runs afterwards.
 */
package com.quaralia.suqian.bizlogic.mymessage;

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

/**
 * 获得我的代办集合 第一步，生成WS对象 第二步，从集合中取得认证参数 第三步，生成需要WS参数XML 第四步，把参数加入webservice对象中 第五步，调用webservice对象，并返回webservice返回的内容 第六步，打印请求与返回内容 第七步，分析回来的XML
 */

public class Task_MI_GetMyMessageList extends EpointWSTask {
	public Task_MI_GetMyMessageList(EpointActivityBase5 eab, Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		//第一步，生成WS对象
		String method = "MI_GetMyMessageList";
		String WSURL = params.get("Epoint_MobileOAWebService_URL").toString();
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method, namespace);

		//第二步，从集合中取得认证参数
		String PassWord = params.get("PassWord").toString();
		String LoginID = params.get("LoginID").toString();
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		// KeyWord must be present too; an empty keyword still produces an empty
		// <KeyWord></KeyWord> element.
		String KeyWord = params.get("KeyWord").toString();

		//第三步，生成需要WS参数XML
		String xml = "";
		xml = xml + "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml = xml + "<paras>";
		xml = xml + "<LoginID>" + TextUtils.htmlEncode(LoginID) + "</LoginID>";
		xml = xml + "<PassWord>" + TextUtils.htmlEncode(PassWord) + "</PassWord>";
		// Unlike the other values, CurrentPageIndex and PageSize go into the XML without encoding,
		// so a page index of 2 and a size of 10 appear as
		// <CurrentPageIndex>2</CurrentPageIndex><PageSize>10</PageSize>.
		xml = xml + "<CurrentPageIndex>" + CurrentPageIndex + "</CurrentPageIndex>";
		xml = xml + "<PageSize>" + PageSize + "</PageSize>";
		xml = xml + "<KeyWord>" + TextUtils.htmlEncode(KeyWord) + "</KeyWord>";
		xml = xml + "</paras>";

		//第四步，把参数加入webservice对象中
		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);

		//第五步，调用webservice对象，并返回webservice返回的内容
		String bs = webservice.start();

		//第六步，打印请求与返回内容
		PrintHelp.printAll(method, xml.replace("<PassWord>" + TextUtils.htmlEncode(PassWord) + "</PassWord>", "<PassWord>******</PassWord>"), bs);

		//第七步，分析回来的XML
		//如果返回的数据有CDATA标记符，则需要用filterCDATA去掉
		if (bs != null) {
			bs = StringHelp.filterCDATA(bs);
		}

		//先看是否成功
		boolean isSuccess = ((Boolean) EpointBizTools.validateXMLWS(bs).get(0)).booleanValue();//如果返回false  那么直接到最下面一段去判断错误信息
		// On success, the InfoList part of the reply is taken with getXMLAttOut and parsed into
		// MyMessageListModel items, and executeSuccess receives that list rather than the raw
		// reply.
		if (isSuccess) {
			//得到InfoList的XML字符串
			String InfoListXml = StringHelp.getXMLAttOut(bs, "InfoList");

			//把InfoListXml数据转换成 结果集合
			List<MyMessageListModel> listtemp = XMLUtil.DomAnalysisCommon(InfoListXml, MyMessageListModel.class);//这里的MyMessageListModel.class是模板的类

			executeSuccess(listtemp);//Model类要求实现Serializable接口，否则无法传递给下个界面

		} else {
			Context con = (Context) params.get("Context");
			// The same choice as in the other tasks: 1 in isshowdescription shows the Description
			// text.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(StringHelp.getXMLAtt(bs, "Description"));
			} else {
				executeFailure(con.getString(R.string.failMessage));//这里的failMessage是在values中定义的................... 没有错误信息提示
			}

		}

		super.executeInSubThread(params);//这里上面子类的方法执行完  然后再要去上一层的executeInSubThread方法里执行
	}
}
