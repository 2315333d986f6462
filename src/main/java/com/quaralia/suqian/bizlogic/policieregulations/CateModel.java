/*
 * Holds one category row, which Task_GetSubCategory builds through XMLUtil.DomAnalysisCommon;
 * toString lists all four fields on one bracketed line.
 */
package com.quaralia.suqian.bizlogic.policieregulations;

public class CateModel {
	 public  String CateName;
	 public  String CateNum;
	 public  String IsLeaf;
	 public  String CateComment;
	@Override
	public String toString() {
		return "CateModel [CateName=" + CateName + ", CateNum=" + CateNum + ", IsLeaf=" + IsLeaf + ", CateComment=" + CateComment + "]";
	}
	 
}
