/*
 * Builds a daily token "appKey|yyyyMMdd|hash", where MDUtil.authPassword hashes appKey, appSecret
 * and today's date joined together.
 */
package com.quaralia.suqian.bizlogic;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.androidmobile.core.tools.MDUtil;

import java.util.Date;

/**
 * 接口校验串
 */
public class EncryptUtil {

	// AppKey加当天的MD5签名
	public static String getToken(String appKey, String appSecret) {
		String day = DateUtil.convertDate(new Date(), "yyyyMMdd");
		return appKey + "|" + day + "|" + MDUtil.authPassword(appKey + appSecret + day);
	}
}
