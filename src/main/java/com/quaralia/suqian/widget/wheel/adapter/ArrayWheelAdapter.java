/*
 * Supplies wheel rows from an array. getItem inflates itemResource when there is no view to reuse,
 * then writes items[index].toString() into the view with id itemTextResource. Both resources must
 * be set before the first row is built. AbstractWheel uses getItemsCount and getItem.
 */
package com.quaralia.suqian.widget.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组数据的滚轮适配器：每项用itemResource布局，文字放在itemTextResource中
 */
public class ArrayWheelAdapter<T> {
	private Context context;
	private T[] items;
	private int itemResource;
	private int itemTextResource;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public int getItemsCount() {
		return items.length;
	}

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching gives the row the parent's layout
			// params, and the list attaches it.
			convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		((TextView) convertView.findViewById(itemTextResource)).setText(items[index].toString());
		return convertView;
	}
}
