/*
 * Opens the chat dialog with another user's guid and checks two effects. Opening stores a
 * fourteen-digit stamp under a config key built from that guid. Pressing send stores one message
 * row whose sender comes from the `userguid` config value, whose receiver comes from the intent
 * extra, and whose text is what was typed.
 */
package com.quaralia.mobileframe.view.eim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;

import org.junit.Test;

import java.util.Map;

import stubserver.StubServer;

public class EIMChatDialogTest extends AppTestCase {

	@Test
	public void dialogStampsHistoryAndSendsTheMessage() throws Exception {
		// The sender guid is read from config, not from a login.
		DBFrameUtil.setConfigValue("userguid", "user-zhangsan");
		Intent it = new Intent();
		it.putExtra("userguid", "user-lisi");
		EAD_EIMChatDialogActivity chat = launch(EAD_EIMChatDialogActivity.class, it);
		// The key is "EIMHistroy_" followed by the partner's guid, and its value must be exactly
		// fourteen digits.
		assertTrue(DBFrameUtil.getConfigValue("EIMHistroy_user-lisi").matches("\\d{14}"));

		((EditText) chat.findViewById(R.id.etMsgContent)).setText("您好，社保卡怎么补办？");
		Button send = (Button) chat.findViewById(R.id.btSend);
		assertEquals("发送", send.getText().toString());
		click(send);
		// The first stored row, since no other message was sent.
		Map<String, String> msg = StubServer.store.rows("eimmessages").get(0);
		assertEquals("user-zhangsan", msg.get("FromUserGuid"));
		assertEquals("user-lisi", msg.get("ToUserGuid"));
		assertEquals("您好，社保卡怎么补办？", msg.get("Msg"));
	}
}
