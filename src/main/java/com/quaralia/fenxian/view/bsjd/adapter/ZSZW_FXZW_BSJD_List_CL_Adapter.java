/*
 * Adapts a list of application records for a ListView. Each row shows the task name and the text
 * returned by second(), which here is the status and which subclasses override to show another
 * field. A recycled row view is reused when one is passed in, so the layout is inflated only for
 * new rows.
 */
package com.quaralia.fenxian.view.bsjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaralia.fenxian.bizlogic.bsjd.model.MyApplyListModel;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;

/**
 * 正在处理的办件：事项名称和办理状态
 */
public class ZSZW_FXZW_BSJD_List_CL_Adapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference, so getCount and getView read its current contents.
	 */
	List<MyApplyListModel> list;
	Context con;

	public ZSZW_FXZW_BSJD_List_CL_Adapter(List<MyApplyListModel> list, Context con) {
		this.list = list;
		this.con = con;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(con).inflate(
					R.layout.zszw_fxzw_bsjd_list_adapter, null);
		}
		MyApplyListModel m = list.get(position);
		((TextView) convertView.findViewById(R.id.bsjd_list_title)).setText(m.TaskName);
		((TextView) convertView.findViewById(R.id.bsjd_list_status)).setText(second(m));
		return convertView;
	}

	// 第二列：办理状态
	protected String second(MyApplyListModel m) {
		return m.Status;
	}
}
