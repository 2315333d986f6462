/*
 * Serializable holder that pairs an OUName with its OUGuid string.
 */
package com.quaralia.suqian.bizlogic.shixiang.model;

import java.io.Serializable;

public class OuListModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String OUName;
	public String OUGuid;

}
