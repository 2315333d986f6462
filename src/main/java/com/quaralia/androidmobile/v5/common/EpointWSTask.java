/*
 * Adds an optional loading dialog and a uniform result list to the base task: subclasses make
 * their web-service call in executeInSubThread and report through executeSuccess or
 * executeFailure, which build a three-item list, and every postRefresh closes the dialog first.
 */
package com.quaralia.androidmobile.v5.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.core.task.EpointTask5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * WebService任务：结果为["1", "", data]或["0", msg, null]
 */
public class EpointWSTask extends EpointTask5 {
	private ProgressDialog dialog;

	public EpointWSTask(EpointActivityBase5 eab, Map<String, Object> params,
			int TaskId, boolean showDialog) {
		super(eab, params, TaskId);
		Context con = eab.getContext();
		// ProgressDialog needs an Activity window, so other contexts run without a dialog even
		// when one is requested.
		if (showDialog && con instanceof Activity) {
			dialog = ProgressDialog.show(con, null, "加载中...");
		}
	}

	@Override
	public void executeInSubThread(Map<String, Object> params) {
	}

	public void executeSuccess(Object data) {
		List<Object> list = new ArrayList<Object>();
		list.add("1");
		list.add("");
		list.add(data);
		// Index 0 is the flag "1", index 1 an empty message, index 2 the payload; failure uses
		// "0", the message and null.
		postRefresh(list);
	}

	public void executeFailure(String msg) {
		List<Object> list = new ArrayList<Object>();
		list.add("0");
		list.add(msg);
		list.add(null);
		postRefresh(list);
	}

	@Override
	public void postRefresh(Object obj) {
		if (dialog != null) {
			// Dismissal is posted because postRefresh runs on the worker thread; it happens before
			// refreshMain since both go through the same main-thread handler in order.
			handler.post(new Runnable() {
				public void run() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
		}
		super.postRefresh(obj);
	}
}
