/*
 * Building the object shows a popup at once. One row is inflated per title, with the icon at the
 * same index on its left, and the rows are placed in tracks. The whole is shown as a focusable
 * wrap-content drop-down under anchor. Clicking a row dismisses the popup and then passes the
 * row's index to the listener.
 */
package com.quaralia.suqian.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;

/**
 * 锚定在按钮下方的弹出菜单，每项一个图标和标题
 */
public class QuickActionDialog {

	public interface OnItemClickListener {
		public void onClick(int position);
	}

	public QuickActionDialog(Context context, View anchor, int[] icons, String[] titles,
			final OnItemClickListener listener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.wmh_quickdialog_popup, null);
		LinearLayout tracks = (LinearLayout) root.findViewById(R.id.tracks);
		final PopupWindow window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent background drawable gives the focusable popup a background, so outside
		// touches and Back can dismiss it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		// The loop runs over titles, so icons must have at least as many entries. An icon of 0
		// shows no drawable.
		for (int i = 0; i < titles.length; i++) {
			// The row is inflated with tracks as parent but not attached, so it gets that parent's
			// layout params and is added below.
			View item = inflater.inflate(R.layout.wmh_quickdialog_action_item, tracks, false);
			TextView tv = (TextView) item.findViewById(R.id.title);
			tv.setText(titles[i]);
			tv.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					window.dismiss();
					listener.onClick(position);
				}
			});
			tracks.addView(item);
		}
		window.showAsDropDown(anchor);
	}
}
