/*
 * Holds one window phone entry, name and number, parsed from the ItemList reply.
 */
package com.quaralia.suqian.bizlogic.windowsphone;

import java.io.Serializable;

/**
 * 窗口电话
 */
public class WindowsPhoneModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ItemName;//名称
	public String TELNUM;//号码
}
