/*
 * Holds one list record; XMLUtil fills each public String field from the child node with the same
 * name.
 */
package com.quaralia.androidmobile.bizlogic.webinfo.model;

/**
 * 信息列表实体
 */
public class InfoListModel {
	public String InfoGuid;
	public String txtTitle;
	public String PostDate;
	public String PostUserName;
	public String IsRead;
	public String HasAttach;
	public String FeedBackCount;
}
