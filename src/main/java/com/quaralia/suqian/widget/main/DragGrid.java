/*
 * A GridView subclass that adds nothing except the constructor used for XML inflation.
 */
package com.quaralia.suqian.widget.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页的栏目表格
 */
public class DragGrid extends GridView
{
	public DragGrid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
