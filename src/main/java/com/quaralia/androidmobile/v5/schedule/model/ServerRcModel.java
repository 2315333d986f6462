/*
 * Carries one schedule entry's start and end as text, as delivered.
 */
package com.quaralia.androidmobile.v5.schedule.model;

/**
 * 日程（日期为yyyy-MM-dd）
 */
public class ServerRcModel {
	public String FromDateTime;
	public String ToDateTime;
}
