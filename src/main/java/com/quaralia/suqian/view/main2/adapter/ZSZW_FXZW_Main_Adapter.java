/*
 * Shows a list of MainPageModel entries, each as an icon and a title inflated from one row layout.
 * getView reuses a recycled row by keeping its two child views in a ViewHolder stored as the row's
 * tag, so the id lookups happen once per inflated row. The list is kept as passed in, not copied,
 * and getCount reads its size on every call.
 */
package com.quaralia.suqian.view.main2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.widget.main.MainPageModel;

import java.util.List;

/**
 * 主页面适配器
 *
 */
public class ZSZW_FXZW_Main_Adapter extends BaseAdapter {

    private List<MainPageModel> list;
    private Context context;

    public ZSZW_FXZW_Main_Adapter(List<MainPageModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * The row position doubles as the id, so an id stays tied to an item only while the list order
     * is unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps a row's child views so a recycled row skips findViewById; it travels with the row as
     * its tag.
     */
    class ViewHolder {
        public ImageView ivIcon;
        public TextView tvTitle;
    }

    public View getView(int position, View contentview, ViewGroup viewGroup) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        ViewHolder viewHolder = null;

        // Only a null view gets a fresh inflate; a non-null one must come from this adapter and
        // carry a ViewHolder tag, or the cast fails.
        if (contentview == null) {
            viewHolder = new ViewHolder();
            contentview = mInflater.inflate(R.layout.zwdt_fxzw_main_adapter, null);

            viewHolder.ivIcon = (ImageView) contentview.findViewById(R.id.hmzw_icon);

            viewHolder.tvTitle = (TextView) contentview.findViewById(R.id.hmzw_title);

            contentview.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentview.getTag();
        }

        MainPageModel model = list.get(position);

        // The model's id is used as a drawable resource id for the icon background, so it must
        // name a valid drawable.
        viewHolder.ivIcon.setBackgroundResource(model.getId());

        viewHolder.tvTitle.setText(model.getName());

        return contentview;
    }
}
