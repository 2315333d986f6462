/*
 * Gives fragments the same top bar and content frame as the activities. onCreateView inflates
 * activity_main and keeps both views, and addSubContentView fills the frame with a page layout.
 * The task helpers forward to the hosting activity, which must be an EpointPhoneActivity5 or the
 * cast fails; refreshMain and onClick are empty hooks for subclasses.
 */
package com.quaralia.mobileframe.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.mobileframe.sqzszw.R;

import java.util.HashMap;

/**
 * Fragment基类：与EpointPhoneActivity5相同的顶部栏和内容区域，task的通用处理交给所在的Activity
 */
public class EpointSuperFragment extends Fragment implements OnClickListener,
		EpointActivityBase5 {
	private RelativeLayout llTopBar;
	private FrameLayout flContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_main, container, false);
		llTopBar = (RelativeLayout) view.findViewById(R.id.llTopBar);
		flContent = (FrameLayout) view.findViewById(R.id.flContent);
		return view;
	}

	/**
	 * Call this only after onCreateView, because flContent is null before then. Each call adds
	 * another full-size child to the frame.
	 */
	public void addSubContentView(int layoutContent) {
		View contentView = LayoutInflater.from(getActivity()).inflate(layoutContent, null);
		flContent.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public RelativeLayout getLlTopBar() {
		return llTopBar;
	}

	public void onClick(View v) {
	}

	public void refreshMain(int taskId, Object obj) {
	}

	private EpointPhoneActivity5 host() {
		return (EpointPhoneActivity5) getActivity();
	}

	public HashMap<String, Object> getTaskParams() {
		return host().getTaskParams();
	}

	public boolean checkTaskMsg(Object obj) {
		return host().checkTaskMsg(obj);
	}

	public Object getTaskData(Object obj) {
		return host().getTaskData(obj);
	}
}
