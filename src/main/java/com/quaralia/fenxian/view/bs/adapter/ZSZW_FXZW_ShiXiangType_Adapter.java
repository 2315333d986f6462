/*
 * Binds a list of TypeListModel items to rows that show an icon loaded from each item's ImgUrl and
 * its TypeName. Inflated rows are reused through a ViewHolder kept in the row's tag.
 */
package com.quaralia.fenxian.view.bs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.shixiang.model.TypeListModel;

import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ZSZW_FXZW_ShiXiangType_Adapter extends BaseAdapter {
	private List<TypeListModel> list;
	private Context context;
	private FinalBitmap fb;

	public ZSZW_FXZW_ShiXiangType_Adapter(List<TypeListModel> list, Context context) {
		this.list = list;
		this.context = context;
		// One FinalBitmap is made per adapter and shared by every row that getView binds.
		fb = FinalBitmap.create(context);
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
		// The ID is just the row position, so it changes whenever the list is reordered or
		// shrinks.
		return position;
	}

	@Override
	public View getView(int position, View contentview, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// A row is inflated only when ListView offers no recycled view. Otherwise the holder
		// stored by setTag gives back the child views without calling findViewById again.
		if (contentview == null) {
			viewHolder = new ViewHolder();

			contentview = mInflater.inflate(R.layout.zszw_fxzw_shixiangtype_adapter,
					null);
			viewHolder.ivIcon = (ImageView) contentview
					.findViewById(R.id.fxzw_shixiang_icon);
			viewHolder.tvTitle = (TextView) contentview
					.findViewById(R.id.fxzw_shixiang_title);
			contentview.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentview.getTag();
		}
		TypeListModel model = list.get(position);
		// Only the text after the last '/' is URL-encoded before loading, e.g. "img/a b.png"
		// becomes "img/a%20b.png". With no '/' the index is -1 + 1 = 0, so the whole string is
		// encoded. replace() substitutes every occurrence of that text.
		String Url = model.ImgUrl.replace(model.ImgUrl.substring(model.ImgUrl.lastIndexOf("/")+1),URLEncoder.encode(model.ImgUrl.substring(model.ImgUrl.lastIndexOf("/")+1)).replace("+", "%20"));
		// The image is loaded from the encoded URL into the holder's ImageView, which may be a
		// recycled row's view.
		fb.display(viewHolder.ivIcon, Url);
		viewHolder.tvTitle.setText(model.TypeName);
		// The type ID is kept as the title view's tag, so code holding the row view can read it
		// without going through the list.
		viewHolder.tvTitle.setTag(model.TypeID);
		return contentview;
	}

	class ViewHolder {
		public ImageView ivIcon;
		public TextView tvTitle;
	}

}
