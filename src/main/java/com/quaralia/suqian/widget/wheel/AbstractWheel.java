/*
 * A ListView used as a wheel picker. The current item changes on a tap, or when scrolling stops,
 * to the row under the view's center. The current row is drawn opaque and the others at 0.4 alpha.
 * setViewAdapter must come before any tap or scroll, because setCurrentItem reads viewAdapter.
 * Each real change redraws the rows and calls every changing listener with the old and new index.
 */
package com.quaralia.suqian.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.quaralia.suqian.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：滚动停下时居中的一项（或点中的一项）成为当前项，当前项高亮
 */
public class AbstractWheel extends ListView {
	private ArrayWheelAdapter<?> viewAdapter;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem = 0;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setCurrentItem(position);
			}
		});
		setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && getChildCount() > 0) {
					// pointToPosition gives INVALID_POSITION when the center falls between rows,
					// and the current item is then kept.
					int center = pointToPosition(getWidth() / 2, getHeight() / 2);
					if (center != INVALID_POSITION) {
						setCurrentItem(center);
					}
				}
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		viewAdapter = adapter;
		// Resetting to 0 here does not notify listeners.
		currentItem = 0;
		setAdapter(new BaseAdapter() {
			public int getCount() {
				return viewAdapter.getItemsCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				View v = viewAdapter.getItem(position, convertView, parent);
				// Alpha is set on every bind, because recycled rows may come from a row that was
				// current before.
				v.setAlpha(position == currentItem ? 1f : 0.4f);
				return v;
			}
		});
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Same, negative or too-large indexes are ignored. With 5 items, index 5 does nothing and
		// no listener fires.
		if (index == currentItem || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		// notifyDataSetChanged below rebinds the visible rows so the opaque highlight moves to the
		// new item.
		int old = currentItem;
		currentItem = index;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}
}
