/*
 * Copies files, opens a file in whichever installed app handles its MIME type, and turns a
 * throwable's stack trace into text.
 */
package com.quaralia.androidmobile.core.io;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.net.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 文件读写
 */
public class IOHelp {

	public static void copyFile(String from, String to) throws IOException {
		File target = new File(to);
		// Creates any missing parent directories; the target path must include a directory part.
		target.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(target);
		// The whole source is read into memory by HttpUtil.readAll, which also closes the input
		// stream.
		os.write(HttpUtil.readAll(new FileInputStream(from)));
		os.close();
	}

	// 用系统中能打开该类型的程序打开文件
	public static void doOpenFile(Context context, String path) {
		File file = new File(path);
		// Lower-casing lets upper-case extensions match the MIME map, e.g. Report.PDF gives pdf.
		String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName().toLowerCase());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		// NEW_TASK lets a non-Activity context, such as the application context, start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// Any launch failure, such as no app for the type, ends in this toast instead of an
			// exception.
			ToastUtil.toastShort(context, "没有可以打开该文件的程序");
		}
	}

	public static String throwException2String(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
