/*
 * Checks on a background thread whether the server offers a different app version, and if so shows
 * an update dialog on the UI thread that starts an APK download when confirmed. The update
 * descriptor XML comes from a URL derived from the management service URL in params, choosing the
 * phone or pad file by device type. Params must hold a Context under "Context" as well as the
 * service URL, because the dialog and the downloader both use that Context later.
 */
package com.quaralia.androidmobile.v5.frame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quaralia.androidmobile.core.net.HttpUtil;
import com.quaralia.androidmobile.core.net.download.EpointDownloader;
import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.androidmobile.v5.common.EpointWSTask;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本升级
 */
public class Task_CheckUpdate extends EpointWSTask {

	public Task_CheckUpdate(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId, showDialog);
	}

	// 子线程中需要执行的功能
	@Override
	public void executeInSubThread(Map<String, Object> params) {
		// The parent's background work runs first, before the update check.
		super.executeInSubThread(params);
		final Context con = (Context) (params.get("Context"));
		String Epoint_MobileManager_URL = params.get(
				"Epoint_MobileManager_URL").toString();
		String filetype = "update_androidphone.xml";
		if (!ApplicationUtils.isPhone()) {
			filetype = "update_androidpad.xml";
		}
		// Replaces the WSDL path suffix of the service address with the update folder path, so
		// ".../services/MobileOaManage?wsdl" becomes
		// ".../mobileconfig/updateclient/update_androidphone.xml"; without that suffix the URL
		// stays unchanged.
		String remotexml = HttpUtil.get(Epoint_MobileManager_URL.replace(
				"services/MobileOaManage?wsdl", "mobileconfig/updateclient/"
						+ filetype),false);
		// A null reply ends the task with no dialog and no refresh.
		if (remotexml != null) {
			final String remoteversion = StringHelp.getXMLAtt(remotexml,
					"version");
			final String updatetitle = StringHelp.getXMLAtt(remotexml,
					"updatetitle");
			final String confirmtitle = StringHelp.getXMLAtt(remotexml,
					"confirmtitle");
			final String must = StringHelp.getXMLAtt(remotexml, "must");
			final String updateurl = StringHelp.getXMLAtt(remotexml,
					"updateurl");
			final String updateinfo = StringHelp.getXMLAtt(remotexml,
					"updateinfo");
			// 如果服务端版本变了，不相等，这就新的版本搞回来，不能大于，要全等
			if (!remoteversion.equals(PhoneHelp
					.getVersionName(ApplicationUtils.getAppContext()))) {
				// The dialog must be built on the UI thread, so it is posted to the task's
				// handler; the final locals carry the parsed values into the Runnable.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A "must" value of "1" drops the cancel button and blocks dismissal; any
						// other value, including an empty one, allows cancelling.
						AlertDialog ad= new AlertDialog.Builder(con)
						        .setTitle(updatetitle)
						        .setMessage(updateinfo)
						        .setPositiveButton(confirmtitle,
						                new DialogInterface.OnClickListener() {

							                @Override
							                public void onClick(
							                        DialogInterface dialog,
							                        int which) {
								                Map<String, Object> fileMap = new HashMap<String, Object>();
								                fileMap.put("FileName", "app_V"
								                        + remoteversion
								                        + ".apk");
								                fileMap.put("FolderGuid",
								                        "updateclient");
								                fileMap.put("FileUrl", updateurl);
								                fileMap.put("isBigFile", "0");
								                fileMap.put("FromTitle", "");
								                fileMap.put("FromType", "更新");
								                // The path is the attachment storage root +
								                // "/updateclient/app_V<version>.apk", built from the
								                // same map entries that the downloader receives.
								                String path = ApplicationUtils
								                        .getAttachStoragePath()
								                        + "/"
								                        + fileMap.get(
								                                "FolderGuid")
								                                .toString()
								                        + "/"
								                        + fileMap
								                                .get("FileName")
								                                .toString();
								                fileMap.put("FilePath", path);
								                 // 真正启动下载
								                EpointDownloader downloader = new EpointDownloader(
								                        con, fileMap);
								                downloader.start();

							                }
						                }).setNegativeButton(must.equals("1") ? null : "取消", null)// 强制更新不可取消
						        .setCancelable(!must.equals("1"))
						        .create();
						ad.show();
					}
				});
			} else {
				// When the versions match, an empty refresh is posted so the caller still learns
				// that the check finished.
				postRefresh("");
			}
		}
	}
}
