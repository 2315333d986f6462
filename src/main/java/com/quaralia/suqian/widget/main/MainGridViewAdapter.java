/*
 * Grid adapter over a list of MainPageModel. Each cell reuses or inflates zszw_main_gridview_item,
 * shows the model's id as an image resource and its name as text. The list is held by reference,
 * so changes appear after notifyDataSetChanged.
 */
package com.quaralia.suqian.widget.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;

/**
 * 首页一页栏目的适配器：图标和名称
 */
public class MainGridViewAdapter extends BaseAdapter
{
	private Context					context;
	private List<MainPageModel>	list;

	public MainGridViewAdapter(Context context, List<MainPageModel> list)
	{
		this.context = context;
		this.list = list;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.zszw_main_gridview_item, null);
		}
		// Both the icon and the name are set on every bind, so a recycled cell does not keep the
		// previous entry's icon or name.
		MainPageModel model = list.get(position);
		((ImageView) convertView.findViewById(R.id.main_gridview_src)).setImageResource(model.getId());
		((TextView) convertView.findViewById(R.id.main_gridview_item_name)).setText(model.getName());
		return convertView;
	}
}
