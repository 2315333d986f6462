/*
 * Runs a single sign-on login screen that another app can open by passing "app_key" and
 * "app_packagename" extras. onCreate builds the form and shows the cached head image, and onResume
 * refills the form from the stored login. onClick checks the fields, picks either the stored MD5
 * password or a fresh hash, and starts Task_SSOLogin with task id 1. refreshMain receives that
 * task's result; if it holds an access token and a target package was given, it launches that
 * package with the token and closes this screen.
 */
package com.quaralia.mobileframe.view.sso;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.tools.MDUtil;
import com.quaralia.androidmobile.v5.ssologin.Task_SSOLogin;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.contacts.EAD_Contacts_Detail_Activity;

import java.util.Map;

public class EAD_SSOLogin_Activity extends EpointPhoneActivity5 implements
		View.OnClickListener {
	TextView tvInfo;
	EditText etLoginId, etPsw;
	Button btLogin;
	ImageView ivHead;
	/**
	 * Both come from the launching intent's extras: app_key is sent with the login request, and
	 * app_packagename names the app launched after success.
	 */
	String app_key, app_packagename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_ssologin_activity);
		topBarHide();

		setBackground(R.drawable.img_login_bg);
		ivHead = (ImageView) findViewById(R.id.ivHead);
		btLogin = (Button) findViewById(R.id.btLogin);
		btLogin.setOnClickListener(this);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		etLoginId = (EditText) findViewById(R.id.etLoginId);
		etPsw = (EditText) findViewById(R.id.etPsw);
		// These defaults only last until onResume, which runs after onCreate and replaces both
		// fields with the stored login.
		etLoginId.setText("admin");
		etPsw.setText("11111");

		// ******************************设置附件缓存目录******************************
		String path = getFilesDir().toString() + "/cache";

		// The cache directory is the app's files directory plus "/cache", stored under
		// "cachepath"; the head image is looked up there as <userguid>.jpg.
		DBFrameUtil.setConfigValue("cachepath", path);

		String FileGuid = null;

		// ******************************设置用户头像*********************************

		if (DBFrameUtil.getConfigValue("userguid") != null
				&& !DBFrameUtil.getConfigValue("userguid").equals("")) {
			FileGuid = DBFrameUtil.getConfigValue("userguid");
			EAD_Contacts_Detail_Activity.setHeadImg(path + "/" + FileGuid
					+ ".jpg", ivHead);
		}

		// Without extras, app_packagename stays null, so refreshMain never launches another app.
		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			app_key = mBundle.getString("app_key");
			app_packagename = mBundle.getString("app_packagename");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}

	public void getUserInfo() {
		String loginid = DBFrameUtil.getConfigValue("loginid");
		String psw = DBFrameUtil.getConfigValue("psw_md5");
		etLoginId.setText(loginid);
		// A stored MD5 password is never shown; the field gets a fixed ten-zero placeholder, which
		// onClick recognises.
		if (psw.length() > 0) {
			etPsw.setText("0000000000");
		} else {
			etPsw.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btLogin) {
			if (etLoginId.getText().toString().trim().length() == 0
					|| etPsw.getText().toString().trim().length() == 0) {
				ToastUtil.toastShort(getContext(), "用户名或密码不能为空！");
			} else {
				// If a hash is stored and the field still holds the placeholder, the stored hash
				// is sent as is; any other text is hashed with MDUtil.authPassword first.
				String psw = DBFrameUtil.getConfigValue("psw_md5");
				// 未重新输入时框中是占位符，直接用保存的MD5密码
				login(psw.length() > 0 && etPsw.getText().toString().equals("0000000000") ? psw
						: MDUtil.authPassword(etPsw.getText().toString()));
			}
		}
	}

	/**
	 * Task id 1 ties this request to the branch in refreshMain that handles its answer.
	 */
	private void login(String psw) {
		Map<String, Object> params = getTaskParams();
		params.put("LoginId", etLoginId.getText().toString());
		params.put("Psw", psw);
		params.put("app_key", app_key);
		new Task_SSOLogin(this, params, 1, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == 1) {
			String bs = obj.toString();
			if (bs != null && bs.contains("access_token")
					&& app_packagename != null && app_packagename.length() > 0) {
				PackageManager pm = getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(app_packagename);
				if (intent == null) {
					ToastUtil.toastShort(getContext(), "未找到该应用");
					return;
				}
				Bundle bundle = new Bundle();
				// The token is the text after the first "access_token="; for "x&access_token=abc"
				// it is "abc".
				bundle.putString("token", bs.split("access_token=")[1]);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	}

}
