/*
 * Holds one application row parsed from the ItemList reply, with every field kept as text.
 */
package com.quaralia.fenxian.bizlogic.bsjd.model;

public class MyApplyListModel {
	public String TaskName;
	public String ProjectGuid;
	public String PviGuid;
	public String ApplyDate;
	public String Status;

}
