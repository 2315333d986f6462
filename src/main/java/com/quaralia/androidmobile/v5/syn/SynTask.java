/*
 * Fetches server-side configuration from MI_SynConfig, copies each ConfigName and ConfigValue pair
 * into DBFrameUtil, then stores the reply's SynTime as dsTime.
 */
package com.quaralia.androidmobile.v5.syn;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.List;
import java.util.Map;

/**
 * 数据同步：取服务端的配置项（推送方式、推送服务器等）存入本地配置，同步时间存为dsTime
 */
public class SynTask extends EpointWSTask {

	/**
	 * Public, with public fields and an implicit public constructor, because XMLUtil creates and
	 * fills it by reflection.
	 */
	public static class ConfigModel {
		public String ConfigName;
		public String ConfigValue;
	}

	public SynTask(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		// Unlike the webinfo tasks, the service URL is taken from params rather than read from
		// stored configuration here.
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(
				params.get("Epoint_MobileOAWebService_URL").toString(), "MI_SynConfig", params.get("namespace").toString());
		webservice.addProperty("ValidateData", params.get("validata").toString());
		webservice.addProperty("ParasXml", "<paras></paras>");
		String xml = webservice.start();
		List list = EpointBizTools.validateXMLWS(xml);
		if ((Boolean) list.get(0)) {
			// getXMLAttOut keeps the ConfigList wrapper so XMLUtil sees it as the root and each
			// child as one ConfigModel; with no ConfigList the string is empty and no entries are
			// stored.
			List<ConfigModel> configs = XMLUtil.DomAnalysis(StringHelp.getXMLAttOut(xml, "ConfigList"), ConfigModel.class);
			for (ConfigModel m : configs) {
				// Existing keys are overwritten; keys absent from the reply keep their old values.
				DBFrameUtil.setConfigValue(m.ConfigName, m.ConfigValue);
			}
			// A reply without SynTime stores an empty dsTime.
			DBFrameUtil.setConfigValue("dsTime", StringHelp.getXMLAtt(xml, "SynTime"));
			executeSuccess("");
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
