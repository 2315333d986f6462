/*
 * Supplies a ListView with a non-selectable footer whose hint shows the load state, and judges
 * readiness from the visible children. The list is at its top when the first row is visible and
 * not scrolled above the padding, and at its bottom when the last item, footer included, ends
 * inside the view.
 */
package com.quaralia.mobileframe.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private TextView mFooterHint;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		View mFooter = LayoutInflater.from(context).inflate(R.layout.ead_common_pull_to_load_footer, lv, false);
		mFooterHint = (TextView) mFooter.findViewById(R.id.pull_to_load_footer_hint_textview);
		lv.addFooterView(mFooter, null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		// An empty list counts as ready in both directions, so either swipe can fire on it.
		return lv.getChildCount() == 0
				|| (lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		// getCount includes the footer, so last is the footer's position.
		int last = lv.getCount() - 1;
		return lv.getChildCount() == 0 || (lv.getLastVisiblePosition() >= last
				&& lv.getChildAt(lv.getChildCount() - 1).getBottom() <= lv.getHeight());
	}

	@Override
	protected void onLoadingStateChanged(boolean loading, boolean hasMoreData) {
		if (mFooterHint == null) {
			return;
		}
		mFooterHint.setVisibility(isPullLoadEnabled() ? View.VISIBLE : View.GONE);
		// The hint shows loading while a load runs, otherwise it shows whether more data remains.
		mFooterHint.setText(loading ? "正在加载..." : hasMoreData ? "上拉加载更多" : "没有更多数据了");
	}
}
