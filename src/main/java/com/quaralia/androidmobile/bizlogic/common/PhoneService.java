/*
 * Shows a dialog with the phone number as its message and starts the call only when the positive
 * button is tapped; the negative button just closes the dialog.
 */
package com.quaralia.androidmobile.bizlogic.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话，先确认
 */
public class PhoneService {

	public static void call(final Context context, String title, final String phone) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(phone)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_CALL dials at once without the dialer screen, so the app needs
						// the call-phone permission for this to start.
						context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
