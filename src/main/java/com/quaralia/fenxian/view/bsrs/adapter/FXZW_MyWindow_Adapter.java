/*
 * Binds WindowInfo rows (window number, name, current handle number) into a list and lets the user
 * mark windows as favourites. The favourites for one lobby are kept in a single config string
 * under "collect_window_name_" plus LobbyID, where each marked name is wrapped in angle brackets.
 * Every getView rereads that string and sets the row's isCollect from it. A tap on the icon edits
 * the string, flips isCollect and calls notifyDataSetChanged, so all rows bind again from the new
 * value.
 */
package com.quaralia.fenxian.view.bsrs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.bizlogic.bsrs.model.WindowInfo;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.List;

/**
 * 我的窗口Adapter
 * 
 */
public class FXZW_MyWindow_Adapter extends BaseAdapter {

	private Context context;
	private List<WindowInfo> list;
	/**
	 * Forms part of the config key, so each lobby keeps its own favourite string.
	 */
	private String LobbyID;

	public FXZW_MyWindow_Adapter(Context context, List<WindowInfo> list, String LobbyID) {
		this.context = context;
		this.list = list;
		this.LobbyID = LobbyID;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// View recycling: child views are found once per inflated row, cached in a ViewHolder, and
		// read back from the tag afterwards.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fxzw_pdxz_mywindow_adapter, null);
			holder.tvWindowNO = (TextView) convertView.findViewById(R.id.tvWindowNO);
			holder.tvWindowName = (TextView) convertView.findViewById(R.id.tvWindowName);
			holder.tvHandleNO = (TextView) convertView.findViewById(R.id.tvHandleNO);
			holder.ivCollect = (ImageView) convertView.findViewById(R.id.ivCollect);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WindowInfo windowInfo = list.get(position);
		holder.tvWindowNO.setText(windowInfo.WindowNO);
		holder.tvWindowName.setText(windowInfo.WindowName);
		holder.tvHandleNO.setText(windowInfo.HandleNO);

		// Read on every bind, so the stored string, not the model, decides the icon; isCollect is
		// overwritten here each time.
		String collectStr = DBFrameUtil.getConfigValue("collect_window_name_" + LobbyID);
		// Matching on the bracketed name keeps one name from matching inside a longer one; for
		// example, <A> is not found in <AB>.
		if (!collectStr.contains("<" + windowInfo.WindowName + ">")) {
			windowInfo.isCollect = false;
			holder.ivCollect.setImageResource(R.drawable.img_fxzw_not_collect);
		} else {
			windowInfo.isCollect = true;
			holder.ivCollect.setImageResource(R.drawable.img_fxzw_collected);
		}

		// INVISIBLE rather than GONE keeps the icon's space, so the rows stay aligned.
		if (windowInfo.WindowName != null && !windowInfo.WindowName.equals("")) {// 如果动态数据为空,
																					// 则不显示收藏按钮
			holder.ivCollect.setVisibility(View.VISIBLE);
		} else {
			holder.ivCollect.setVisibility(View.INVISIBLE);
		}

		// A new listener is set on each bind, so a recycled icon acts on the row it now shows;
		// windowInfo is final so the listener can capture it.
		holder.ivCollect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String collectStr = DBFrameUtil.getConfigValue("collect_window_name_" + LobbyID);
				// 之前是未收藏状态
				if (!windowInfo.isCollect) {
					// Worked example: with <A> stored, tapping unmarked B gives <A><B>, which is
					// written as <A><B>,B; tapping A afterwards removes <A>.
					collectStr += "<" + windowInfo.WindowName + ">";
				} else {// 之前是收藏状态
					collectStr = collectStr.replace("<" + windowInfo.WindowName + ">", "");
				}
				DBFrameUtil.setConfigValue("collect_window_name_" + LobbyID, collectStr + "," + windowInfo.WindowName);
				windowInfo.isCollect = !windowInfo.isCollect;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvWindowNO; // 窗口号编号
		TextView tvWindowName; // 窗口名称
		TextView tvHandleNO; // 当前办理号码
		ImageView ivCollect; // 是否收藏
	}

}
