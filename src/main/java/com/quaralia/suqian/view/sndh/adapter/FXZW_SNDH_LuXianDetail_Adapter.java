/*
 * Lists a route as consecutive legs, each row pairing stop i as the start with stop i+1 as the
 * end. A row is drawn grey when its select flag is "0" and red otherwise. Tapping a row's photo
 * icon clears the flag of the row remembered in pos, marks the tapped row, redraws the list, and
 * opens the photo screen with the leg's end-stop url.
 */
package com.quaralia.suqian.view.sndh.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.sndh.LXModel;
import com.quaralia.suqian.view.sndh.FXZW_SNDH_LuXianDetailPhoto_Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路详情数据
 *
 */
public class FXZW_SNDH_LuXianDetail_Adapter extends BaseAdapter {
	/**
	 * The constructor replaces this with the caller's list, and select flags are written into that
	 * list's models.
	 */
	private List<LXModel> list = new ArrayList<LXModel>();
	private Context context;

	public FXZW_SNDH_LuXianDetail_Adapter(List<LXModel> list, Context context) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// One row per leg: 5 stops give 4 rows, so the get(position + 1) calls stay in range.
		return list.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.fxzw_sndh_luxiandetail_adapter, null);

			holder.tvStart = (TextView) convertView
					.findViewById(R.id.sndh_lx_start);
			holder.tvEnd = (TextView) convertView.findViewById(R.id.sndh_lx_end);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.sndh_lx_photo);
			holder.ivWalk = (ImageView) convertView
					.findViewById(R.id.sndh_lx_onwalk);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LXModel item = list.get(position);
		holder.tvStart.setText(item.content);

		LXModel nextItem = list.get(position + 1);
		holder.tvEnd.setText(nextItem.content);
		// Only "0" counts as unselected; any other value draws the highlighted style.
		if (item.select.equals("0")) {
			holder.tvStart.setTextColor(Color.parseColor("#c2c2c2"));
			holder.tvEnd.setTextColor(Color.parseColor("#c2c2c2"));
			holder.ivPhoto
					.setBackgroundResource(R.drawable.img_fxzw_sndh_takephoto_normal);
			holder.ivWalk
					.setImageResource(R.drawable.img_fxzw_sndh_onwalk_normal);
		} else {
			holder.tvStart.setTextColor(Color.parseColor("#c74545"));
			holder.tvEnd.setTextColor(Color.parseColor("#c74545"));
			holder.ivPhoto
					.setBackgroundResource(R.drawable.img_fxzw_sndh_takephoto_select);
			holder.ivWalk
					.setImageResource(R.drawable.img_fxzw_sndh_onwalk_select);
		}

		// A listener is set on every bind so it captures the row's current position, including on
		// recycled views.
		holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// pos starts at 0, so the first tap clears row 0's flag; for example, tapping row
				// 2 then row 3 sets row 2 to "0", row 3 to "1" and pos to 3.
				list.get(pos).select = "0";
				list.get(position).select = "1";
				// 记住当前选中的位置,下次点击时取消其选中状态
				pos = position;
				notifyDataSetChanged();
				Intent intent = new Intent(context,
						FXZW_SNDH_LuXianDetailPhoto_Activity.class);
				// The photo shown belongs to the leg's end stop, not its start.
				intent.putExtra("url", list.get(position + 1).url);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Index of the last row marked as selected, shared by every row's click listener.
	 */
	private int pos;

	public class ViewHolder {
		public TextView tvStart;
		public TextView tvEnd;
		private ImageView ivPhoto;
		private ImageView ivWalk;
	}
}
