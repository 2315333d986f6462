/*
 * Shows task list items in ArrayAdapter rows, with each row's text set to the item's TaskName.
 */
package com.quaralia.suqian.view.sndh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.shixiang.model.TaskListModel;

import java.util.List;

/**
 * 按事项找位置时的事项列表
 */
public class FXZW_SNDH_ShiXiangList_Adapter extends ArrayAdapter<TaskListModel> {

	public FXZW_SNDH_ShiXiangList_Adapter(List<TaskListModel> list, Context context) {
		super(context, R.layout.fxzw_sndh_shixianglist_adapter, R.id.sndh_sxname, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or reuses the row and writes toString() into it. The TaskName set
		// below replaces that text.
		TextView tv = (TextView) super.getView(position, convertView, parent);
		TaskListModel task = getItem(position);
		tv.setText(task.TaskName);
		return tv;
	}
}
