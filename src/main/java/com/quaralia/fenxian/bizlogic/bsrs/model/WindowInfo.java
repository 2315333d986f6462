/*
 * Holds one window's number, name, handle number and followed flag, and toString prints all four
 * fields.
 */
package com.quaralia.fenxian.bizlogic.bsrs.model;

public class WindowInfo {
	public String WindowNO;
	public String WindowName;
	public String HandleNO;
	public boolean isCollect;//是否已经关注
	@Override
	public String toString() {
		return "WindowInfo [WindowNO=" + WindowNO + ", WindowName="
				+ WindowName + ", HandleNO=" + HandleNO + ", isCollect="
				+ isCollect + "]";
	}
	
}
