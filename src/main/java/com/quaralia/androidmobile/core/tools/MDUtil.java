/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex characters, or an empty string on
 * failure.
 */
package com.quaralia.androidmobile.core.tools;

import java.security.MessageDigest;

/**
 * MD5
 */
public class MDUtil {

	// 32位小写MD5
	public static String authPassword(String str) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte x : b) {
				// Masking with 0xff turns byte -1 into 255, printed as ff.
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
