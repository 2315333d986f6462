/*
 * Uploads the error log that LogUtils appends to, with the device id and app version, to the
 * MI_UploadErrLog web method, and deletes the file only after the service accepts it, so a failed
 * upload keeps the lines for a later attempt.
 */
package com.quaralia.androidmobile.v5.frame;

import android.content.Context;

import com.quaralia.androidmobile.bizlogic.common.EpointBizTools;
import com.quaralia.androidmobile.core.io.LogUtils;
import com.quaralia.androidmobile.core.net.HttpUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.mobileframe.sqzszw.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

/**
 * 上传LogUtils记下的错误日志，成功后清空
 */
public class Task_UploadErrLog extends EpointWSTask {

	public Task_UploadErrLog(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
		super.executeInSubThread(params);
		File log = LogUtils.getLogFile();
		// With no log or an empty one the task ends without calling executeSuccess or
		// executeFailure, so refreshMain is not called.
		if (!log.exists() || log.length() == 0) {
			return;
		}
		Context con = (Context) params.get("Context");
		String content;
		try {
			// Reads the whole log into memory; readAll closes the file stream.
			content = new String(HttpUtil.readAll(new FileInputStream(log)), "UTF-8");
		} catch (Exception e) {
			return;
		}
		String ParasXml = "<paras><DeviceId>%s</DeviceId><Version>%s</Version><ErrLog><![CDATA[%s]]></ErrLog></paras>";
		ParasXml = String.format(ParasXml, PhoneHelp.getDeviceId(con), PhoneHelp.getVersionName(con), content);
		WebServiceUtilDAL webservice = new WebServiceUtilDAL(
				con.getString(R.string.SQMobileService), "MI_UploadErrLog", params.get("namespace").toString());
		webservice.addProperty("ValidateData", params.get("validata").toString());
		webservice.addProperty("ParasXml", ParasXml);
		List list = EpointBizTools.validateXMLWS(webservice.start());
		if ((Boolean) list.get(0)) {
			// The next LogUtils write creates the file again, since FileWriter in append mode
			// creates a missing file.
			log.delete();
			executeSuccess("");
		} else {
			executeFailure(list.get(1).toString());
		}
	}
}
