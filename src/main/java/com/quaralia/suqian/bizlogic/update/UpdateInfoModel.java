/*
 * Holds one update descriptor entry; Task_CheckUpdate treats must equal to "1" as a forced update.
 */
package com.quaralia.suqian.bizlogic.update;

public class UpdateInfoModel {
	public String version;
	public String updatetitle;
	public String confirmtitle;
	public String updateinfo;
	public String updatetime;
	public String must;
	public String updateurl;
}
