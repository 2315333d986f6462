/*
 * One static helper decodes an image file into an ImageView only when the path exists, and
 * otherwise leaves the current image in place.
 */
package com.quaralia.mobileframe.view.contacts;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * 通讯录详情（此处只有其他界面调用的头像方法）
 */
public class EAD_Contacts_Detail_Activity {

	// 本地有头像文件时显示，否则保留默认头像
	public static void setHeadImg(String path, ImageView iv) {
		if (new File(path).exists()) {
			iv.setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}
}
