/*
 * List adapter that shows each WindowInfoModel as an icon loaded by FinalBitmap plus a title, and
 * keeps the model's ItemLevCode as the title view's tag.
 */
package com.quaralia.fenxian.view.bsrs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.fenxian.bizlogic.bsrs.model.WindowInfoModel;
import com.quaralia.mobileframe.sqzszw.R;

import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ZSZW_FXZW_BSRS_Detail_Adapter extends BaseAdapter {
	private List<WindowInfoModel> list;
	private Context context;
	private FinalBitmap fb;

	public ZSZW_FXZW_BSRS_Detail_Adapter(List<WindowInfoModel> list,
			Context context) {
		this.list = list;
		this.context = context;

		// One FinalBitmap, created from the passed context, loads and displays the image for every
		// row.
		fb = FinalBitmap.create(context);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentview, ViewGroup viewGroup) {
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder viewHolder;
		// Rows are recycled: the holder is built once per inflated view and read back from its tag
		// afterwards.
		if (contentview == null) {
			viewHolder = new ViewHolder();
			contentview = mInflater
					.inflate(R.layout.zszw_fxzw_shixiangtype_adapter, null);
			viewHolder.ivIcon = (ImageView) contentview
					.findViewById(R.id.fxzw_shixiang_icon);
			viewHolder.tvTitle = (TextView) contentview
					.findViewById(R.id.fxzw_shixiang_title);
			contentview.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentview.getTag();
		}
		WindowInfoModel windowInfoModel = list.get(position);

		// Only the text after the last slash is URL-encoded; for example, a last segment a b.png
		// becomes a+b.png. With no slash, lastIndexOf returns -1, so the whole string is encoded.
		// replace swaps every occurrence of that segment text in the URL, not only the last one.
		String Url = windowInfoModel.ImgUrl.replace(windowInfoModel.ImgUrl
				.substring(windowInfoModel.ImgUrl.lastIndexOf("/") + 1),
				URLEncoder.encode(windowInfoModel.ImgUrl
						.substring(windowInfoModel.ImgUrl.lastIndexOf("/") + 1)));
		fb.display(viewHolder.ivIcon, Url);
		viewHolder.tvTitle.setText(windowInfoModel.ItemValue);
		// The tag carries ItemLevCode so it can be read back from the row's view.
		viewHolder.tvTitle.setTag(windowInfoModel.ItemLevCode);
		return contentview;
	}

	class ViewHolder {
		public ImageView ivIcon;
		public TextView tvTitle;
	}
}
