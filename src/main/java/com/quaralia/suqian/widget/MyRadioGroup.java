/*
 * Keeps a single selection among RadioButtons nested at any depth. Each child passed through
 * addView is walked recursively, and each RadioButton found is recorded and given a listener. When
 * that button is checked, the listener unchecks every other recorded button. removeAllViews
 * empties the record, and clearCheck unchecks them all.
 */
package com.quaralia.suqian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组：其中的RadioButton可以嵌套在行布局里，同一时间只选中一个
 */
public class MyRadioGroup extends LinearLayout {
	private List<RadioButton> buttons = new ArrayList<RadioButton>();

	public MyRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Only the descendants present at this moment are walked. A RadioButton added later to a
		// nested layout is not tracked.
		collect(child);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
		buttons.clear();
	}

	private void collect(View v) {
		if (v instanceof RadioButton) {
			final RadioButton rb = (RadioButton) v;
			buttons.add(rb);
			// This replaces any checked-change listener the button already had.
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					if (isChecked) {
						for (RadioButton other : buttons) {
							if (other != rb) {
								// Unchecking fires the other button's listener with isChecked
								// false, which does nothing, so the calls do not recurse.
								other.setChecked(false);
							}
						}
					}
				}
			});
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i));
			}
		}
	}

	public void clearCheck() {
		for (RadioButton rb : buttons) {
			rb.setChecked(false);
		}
	}
}
