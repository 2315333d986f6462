package com.quaralia.androidmobile.v5.main.model;

/**
 * 主界面配置中的一个模块
 */
public class EpointMainConfigModel {
	// 1:主界面图标 2:拓展应用
	public String isDefault;
	// 1:手机 2:平板 3:通用
	public String platform;
}
