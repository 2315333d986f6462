/*
 * Asks the MI_GetWindowPhone web service for one page of window phone entries in a lobby, filtered
 * by a keyword. executeInSubThread reads the paging, lobby and keyword values from params and
 * builds a paras document that declares gb2312. It sends that document with the validation data
 * and checks the reply through EpointBizTools. On success the ItemList element is parsed into
 * WindowsPhoneModel objects and handed to executeSuccess. Otherwise executeFailure gets either the
 * server's message or a generic one, chosen by a resource flag.
 */
package com.quaralia.fenxian.bizlogic.ckdh;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.tools.PrintHelp;
import com.quaralia.suqian.bizlogic.windowsphone.WindowsPhoneModel;

import java.util.List;
import java.util.Map;

public class Task_MI_GetWindowPhone extends EpointWSTask {

	public Task_MI_GetWindowPhone(EpointActivityBase5 eab,
			Map<String, Object> params, int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	public void executeInSubThread(Map<String, Object> params) {
		String method = "MI_GetWindowPhone";
		// The service URL comes from the SQMobileGXH resource, read through the activity rather
		// than the Context in params.
		String WSURL = ((Context) eab).getResources().getString(
				R.string.SQMobileGXH);
		String namespace = params.get("namespace").toString();
		String validata = params.get("validata").toString();
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL, method,
				namespace);
		// Each of these keys must be present and non-null, because toString on a missing entry
		// throws NullPointerException.
		String CurrentPageIndex = params.get("CurrentPageIndex").toString();
		String PageSize = params.get("PageSize").toString();
		String LobbyID = params.get("LobbyID").toString();
		String KEY = params.get("KEY").toString();

		String xml = "";
		xml = xml + "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
		xml = xml + "<paras>";
		xml = xml + "<CurrentPageIndex>" + CurrentPageIndex
				+ "</CurrentPageIndex>";
		xml = xml + "<PageSize>" + PageSize + "</PageSize>";
		xml = xml + "<LobbyID>" + LobbyID + "</LobbyID>";
		// Only the keyword goes through escapeXml, so a search for a<b is sent as
		// <KEY>a&lt;b</KEY>.
		xml = xml + "<KEY>" + escapeXml(KEY) + "</KEY>";
		xml = xml + "</paras>";

		webservice.addProperty("ParasXml", xml);
		webservice.addProperty("ValidateData", validata);
		String bs = webservice.start();
		PrintHelp.printAll(method, xml, bs);
		List list = EpointBizTools.validateXMLWS(bs);
		// Element 0 of the validation result is the success flag, and element 1 is read as error
		// text only on failure.
		boolean isSuccess = (Boolean) list.get(0);
		
		if (isSuccess) {
			// Cuts the ItemList element out of the reply and parses it into a list of
			// WindowsPhoneModel objects.
			String InfoListXml = StringHelp.getXMLAttOut(bs, "ItemList");
			List<WindowsPhoneModel> listtemp = XMLUtil.DomAnalysisCommon(
					InfoListXml, WindowsPhoneModel.class);
			executeSuccess(listtemp);
		} else {
			Context con = (Context) params.get("Context");
			// When isshowdescription is "1", the server's message is passed on; any other value
			// falls back to failMessage. This branch needs a Context under the "Context" key.
			if (con.getString(R.string.isshowdescription).equals("1")) {
				executeFailure(list.get(1).toString());
			} else {
				executeFailure(con.getString(R.string.failMessage));
			}
		}
		// The base step runs last, after success or failure has already been reported.
		super.executeInSubThread(params);
	}

	// 转义用户输入中的 XML 特殊字符
	private static String escapeXml(String value) {
		// The ampersand is replaced first so the entities added next are not escaped again: "a<b"
		// becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;");
	}

}
