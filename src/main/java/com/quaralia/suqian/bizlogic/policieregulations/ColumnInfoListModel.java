/*
 * Holds one information row, which Task_GetInfoList returns as a list.
 */
package com.quaralia.suqian.bizlogic.policieregulations;

public class ColumnInfoListModel {
	public String InfoID;
	public String HeadNewsAttachGuid;
	public String Title;
	public String InfoDate;
	public String IsAttach;
}
