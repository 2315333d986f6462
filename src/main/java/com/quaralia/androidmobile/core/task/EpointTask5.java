/*
 * Base for background work: the constructor schedules executeInSubThread on a new thread, and
 * postRefresh hands a result to the screen's refreshMain on the main thread, tagged with taskId.
 */
package com.quaralia.androidmobile.core.task;

import android.os.Handler;
import android.os.Looper;

import com.quaralia.androidmobile.core.superview.EpointActivityBase5;

import java.util.Map;

/**
 * 子线程任务基类：构造即启动，结果经postRefresh回到主线程的refreshMain
 */
public abstract class EpointTask5 {
	public EpointActivityBase5 eab;
	public Handler handler = new Handler(Looper.getMainLooper());
	public int taskId;

	public EpointTask5(EpointActivityBase5 eab, final Map<String, Object> params, int taskId) {
		this.eab = eab;
		this.taskId = taskId;
		// 子类构造完成后再启动线程
		handler.post(new Runnable() {
			public void run() {
				new Thread(new Runnable() {
					public void run() {
						executeInSubThread(params);
					}
				}, "EpointTask5").start();
			}
		});
	}

	// 子线程中需要执行的功能
	public abstract void executeInSubThread(Map<String, Object> params);

	// 把结果交回主线程
	public void postRefresh(final Object obj) {
		handler.post(new Runnable() {
			public void run() {
				eab.refreshMain(taskId, obj);
			}
		});
	}
}
