/*
 * Lists category models using ArrayAdapter's own row handling. The row layout and text view id go
 * to the super constructor, and getView replaces the default toString text with each item's
 * CateName.
 */
package com.quaralia.fenxian.view.zcfg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.policieregulations.CateModel;

import java.util.List;

/**
 * 政策法规的子栏目
 */
public class FXZW_ZCFG_Adapter extends ArrayAdapter<CateModel> {

	public FXZW_ZCFG_Adapter(Context context, List<CateModel> list) {
		super(context, R.layout.fxzw_zcfg_adapter, R.id.tvPolicyName, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setText(getItem(position).CateName);
		return tv;
	}
}
