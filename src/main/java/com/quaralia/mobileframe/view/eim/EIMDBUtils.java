/*
 * Saves a value for each user in the config store, under a key made of a fixed prefix and the user
 * guid.
 */
package com.quaralia.mobileframe.view.eim;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;

/**
 * 即时消息的本地记录
 */
public class EIMDBUtils {

	// 记录与该用户会话的时间(yyyyMMddHHmmss)
	public static void setEIMHistroy(String userguid, String time) {
		DBFrameUtil.setConfigValue("EIMHistroy_" + userguid, time);
	}
}
