/*
 * Contract a screen implements so background tasks can reach its Context and deliver results
 * tagged with a task id.
 */
package com.quaralia.androidmobile.core.superview;

import android.content.Context;

/**
 * 界面与task之间的约定：task的结果通过refreshMain回到界面
 */
public interface EpointActivityBase5 {

	public void refreshMain(int taskId, Object obj);

	public Context getContext();
}
