/*
 * Appends timestamped lines to errlog.txt in the app's private files directory; Task_UploadErrLog
 * reads the same file and deletes it after a successful upload.
 */
package com.quaralia.androidmobile.core.io;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;

import java.io.File;
import java.io.FileWriter;

/**
 * 错误日志，写入存储，由Task_UploadErrLog上传
 */
public class LogUtils {

	public static File getLogFile() {
		return new File(ApplicationUtils.getAppContext().getFilesDir(), "errlog.txt");
	}

	/**
	 * synchronized keeps lines from different threads from interleaving; write errors are only
	 * printed.
	 */
	public static synchronized void Log2Storage(String log) {
		try {
			FileWriter w = new FileWriter(getLogFile(), true);
			w.write(DateUtil.getCurrentTime() + " " + log + "\n");
			w.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
