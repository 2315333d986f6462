/*
 * Called by AbstractWheel.setCurrentItem with the previous and new index whenever the current item
 * changes.
 */
package com.quaralia.suqian.widget.wheel;

/**
 * 滚轮当前项变化的监听
 */
public interface OnWheelChangedListener {
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
