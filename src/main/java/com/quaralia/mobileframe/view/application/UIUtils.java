/*
 * Offers a one-call input dialog: one EditText inside an AlertDialog. The positive button passes
 * the text to the callback, and the cancel button only closes the dialog.
 */
package com.quaralia.mobileframe.view.application;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quaralia.mobileframe.sqzszw.R;

/**
 * 通用界面组件
 */
public class UIUtils {

	public interface IEpointInputDialog {
		public void submit(String text);
	}

	// 输入框对话框
	public static void showInputDialog(Context context, String title, String btnText,
			final IEpointInputDialog callback) {
		View view = LayoutInflater.from(context).inflate(R.layout.ead_common_inputdialog, null);
		final EditText etInput = (EditText) view.findViewById(R.id.etInput);
		new AlertDialog.Builder(context).setTitle(title).setView(view)
				.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Unlike EditDialog, the text is not trimmed, so leading and trailing
						// spaces and empty input reach the callback.
						callback.submit(etInput.getText().toString());
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
