/*
 * Builds and shows simple AlertDialogs on the given context: a one-button notice and a list menu
 * that hands the tapped index to the caller's listener.
 */
package com.quaralia.androidmobile.core.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框
 */
public class AlertUtil {

	// 提醒框，只有一个按钮
	public static void showMesRemind(Context context, String title, String msg, String btnText) {
		// A null listener on the button just dismisses the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton(btnText, null).create().show();
	}

	// 选择菜单
	public static void showAlertMenu(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener)
				.create().show();
	}
}
