/*
 * Serializable holder for one task's TaskGuid, TaskName and OUName strings.
 */
package com.quaralia.suqian.bizlogic.shixiang.model;

import java.io.Serializable;

public class TaskListModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String TaskGuid;
	public String OUName;
	public String TaskName;

}
