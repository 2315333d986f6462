/*
 * Describes one attachment file: name, length, id and path.
 */
package com.quaralia.suqian.bizlogic.apply;

public class AttachInfoModel {
	public String FileName;
	public String length;
	public String attachId;
	public String path;
}
