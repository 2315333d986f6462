/*
 * HttpURLConnection helpers: a GET returning the body as UTF-8 text, a POST sending a file's raw
 * bytes, and readAll, which drains and closes any stream and is reused by the file, download and
 * SOAP classes.
 */
package com.quaralia.androidmobile.core.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 工具：GET 文本、POST 文件
 */
public class HttpUtil {

	/**
	 * GET 请求，返回文本；失败返回 null
	 */
	public static String get(String url, boolean useCache) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			// getHttpBackOrigion always passes false, asking for a fresh response.
			con.setUseCaches(useCache);
			// Any status other than 200, such as 204 or 404, returns null.
			if (con.getResponseCode() != 200) {
				return null;
			}
			return new String(readAll(con.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getHttpBackOrigion(String url) {
		return get(url, false);
	}

	/**
	 * 以请求体上传本地文件，返回服务端的应答文本；失败返回 ""
	 */
	public static String PostFileToService(String filePath, String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(60000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream os = con.getOutputStream();
			// The whole file is loaded into memory before sending.
			os.write(readAll(new FileInputStream(new File(filePath))));
			os.close();
			// The status is not checked here; an error status of 400 or above makes getInputStream
			// throw, which ends in the empty-string return.
			return new String(readAll(con.getInputStream()), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		// Copies up to 8 KB at a time into a growing buffer until read reports no more bytes.
		while ((n = is.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		// Closes the caller's stream, so it must not be reused afterwards.
		is.close();
		return bos.toByteArray();
	}
}
