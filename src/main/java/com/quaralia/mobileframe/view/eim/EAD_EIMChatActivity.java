/*
 * Builds a user's avatar path from the configured cachepath and the user guid, for example
 * "<cachepath>/abc.jpg" for guid abc, and passes it to the contact image helper.
 */
package com.quaralia.mobileframe.view.eim;

import android.widget.ImageView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.view.contacts.EAD_Contacts_Detail_Activity;

/**
 * 会话界面（此处只有其他界面调用的头像方法）
 */
public class EAD_EIMChatActivity {

	// 用户头像：附件缓存目录下的userguid.jpg
	public static void loadHead(String userguid, ImageView iv) {
		EAD_Contacts_Detail_Activity.setHeadImg(
				DBFrameUtil.getConfigValue("cachepath") + "/" + userguid
						+ ".jpg", iv);
	}
}
