/*
 * Robolectric tests for login, registration, ID validation and logout. A successful login writes
 * the user's fields as config values through DBFrameUtil, and later screens read them, for example
 * to prefill the letter screen or to decide whether to show logout. Registration validates one
 * field per click, in a fixed order, and then stores a row in the stub users table that can log in
 * at once. The login dialog logs in on its own thread, so its test polls for toasts instead of
 * asserting right after the click.
 */
package com.quaralia.suqian.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.AppTestCase;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.main.ZSZW_FXZW_MainNew_Activity;
import com.quaralia.fenxian.view.zxts.ZSZW_FXZW_ZXTS_Submit_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.view.apply.SQ_ApplyList_Activity;
import com.quaralia.suqian.bizlogic.user.IDCheck;
import com.quaralia.suqian.view.zixuntousu.SQ_Main_ZXTS_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Soap;
import stubserver.StubServer;

public class UserTest extends AppTestCase {

	/**
	 * Sets an EditText's text directly; no key events are sent.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void loginFromTheConsultTileStoresTheUserAndOpensTheLetterScreen() throws Exception {
		ZSZW_FXZW_MainNew_Activity main = launch(ZSZW_FXZW_MainNew_Activity.class, null);
		// Logged out, the consult tile opens the login screen and opens the letter screen after a
		// successful login.
		click(main.findViewById(R.id.fxzw_main_wyzx));
		Activity login = follow(main);
		assertTrue(login instanceof SQ_Login_Activity);
		View btn = login.findViewById(R.id.login_btn);
		// Each click checks one field in order: user name, then password, then the credentials. A
		// wrong password leaves isLogin empty and the screen open.
		click(btn);
		assertEquals("请输入用户名", toast());
		type(login, R.id.loginid_et, "zhangsan");
		click(btn);
		assertEquals("请输入密码", toast());
		type(login, R.id.password_et, "000000");
		click(btn);
		assertEquals("用户名或密码错误", toast());
		assertEquals("", DBFrameUtil.getConfigValue("isLogin"));
		assertFalse(login.isFinishing());

		type(login, R.id.password_et, "123456");
		click(btn);
		assertEquals("登录成功!", toast());
		assertTrue(login.isFinishing());
		// Each pair is a config key and the value the login must have written to it.
		String[][] keys = { { "isLogin", "1" }, { "loginid", "zhangsan" }, { "pw_un", "123456" }, { "displayname", "张三" },
				{ "applyertype", "20" }, { "phone", "13800001234" }, { "sfz", "11010519491231002X" } };
		for (String[] k : keys) {
			assertEquals(k[0], k[1], DBFrameUtil.getConfigValue(k[0]));
		}
		Activity letter = follow(login);
		assertTrue(letter instanceof ZSZW_FXZW_ZXTS_Submit_Activity);
		// The letter screen is titled "咨询投诉", starts on "咨询电话" and is prefilled with the logged-in
		// user's display name.
		assertEquals("咨询投诉", text(letter, R.id.tvTopBarTitle));
		assertEquals("咨询电话", text(letter, R.id.zxts_type));
		assertEquals("张三", text(letter, R.id.zxts_name));
	}

	/** Runs the looper until the screen's own login thread has shown a toast. */
	private static void waitForToast(int before) throws InterruptedException {
		// Polls for up to 10 s, idling the main looper and sleeping 20 ms per round, until the
		// toast count changes from before. It does not fail on timeout, so the assertion that
		// follows reports it. In the test, before is 1 after the empty-password toast and 2 after
		// the failed login.
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.shownToastCount() == before && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void loginDialogAsksTheLocalServer() throws Exception {
		Intent i = new Intent();
		i.putExtra("nextview", SQ_Main_ZXTS_Activity.class.getName());
		SQ_LoginDialog_Activity d = launch(SQ_LoginDialog_Activity.class, i);
		type(d, R.id.login_account, "zhangsan");
		type(d, R.id.login_password, "");
		click(d.findViewById(R.id.login_btn_login));
		// The empty password is refused at once, before any login thread runs.
		assertEquals("密码不能为空！", toast());
		type(d, R.id.login_password, "12345");
		d.findViewById(R.id.login_btn_login).performClick();
		waitForToast(1);
		assertEquals("登录失败,请检查用户名密码是否正确！", toast());
		assertFalse(d.isFinishing());

		type(d, R.id.login_password, "123456");
		d.findViewById(R.id.login_btn_login).performClick();
		waitForToast(2);
		assertEquals("登录成功!", toast());
		// Success sets isLogin to "1", finishes the dialog and starts the screen named in
		// nextview.
		assertEquals("1", DBFrameUtil.getConfigValue("isLogin"));
		assertTrue(d.isFinishing());
		assertEquals(SQ_Main_ZXTS_Activity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registerChecksEachFieldThenStoresAUserWhoCanLogIn() throws Exception {
		SQ_Login_Activity login = launch(SQ_Login_Activity.class, null);
		click(login.findViewById(R.id.rel_login_register));
		Activity reg = follow(login);
		View btn = reg.findViewById(R.id.register_btn);
		// company: no ID card row, its own name label
		click(reg.findViewById(R.id.rb_company));
		// The company choice hides the ID card row and asks for a company name instead of a user
		// name.
		assertEquals(View.GONE, reg.findViewById(R.id.lin_register_sfz).getVisibility());
		type(reg, R.id.loginid_et, "lisi");
		click(btn);
		assertEquals("企业名称不能为空!", toast());
		click(reg.findViewById(R.id.rb_person));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.lin_register_sfz).getVisibility());

		// Clearing the login id makes the loop below start from the first check.
		type(reg, R.id.loginid_et, "");
		// each refusal, then the value that passes it
		String[][] steps = { { "登陆账号不能为空!", "lisi" }, { "用户名称不能为空!", "李四" }, { "密码不能为空!", "abc123" },
				{ "确认密码不能为空!", "abc124" }, { "两次密码不一样!", "abc123" }, { "手机号码不能为空!", "1381234567" },
				{ "手机号码格式不对!", "13812345678" }, { "身份证格式不对!", "321302199003071230" } };
		int[] fields = { R.id.loginid_et, R.id.name_et, R.id.password_et, R.id.password2_et, R.id.password2_et,
				R.id.phone_et, R.id.phone_et, R.id.sfz_et };
		// The ID card field is prefilled with a value the format check refuses, so that check
		// comes last.
		type(reg, R.id.sfz_et, "321302199003071231");
		for (int i = 0; i < steps.length; i++) {
			click(btn);
			assertEquals(steps[i][0], toast());
			type(reg, fields[i], steps[i][1]);
		}
		click(btn);
		assertEquals("注册成功!", toast());
		assertTrue(reg.isFinishing());
		Map<String, String> u = StubServer.store.find("users", "loginid", "lisi");
		// A person registration is stored with applyertype "20".
		assertEquals("李四|20|13812345678|321302199003071230",
				u.get("truename") + "|" + u.get("applyertype") + "|" + u.get("phone") + "|" + u.get("sfz"));

		// The login screen that opened registration is still open, and the new account logs in
		// from it.
		type(login, R.id.loginid_et, "lisi");
		type(login, R.id.password_et, "abc123");
		click(login.findViewById(R.id.login_btn));
		assertEquals("李四", DBFrameUtil.getConfigValue("displayname"));

		// a login id already taken
		reg = launch(SQ_Register_Activity.class, null);
		type(reg, R.id.loginid_et, "zhangsan");
		type(reg, R.id.name_et, "张三");
		type(reg, R.id.password_et, "1");
		type(reg, R.id.password2_et, "1");
		type(reg, R.id.phone_et, "13800001234");
		click(reg.findViewById(R.id.register_btn));
		// A taken login id gets the server's error as a toast, and the users table still holds a
		// single zhangsan row.
		assertEquals("数据请求异常:\n该登录名已被注册", toast());
		assertFalse(reg.isFinishing());
		assertEquals(1, StubServer.store.where("users", r -> r.get("loginid").equals("zhangsan")).size());
	}

	@Test
	public void markupCharactersInTheFieldsReachTheServerAsTyped() throws Exception {
		SQ_Register_Activity reg = launch(SQ_Register_Activity.class, null);
		// The '&' and '<' characters must reach the stub unchanged, both when registering and when
		// logging in, and the apply list must find the project stored under that login id.
		type(reg, R.id.loginid_et, "li&si");
		type(reg, R.id.name_et, "李四");
		type(reg, R.id.password_et, "a<b&1");
		type(reg, R.id.password2_et, "a<b&1");
		type(reg, R.id.phone_et, "13812345678");
		type(reg, R.id.sfz_et, "321302199003071230");
		click(reg.findViewById(R.id.register_btn));
		assertEquals("注册成功!", toast());
		assertEquals("a<b&1", StubServer.store.find("users", "loginid", "li&si").get("password"));

		SQ_Login_Activity login = launch(SQ_Login_Activity.class, null);
		type(login, R.id.loginid_et, "li&si");
		type(login, R.id.password_et, "a<b&1");
		click(login.findViewById(R.id.login_btn));
		assertEquals("登录成功!", toast());
		assertEquals("li&si", DBFrameUtil.getConfigValue("loginid"));

		StubServer.store.insert("projects", Soap.row("ProjectGuid", "p-ls", "TaskGuid", "t-hjqr", "LoginID", "li&si",
				"ApplyDate", "2026-12-01 08:00", "Status", "已申报", "BANJIEDATE", ""));
		Activity mine = launch(SQ_ApplyList_Activity.class, null);
		assertEquals(1, rows(((PullToRefreshListView) mine
				.findViewById(R.id.pullToRefreshListView)).getRefreshableView()));
	}

	@Test
	public void idCheckTakesTheDateAndTheCheckDigit() {
		// The first ID passes; the second differs only in its last character and fails.
		assertTrue(IDCheck.IDCardValidate("11010519491231002X"));
		assertFalse(IDCheck.IDCardValidate("110105194912310021"));
		// 31 February, with its check digit right
		assertFalse(IDCheck.IDCardValidate("110105194902310026"));
	}

	@Test
	public void logoutFromTheMainScreenAndTheUserCentre() throws Exception {
		loggedIn("zhangsan", "张三");
		ZSZW_FXZW_MainNew_Activity main = launch(ZSZW_FXZW_MainNew_Activity.class, null);
		// The back action on the main screen asks for confirmation. The positive button logs out
		// and clears isLogin to "", and the consult tile then opens login again.
		main.topbar_backAction();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForTasks();
		assertEquals("", DBFrameUtil.getConfigValue("isLogin"));
		click(main.findViewById(R.id.fxzw_main_wyzx));
		assertEquals(SQ_Login_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		loggedIn("zhangsan", "张三");
		// buildActivity keeps the controller, so the screen can be paused and resumed. Logout here
		// sets isLogin to "0", and on resume the exit row is hidden.
		ActivityController<SQ_UserCenter_Activity> c = Robolectric.buildActivity(SQ_UserCenter_Activity.class).setup();
		View exit = c.get().findViewById(R.id.exitLayout);
		assertEquals(View.VISIBLE, exit.getVisibility());
		click(exit);
		assertEquals("注销成功!", toast());
		assertEquals("0", DBFrameUtil.getConfigValue("isLogin"));
		c.pause().resume();
		assertEquals(View.GONE, exit.getVisibility());
		SQ_Main_ZXTS_Activity hub = launch(SQ_Main_ZXTS_Activity.class, null);
		click(hub.findViewById(R.id.wyzxLayout));
		assertEquals(SQ_Login_Activity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}
}
