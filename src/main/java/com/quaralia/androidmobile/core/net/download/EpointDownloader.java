/*
 * Downloads one attachment on a worker thread, then on the main thread opens it with IOHelp or
 * shows a failure toast. The caller's map supplies FileName for the start toast, FileUrl and
 * FilePath; the file is written in one piece, replacing any existing file at that path.
 */
package com.quaralia.androidmobile.core.net.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.core.net.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 附件下载：FileUrl下载到FilePath，完成后打开
 */
public class EpointDownloader {
	private Context context;
	private Map<String, Object> fileMap;
	/**
	 * Bound to the main looper so the completion step can show UI from the download thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public EpointDownloader(Context context, Map<String, Object> fileMap) {
		this.context = context;
		this.fileMap = fileMap;
	}

	public void start() {
		ToastUtil.toastShort(context, "开始下载" + fileMap.get("FileName"));
		new Thread(new Runnable() {
			public void run() {
				// Both FilePath and FileUrl must be present in the map; they are read inside the
				// worker thread.
				final String path = fileMap.get("FilePath").toString();
				final boolean ok = download(fileMap.get("FileUrl").toString(), path);
				handler.post(new Runnable() {
					public void run() {
						if (ok) {
							IOHelp.doOpenFile(context, path);
						} else {
							ToastUtil.toastShort(context, "下载失败");
						}
					}
				});
			}
		}, "EpointDownloader").start();
	}

	private static boolean download(String url, String path) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Only 200 counts as success; any other status writes no file.
			if (con.getResponseCode() != 200) {
				return false;
			}
			File file = new File(path);
			// Creates the target's missing parent directories before writing.
			file.getParentFile().mkdirs();
			FileOutputStream os = new FileOutputStream(file);
			os.write(HttpUtil.readAll(con.getInputStream()));
			os.close();
			return true;
		} catch (Exception e) {
			// Any exception, such as a bad URL or a write error, reports failure.
			return false;
		}
	}
}
