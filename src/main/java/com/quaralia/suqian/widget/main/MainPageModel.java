/*
 * Name and drawable resource id for one home grid cell, as read by MainGridViewAdapter.
 */
package com.quaralia.suqian.widget.main;

/**
 * 首页栏目：名称和图标资源ID
 */
public class MainPageModel
{
	private String	name;
	private int		id;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}
}
