/*
 * Holds shared constants: the icons and names of the main screen's functions, plus string keys.
 */
package com.quaralia.suqian.bizlogic.db;

import com.quaralia.mobileframe.sqzszw.R;

/**
 * itemImageIds and itemNames are parallel: index i of each describes the same function, so both
 * must keep the same nine-entry order.
 */
public class SQConfigKey
{

	// 主界面功能图标
	public static int[] itemImageIds = {R.drawable.img_zszw_main_smbs,
		R.drawable.img_zszw_main_qybs,
		R.drawable.img_zszw_main_deptservice,
		R.drawable.img_zszw_main_wdsq,
		R.drawable.img_zszw_main_ckdh,
		R.drawable.img_zszw_main_zxxw,
		R.drawable.img_zszw_main_zxgk,
		R.drawable.img_zszw_main_zxts,
		R.drawable.img_zszw_main_sndh,
	 };

	// 主界面功能名称
	public static String[] itemNames = { 	"个人办事",
			"企业办事",
			"部门服务",
			"我的办件",
			"窗口电话",
			"政策法规",
			"中心简介",
			"咨询投诉",
			"室内导航" };

	
	/**
	 * Each key's value equals its field name.
	 */
	public static String TAB2TITLE = "TAB2TITLE";
	// 申请人类型
	public static String applyertype ="applyertype";
	
	// 电话
	public static String phone="phone";
	
	// 身份证号
	public static String sfz="sfz";
	public static String mainstr="mainstr";
	public static String selectmainid="selectmainid";
	
	public static String refresh = "refresh";
	
	
}
