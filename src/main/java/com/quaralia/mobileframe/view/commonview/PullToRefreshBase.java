/*
 * Places a child view, created by the subclass, below a hidden header and turns finished vertical
 * swipes into refresh or load requests. dispatchTouchEvent records where a touch starts and, on
 * release, compares the distance with a density-scaled slop, and subclasses report whether their
 * content is at its top or bottom. Each request sets a busy flag that blocks repeats until the
 * owner calls the matching complete method; load state changes reach subclasses through
 * onLoadingStateChanged.
 */
package com.quaralia.mobileframe.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;

/**
 * 下拉刷新、上拉加载的容器：在内容顶端下拉触发onPullDownToRefresh，在底端上拉触发onPullUpToRefresh
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private View mHeader;
	private TextView mHeaderHint, mHeaderTime;
	private OnRefreshListener<T> mListener;
	private boolean mPullLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private float mDownY;
	private int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// This is 24 dp in pixels, for example 72 px at density 3. Shorter swipes do nothing.
		mTouchSlop = (int) (24 * context.getResources().getDisplayMetrics().density);
		mHeader = LayoutInflater.from(context).inflate(R.layout.ead_common_pull_to_refresh_header, this, false);
		mHeaderHint = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_hint_textview);
		mHeaderTime = (TextView) mHeader.findViewById(R.id.pull_to_refresh_header_time);
		mHeader.setVisibility(View.GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// This runs inside the base constructor, before subclass field initializers. A subclass
		// field set in createRefreshableView keeps its value only if it has no initializer.
		mRefreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 lets the content take all the space left below the header.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	// 内容是否在顶端
	protected abstract boolean isReadyForPullDown();

	// 内容是否在底端
	protected abstract boolean isReadyForPullUp();

	// 上拉加载的状态变化（显示在底部）
	protected abstract void onLoadingStateChanged(boolean loading, boolean hasMoreData);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
		onLoadingStateChanged(false, mHasMoreData);
	}

	public boolean isPullLoadEnabled() {
		return mPullLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		onLoadingStateChanged(mPullLoading, mHasMoreData);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderTime.setText(label);
	}

	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	public void onPullUpRefreshComplete() {
		mPullLoading = false;
		onLoadingStateChanged(false, mHasMoreData);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// This is positive when the finger moved down. For example, down at 100 and up at 200
			// gives 100, which is above a 72 px slop, so a refresh runs if the content is at its
			// top.
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullDown()) {
				pullDownToRefresh();
			} else if (dy < -mTouchSlop && isReadyForPullUp()) {
				pullUpToLoad();
			}
			break;
		}
		// The event is always passed on, so the child still scrolls and clicks normally while
		// swipes are only watched.
		return super.dispatchTouchEvent(ev);
	}

	private void pullDownToRefresh() {
		if (mPullRefreshing || mListener == null) {
			return;
		}
		mPullRefreshing = true;
		mHeaderHint.setText("正在刷新...");
		mHeader.setVisibility(View.VISIBLE);
		mListener.onPullDownToRefresh(this);
	}

	private void pullUpToLoad() {
		// Loading needs the feature enabled, more data left, no load in progress and a listener;
		// if any is missing, the swipe does nothing.
		if (!mPullLoadEnabled || !mHasMoreData || mPullLoading || mListener == null) {
			return;
		}
		mPullLoading = true;
		onLoadingStateChanged(true, true);
		mListener.onPullUpToRefresh(this);
	}
}
