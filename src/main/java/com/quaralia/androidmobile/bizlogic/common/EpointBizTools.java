/*
 * Turns a raw web-service reply into a two-element list: element 0 is a Boolean success flag, and
 * element 1 is a message for the user that stays empty on success.
 */
package com.quaralia.androidmobile.bizlogic.common;

import com.quaralia.androidmobile.core.string.StringHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局性业务常用工具函数
 */
public class EpointBizTools {
	// ValidateXML
	public static List validateXMLWS(String obj) {
		String msg = "";
		boolean isQuestNormal = false;
		// A null reply gets the timeout message; otherwise Status inside ReturnInfo decides:
		// "True" succeeds, "False" appends the server's Description, and anything else gives a
		// generic failure.
		if (obj == null) {
			msg = "网络连接超时！";
		} else {
			String ReturnInfo = StringHelp.getXMLAtt(obj, "ReturnInfo");
			String Status = StringHelp.getXMLAtt(ReturnInfo, "Status");
			if ("True".equals(Status)) {
				isQuestNormal = true;
			} else {
				if ("False".equals(Status)) {
					String Description = StringHelp.getXMLAtt(ReturnInfo,
							"Description");
					msg = "数据请求异常:\n" + Description;
				} else {
					msg = "数据请求失败！";
				}
			}
		}
		List list = new ArrayList();
		list.add(isQuestNormal);
		list.add(msg);
		return list;
	}

}
