/*
 * Shows destination history in ArrayAdapter rows, with each row's text set to the item's position
 * and detail joined by a space.
 */
package com.quaralia.suqian.view.sndh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.sndh.DestinationModel;

import java.util.List;

/**
 * 目标位置的历史记录
 */
public class FXZW_SNDH_History_Adapter extends ArrayAdapter<DestinationModel> {

	public FXZW_SNDH_History_Adapter(List<DestinationModel> list, Context context) {
		super(context, R.layout.fxzw_sndh_shixianglist_adapter, R.id.sndh_sxname, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView inflates or reuses the row and writes toString() into it. The text set
		// below replaces that, so "A" and "B" show as "A B".
		TextView tv = (TextView) super.getView(position, convertView, parent);
		DestinationModel d = getItem(position);
		tv.setText(d.position + " " + d.detail);
		return tv;
	}
}
