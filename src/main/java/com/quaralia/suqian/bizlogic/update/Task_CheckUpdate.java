/*
 * Checks the server for a client build whose version differs from the installed one and offers it
 * in a download dialog. The descriptor URL is derived from the management web service URL. The
 * descriptor's info element is parsed into UpdateInfoModel, and only the first entry is used. No
 * response, empty info or no entries ends the task without a dialog.
 */
package com.quaralia.suqian.bizlogic.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.HttpUtil;
import com.quaralia.androidmobile.core.net.download.EpointDownloader;
import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.androidmobile.v5.common.EpointWSTask;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Task_CheckUpdate extends EpointWSTask{

	public Task_CheckUpdate(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}
	
	public void executeInSubThread(Map<String, Object> params) {
		// Unlike the other service tasks here, the superclass step runs before the work rather
		// than after it.
		super.executeInSubThread(params);
		final Context con=(Context) params.get("Context");
		String Epoint_MobileManager_URL=params.get("Epoint_MobileManager_URL").toString();
		String filetype="update_androidphone.xml";
		if (!ApplicationUtils.isPhone()) {
			filetype="update_androidpad.xml";
		}
		// The address comes from text replacement: a URL ending in services/MobileOaManage?wsdl
		// becomes one ending in mobileconfig/updateclient/update_androidphone.xml, or
		// update_androidpad.xml on tablets. Without that suffix the URL is left unchanged.
		String remotexml=HttpUtil.get(Epoint_MobileManager_URL.replace("services/MobileOaManage?wsdl", "mobileconfig/updateclient/"+filetype), false);
		if (remotexml!=null) {
			String raxml=StringHelp.getAttOut(remotexml, "info");
			if (!raxml.equals("")) {
				List<UpdateInfoModel> ulist=XMLUtil.DomAnalysis("<root>"+raxml+"</root>", UpdateInfoModel.class);
				if ((ulist!=null)&&(ulist.size()!=0)) {
					UpdateInfoModel m=ulist.get(0);
					final String remoteversion=m.version;
					final String updatetitle=m.updatetitle;
					final String confirmtitle=m.confirmtitle;
					final String updatetime=m.updatetime;
					final String must=m.must;
					final String updateurl=m.updateurl;
					// Literal backslash-n and backslash-t sequences in the descriptor become real
					// line breaks and tabs in the dialog text.
					final String updateinfo=m.updateinfo.replace("\\n", "\n").replace("\\t", "\t");
					// This is plain string inequality, so any difference in version name, older or
					// newer, triggers the prompt.
					if (!remoteversion.equals(PhoneHelp.getVersionName(ApplicationUtils.getAppContext()))) {
						// The dialog is built in a Runnable posted to the inherited handler, not
						// on this worker thread.
						handler.post(new Runnable() {
							public void run() {
								// When must is "1", the dialog gets no cancel label and cannot be
								// dismissed with back.
								AlertDialog ad=new AlertDialog.Builder(con)
										.setTitle(updatetitle)
										.setMessage(updateinfo)
										.setPositiveButton(confirmtitle, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												DBFrameUtil.setConfigValue(SQConfigKey.refresh, "1");
												Map<String, Object> fileMap = new HashMap<String, Object>();
												fileMap.put("FileName", "app_V"+remoteversion+".apk");
												fileMap.put("FolderGuid", "updateclient");
												fileMap.put("FileUrl", updateurl);
												fileMap.put("isBigFile", "0");
												fileMap.put("FromTitle", "");
												fileMap.put("FromType", "更新");
												// For version 2.1 the file goes to the attachment
												// storage path plus /updateclient/app_V2.1.apk.
												String path = ApplicationUtils.getAttachStoragePath() + "/" + 
														fileMap.get("FolderGuid").toString() + "/" + 
														fileMap.get("FileName").toString();
												fileMap.put("FilePath", path);
												new EpointDownloader(con, fileMap).start();
											}
										})
										.setNegativeButton(must.equals("1") ? null : "取消", null)// 强制更新不可取消
										.setCancelable(!must.equals("1"))
										.create();
								ad.show();
							}
						});
					}else {
						postRefresh("");
					}
				}
			}
		}
	}
	 


}
