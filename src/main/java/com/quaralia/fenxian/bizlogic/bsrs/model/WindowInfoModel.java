/*
 * Plain holder of three public String fields, ItemValue, ItemLevCode and ImgUrl, with no behavior.
 */
package com.quaralia.fenxian.bizlogic.bsrs.model;

public class WindowInfoModel {
	public String ItemValue;
	public String ItemLevCode;
	public String ImgUrl;
}
