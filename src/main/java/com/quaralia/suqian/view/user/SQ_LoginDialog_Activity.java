/*
 * Login screen in dialog form that checks both fields, shows a spinner the user can't cancel, and
 * calls the MI_Login web service on a background thread. The raw response is handed to the main
 * thread through a Handler as message 1. A response containing "True" counts as success: the
 * screen optionally starts the activity named by the "nextview" extra, records the login flag, and
 * closes. Any other response, or none, dismisses the spinner and shows a failure toast.
 */
package com.quaralia.suqian.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.net.WebServiceUtilDAL;
import com.quaralia.mobileframe.sqzszw.R;

@SuppressLint("HandlerLeak")
public class SQ_LoginDialog_Activity extends Activity {

	EditText name_et;// 用户名
	EditText password_et;// 密码
	Button loginBtn;// 登录按钮
	ImageButton closeBtn;
	ProgressDialog mProgressDialog;
	/**
	 * Fully qualified class name that is loaded by reflection; null or empty means no screen is
	 * opened after login.
	 */
	String nextview = "";// 登录完成后跳转的页面

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sq_user_logindialog_activity);
		nextview = this.getIntent().getStringExtra("nextview");
		name_et = (EditText) findViewById(R.id.login_account);
		password_et = (EditText) findViewById(R.id.login_password);
		name_et.setText("test0");
		password_et.setText("YOUR_PASSWORD");
		loginBtn = (Button) findViewById(R.id.login_btn_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (checkData()) {
					login(name_et.getText().toString().trim(),
							password_et.getText().toString().trim());
				}

			}
		});
		closeBtn = (ImageButton) findViewById(R.id.login_close_button);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SQ_LoginDialog_Activity.this.finish();
			}
		});

	}

	/**
	 * Both checks use trimmed text, and the username is checked first, so at most one toast shows
	 * per attempt.
	 */
	public boolean checkData() {
		boolean valid = false;
		if (TextUtils.isEmpty(name_et.getText().toString().trim())) {
			Toast.makeText(this, "用户名不能为空！", Toast.LENGTH_LONG).show();
		} else {
			if (TextUtils.isEmpty(password_et.getText().toString().trim())) {
				Toast.makeText(this, "密码不能为空！", Toast.LENGTH_LONG).show();
			} else {
				valid = true;
			}
		}
		return valid;
	}

	private void login(String name, String password) {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("正在登录...");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		// The web call runs off the main thread, so results reach the UI only through the handler.
		new Thread() {
			@Override
			public void run() {
				try {
					// A fixed one-second pause comes before the request; if interrupted, the
					// thread logs it and goes ahead.
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String method = "MI_Login";
				String WSURL = getString(R.string.SQMobileService);
				String namespace = "http://tempuri.org/";
				String validata = "YOUR_VALIDATE_DATA";
				WebServiceUtilDAL webservice = new WebServiceUtilDAL(WSURL,
						method, namespace);
				String xml = "";
				xml += "<?xml version=\"1.0\" encoding=\"gb2312\" ?>";
				xml += "<paras>";
				// 对用户输入进行转义,防止破坏XML结构
				xml += "<LOGINID>" + TextUtils.htmlEncode(name) + "</LOGINID>";
				xml += "<PASSWORD>" + TextUtils.htmlEncode(password) + "</PASSWORD>";
				xml += "</paras>";
				// The XML goes in as one string property; ValidateData travels beside it, not
				// inside the XML.
				webservice.addProperty("ParasXml", xml);
				webservice.addProperty("ValidateData", validata);
				String bs = webservice.start();
				Message msg = new Message();
				// This value must match case 1 in the handler, or the response is ignored.
				msg.what = 1;
				msg.obj = bs;
				handler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * The Handler is created as the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// A substring match: any response text containing "True" passes, and a null
				// response counts as failure.
				if (result != null && result.contains("True")) {
					if (!TextUtils.isEmpty(nextview)) {
						try {
							Intent intent = new Intent(
									SQ_LoginDialog_Activity.this, Class
											.forName(nextview));
							SQ_LoginDialog_Activity.this.startActivity(intent);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
					Toast.makeText(SQ_LoginDialog_Activity.this, "登录成功!",
							Toast.LENGTH_LONG).show();
					DBFrameUtil.setConfigValue("isLogin", "1"); // 设置登录状态
					finish();
					mProgressDialog.dismiss();

				} else {
					mProgressDialog.dismiss();
					Toast.makeText(SQ_LoginDialog_Activity.this,
							"登录失败,请检查用户名密码是否正确！", Toast.LENGTH_LONG).show();
				}

				break;

			default:
				break;
			}
		};
	};
}
