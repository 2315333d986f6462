/*
 * Groups a work date, two waiting figures and a list of WindowInfo entries.
 */
package com.quaralia.fenxian.bizlogic.bsrs.model;

import java.util.ArrayList;
import java.util.List;

public class PDXZModel {

	public String WorkDate;
	public String WaitNum;
	public String WaitCount;
	/**
	 * Created empty along with the object, so entries can be added right away.
	 */
	public List<WindowInfo> list = new ArrayList<WindowInfo>();
	@Override
	public String toString() {
		return "PDXZModel [WorkDate=" + WorkDate + ", WaitNum=" + WaitNum
				+ ", list=" + list + "]";
	}
	
}
