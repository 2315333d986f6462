/*
 * Login screen on the app's base activity that checks the inputs, starts Task_MI_Login with
 * LOGINID and PASSWORD, and handles the outcome in refreshMain. When the response contains "True",
 * it may open the screen named by the "nextview" extra and pass on the bs, TaskGuid and type
 * extras. If that screen is SQ_Apply_Activity, it is opened only when the user's applicant type is
 * allowed and online applying is not "0". The login flag and profile fields from the response are
 * then saved to config, warnings are shown, and the screen finishes even if opening the next
 * screen was blocked.
 */
package com.quaralia.suqian.view.user;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.bizlogic.user.Task_MI_Login;
import com.quaralia.suqian.view.apply.SQ_Apply_Activity;

import java.util.HashMap;

/**
 * 登录Activity
 *
 */
public class SQ_Login_Activity extends EpointPhoneActivity5 {

	EditText loginid_et;// 登录id
	EditText password_et;// 密码
	Button loginBtn;// 登录按钮
	RelativeLayout rel_register;
	/**
	 * Matched in refreshMain to pick out the login result.
	 */
	public static final int TaskId_Login = 1;// 登录
	TextView tv_forgetpassword;
	String nextview = "";
	String nextviewtitle = "";
	String intentbs = "";
	String TaskGuid = "";
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_login_activity);
		setTopbarTitle("登录");

		rel_register = (RelativeLayout) findViewById(R.id.rel_login_register);
		// The activity itself handles clicks; onClick tells views apart by reference.
		rel_register.setOnClickListener(this);
		tv_forgetpassword = (TextView) findViewById(R.id.tv_login_forgetpassword);
		tv_forgetpassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_forgetpassword.setOnClickListener(this);
		loginid_et = (EditText) findViewById(R.id.loginid_et);
		password_et = (EditText) findViewById(R.id.password_et);
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);

		Intent intent = getIntent();
		nextview = intent.getStringExtra("nextview");
		nextviewtitle = intent.getStringExtra("nextviewtitle");
		// When a TaskGuid extra is present, bs and TaskGuid are read and type stays ""; type is
		// read only when no TaskGuid is given.
		if (intent.hasExtra("TaskGuid")
				&& intent.hasExtra("TaskGuid")) {// 和bs一起跳转
			this.intentbs = intent.getStringExtra("bs");
			this.TaskGuid = intent.getStringExtra("TaskGuid");

		} else if (intent.hasExtra("type")) {
			type = intent.getStringExtra("type");
		}
	}

	/**
	 * 根据taskid的执行结果进行ui上相关处理
	 */
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_Login) {

			if (this.checkTaskMsg(obj)) {
				String bs = (String) getTaskData(obj);
				// A substring check; a failed task or a response without "True" leaves the screen
				// open with no message here.
				if (bs.contains("True")) {
					// Both flags start true and can only be cleared inside the SQ_Apply_Activity
					// branch, where they block opening the screen.
					Boolean applyFlag = true;
					Boolean webFlag = true;
					if (!TextUtils.isEmpty(nextview)) {

						try {
							Log.i("devuser", nextview);

							Intent intent = new Intent(this, Class
									.forName(nextview));
							intent.putExtra("viewtitle", nextviewtitle);
							// 权限
							if (Class.forName(nextview) == SQ_Apply_Activity.class) {
								if (!StringHelp.getXMLAtt(
										this.intentbs,
										"APPLYERTYPE").contains(
										StringHelp.getXMLAtt(bs,
												"applyertype"))) {
									applyFlag = false;
								} else {
									// Reached only when the type check passes; a WEBAPPLYTYPE of
									// "0" sets webFlag to false instead of opening the screen.
									if (Class.forName(nextview) == SQ_Apply_Activity.class
											&& StringHelp.getXMLAtt(
													this.intentbs,
													"WEBAPPLYTYPE").equals("0")) {
										webFlag = false;
									} else {
										intent.putExtra("bs", this.intentbs);
										intent.putExtra("TaskGuid",
												this.TaskGuid);
										intent.putExtra("type", type);
										startActivity(intent);
									}
								}
							} else {
								intent.putExtra("bs", this.intentbs);
								intent.putExtra("TaskGuid", this.TaskGuid);
								intent.putExtra("type", type);
								startActivity(intent);
							}

						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}

					// Saved whether or not a next screen was opened; values come from the trimmed
					// fields and the response's XML attributes.
					DBFrameUtil.setConfigValue("isLogin", "1"); // 设置登录状态
					DBFrameUtil.setConfigValue("loginid", loginid_et.getText()
							.toString().trim());
					DBFrameUtil.setConfigValue("pw_un", password_et.getText()
							.toString().trim());
					String applyType = StringHelp.getXMLAtt(bs, "applyertype");
					DBFrameUtil.setConfigValue(SQConfigKey.applyertype,
							applyType);
					DBFrameUtil.setConfigValue("displayname", StringHelp
							.getXMLAtt(bs, "truename"));
					DBFrameUtil.setConfigValue(SQConfigKey.phone, StringHelp
							.getXMLAtt(bs, "phone"));
					DBFrameUtil.setConfigValue(SQConfigKey.sfz, StringHelp
							.getXMLAtt(bs, "sfz"));

					ToastUtil.toastShort(this, "登录成功!");
					// Only one warning shows, and the web flag is checked first; an applyType
					// other than "20" or "10" gives no warning.
					if (webFlag == false) {
						ToastUtil.toastWorning(this, "该事项不允许网上申报");
					} else if (applyFlag == false) {
						if (applyType.equals("20"))
							ToastUtil.toastWorning(this, "个人身份无法办理该事项");
						else if (applyType.equals("10"))
							ToastUtil.toastWorning(this, "企业身份无法办理该事项");
					}

					finish();

				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginBtn) {
			String loginid = loginid_et.getText().toString();
			String password = password_et.getText().toString();
			// Unlike the trimmed values saved after login, these checks and the request use the
			// raw text, so input made only of spaces passes.
			if (loginid.equals("")) {
				ToastUtil.toastShort(this, "请输入用户名");
				return;
			}
			if (password.equals("")) {
				ToastUtil.toastShort(this, "请输入密码");
				return;
			}
			login();
		} else if (v == rel_register) {
			// 注册
			Intent mintent = new Intent(SQ_Login_Activity.this,
					SQ_Register_Activity.class);
			startActivity(mintent);

		}
		// Runs for every click, including the forgot-password text, which has no branch of its own
		// here.
		super.onClick(v);
	}

	/**
	 * 登录
	 */
	private void login() {
		HashMap<String, Object> params = getTaskParams();
		params.put("LOGINID", loginid_et.getText().toString());
		params.put("PASSWORD", password_et.getText().toString());
		new Task_MI_Login(this, params, TaskId_Login, true);
	}

}
