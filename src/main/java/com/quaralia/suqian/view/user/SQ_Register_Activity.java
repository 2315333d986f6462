/*
 * Registration screen that checks the entered account details and submits them as a registration
 * task. The radio group listener sets the shared ApplyType field to "10" (company) or "20"
 * (person), relabels the name field and shows the ID row only for persons. onClick runs its checks
 * in order and stops at the first failure with a toast. If every check passes, register() fills
 * the task parameters and starts Task_MI_Regist under TaskId_Register, whose result refreshMain
 * uses to close the screen on success.
 */
package com.quaralia.suqian.view.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.user.IDCheck;
import com.quaralia.suqian.bizlogic.user.Task_MI_Regist;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQ_Register_Activity extends EpointPhoneActivity5 {
	public static final int TaskId_Register = 1;

	Button registerBtn;
	EditText loginid_et;
	EditText name_et;
	EditText password_et;
	EditText password2_et;
	EditText phone_et, sfz_et;
	EditText type_et;
	RadioGroup rg_type;
	RadioButton rb_company, rb_myself;
	TextView tv_register;
	LinearLayout lin_szf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_register_activity);
		setTopbarTitle("用户注册");

		rb_company = (RadioButton) findViewById(R.id.rb_company);
		rb_myself = (RadioButton) findViewById(R.id.rb_person);
		lin_szf = (LinearLayout) findViewById(R.id.lin_register_sfz);
		tv_register = (TextView) findViewById(R.id.tv_register);
		type_et = (EditText) findViewById(R.id.type_et);
		loginid_et = (EditText) findViewById(R.id.loginid_et);
		name_et = (EditText) findViewById(R.id.name_et);
		password_et = (EditText) findViewById(R.id.password_et);
		password2_et = (EditText) findViewById(R.id.password2_et);
		rg_type = (RadioGroup) findViewById(R.id.rg_register);

		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int radioButtonId = group.getCheckedRadioButtonId();
				switch (radioButtonId) {
				case R.id.rb_company:
					ApplyType = "10";
					tv_register.setText("企业名称:");
					lin_szf.setVisibility(View.GONE);
					break;
				case R.id.rb_person:
					ApplyType = "20";
					tv_register.setText("用户名称:");
					lin_szf.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}

			}
		});
		// Called after the listener is attached so that the listener runs and ApplyType starts as
		// "20" with the ID row visible; checking it before the listener is set would leave
		// ApplyType empty and the first register tap would be refused.
		rb_myself.setChecked(true);

		phone_et = (EditText) findViewById(R.id.phone_et);
		sfz_et = (EditText) findViewById(R.id.sfz_et);

		
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);

	}

	@Override
	public void refreshMain(int taskId, Object data) {
		super.refreshMain(taskId, data);
		// Only the registration result is handled here: when checkTaskMsg accepts it a success
		// toast is shown and the screen closes, otherwise the screen stays open with the user's
		// input intact.
		if (taskId == TaskId_Register) {
			if (checkTaskMsg(data)) {
				ToastUtil.toastShort(SQ_Register_Activity.this, "注册成功!");
				this.finish();
			}
		}
	}

	String ApplyType = "";

	@Override
	public void onClick(View v) {
		if (v == registerBtn) {
			if (ApplyType.equals("")) {
				ToastUtil.toastShort(SQ_Register_Activity.this, "请选择用户类型");
				return;
			}

			if (TextUtils.isEmpty(loginid_et.getText())) {
				ToastUtil.toastShort(SQ_Register_Activity.this, "登陆账号不能为空!");
				return;
			}
			if (TextUtils.isEmpty(name_et.getText())) {
				// The empty-name message follows the applicant type; an empty ApplyType has
				// already returned above, so here it is "10" or "20" and one of the two messages
				// shows.
				if (ApplyType.equals("20")) {
					ToastUtil.toastShort(SQ_Register_Activity.this, "用户名称不能为空!");
				} else if (ApplyType.equals("10")) {
					ToastUtil.toastShort(SQ_Register_Activity.this, "企业名称不能为空!");
				}

				return;
			}
			if (TextUtils.isEmpty(password_et.getText())) {
				ToastUtil.toastShort(SQ_Register_Activity.this, "密码不能为空!");
				return;
			}
			if (TextUtils.isEmpty(password2_et.getText())) {
				ToastUtil.toastShort(SQ_Register_Activity.this, "确认密码不能为空!");
				return;
			}
			if (!password_et.getText().toString().equals(password2_et.getText().toString())) {
				ToastUtil.toastShort(SQ_Register_Activity.this, "两次密码不一样!");
				return;
			}
			if (TextUtils.isEmpty(phone_et.getText())) {
				ToastUtil.toastShort(SQ_Register_Activity.this, "手机号码不能为空!");
				return;
			}
			if (!IsMobilePhone(phone_et.getText().toString())) {
				ToastUtil.toastShort(SQ_Register_Activity.this, "手机号码格式不对!");
				return;
			}
			
			// The ID number is checked only when the trimmed field has text and the type is
			// person; an empty field, or any text under the company type, goes through to
			// registration.
			if (!TextUtils.isEmpty(sfz_et.getText().toString().trim()) && !IDCheck.IDCardValidate(sfz_et.getText().toString()) && ApplyType.equals("20")) {
				ToastUtil.toastShort(SQ_Register_Activity.this, "身份证格式不对!");
				return;
			}
			register();
		}

		// Reached for every click except those stopped by a failed check, whose early returns also
		// skip the base handler.
		super.onClick(v);
	}

	public boolean IsMobilePhone(String string) {

		// matches() needs the whole string to fit, so it must be exactly 11 digits starting with
		// 1: "12345678901" passes, while "1234567890" or "+112345678901" fails.
		Pattern phonePattern = Pattern.compile("1[0-9]{10}");
		Matcher phoneMatcher = phonePattern.matcher(string);
		return phoneMatcher.matches();
	}

	private void register() {
		// Values go in as plain strings taken from the fields; only the ID number is trimmed, and
		// the password is sent as typed.
		HashMap<String, Object> taskParams = getTaskParams();
		taskParams.put("APPLYERTYPE", ApplyType);
		taskParams.put("LOGINID", loginid_et.getText().toString());
		taskParams.put("TRUENAME", name_et.getText().toString());
		taskParams.put("PASSWORD", password_et.getText().toString());
		taskParams.put("PHONE", phone_et.getText().toString());
		taskParams.put("SFZ", sfz_et.getText().toString().trim());
		new Task_MI_Regist(this, taskParams, TaskId_Register, true);
	}
}
