/*
 * Holds one message row; Task_MI_GetMyMessageList hands a List of these to executeSuccess.
 */
package com.quaralia.suqian.bizlogic.mymessage;

import java.io.Serializable;

/**
 * 我的消息列表实体类
 */
public class MyMessageListModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Guid;
	public String Title;
	public String Date;
	public String Type;


}
