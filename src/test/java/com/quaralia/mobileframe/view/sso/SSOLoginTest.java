/*
 * Covers the single sign-on screen that another app starts with its app key and package name.
 * Empty fields and a wrong password are refused with toasts, nothing is started, and the screen
 * stays open. A correct login stores a token on the server, starts the caller's launcher activity
 * with that token as an extra, and finishes. A second launch with the login id and password hash
 * already in config logs in on the first tap.
 */
package com.quaralia.mobileframe.view.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

import stubserver.StubServer;

public class SSOLoginTest extends AppTestCase {

	@Test
	public void loginGivesTheCallingAppATokenAndRefusalsAreShown() throws Exception {
		// the calling app, installed with a launcher activity
		ComponentName oa = new ComponentName("com.example.oa", "com.example.oa.MainActivity");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The package manager must resolve a launcher activity for com.example.oa, since the token
		// is delivered by starting it.
		pm.addActivityIfNotPresent(oa);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(oa, launcher);

		// other apps may start it
		assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
				new ComponentName(RuntimeEnvironment.getApplication(), EAD_SSOLogin_Activity.class), 0).exported);

		Intent it = new Intent();
		it.putExtra("app_key", "oa-mobile");
		it.putExtra("app_packagename", "com.example.oa");
		EAD_SSOLogin_Activity sso = launch(EAD_SSOLogin_Activity.class, it);
		EditText id = (EditText) sso.findViewById(R.id.etLoginId);
		EditText psw = (EditText) sso.findViewById(R.id.etPsw);

		click(sso.findViewById(R.id.btLogin));
		assertEquals("用户名或密码不能为空！", toast());

		id.setText("zhangsan");
		psw.setText("12345");
		click(sso.findViewById(R.id.btLogin));
		// A server refusal is shown with the 数据请求异常 prefix and a newline before the server's
		// message.
		assertEquals("数据请求异常:\n用户名或密码错误", toast());
		// After a refusal no activity is started and the screen stays open.
		assertNull(shadowOf(sso).getNextStartedActivity());
		assertFalse(sso.isFinishing());

		psw.setText("123456");
		click(sso.findViewById(R.id.btLogin));
		Map<String, String> token = StubServer.store.rows("ssotokens").get(0);
		assertEquals("zhangsan", token.get("loginid"));
		Intent started = shadowOf(sso).getNextStartedActivity();
		assertEquals(oa, started.getComponent());
		// The token handed over equals the `access_token` just stored for this login id.
		assertEquals(token.get("access_token"), started.getStringExtra("token"));
		assertTrue(sso.isFinishing());

		// a stored password is not typed again: the box shows a placeholder
		DBFrameUtil.setConfigValue("loginid", "zhangsan");
		DBFrameUtil.setConfigValue("psw_md5", "e10adc3949ba59abbe56e057f20f883e");
		// Reuses the same intent, so the second login targets the same calling app.
		sso = launch(EAD_SSOLogin_Activity.class, it);
		click(sso.findViewById(R.id.btLogin));
		// Row 1 is the token from this second login, so a fresh token is issued each time.
		assertEquals(StubServer.store.rows("ssotokens").get(1).get("access_token"),
				shadowOf(sso).getNextStartedActivity().getStringExtra("token"));
	}
}
