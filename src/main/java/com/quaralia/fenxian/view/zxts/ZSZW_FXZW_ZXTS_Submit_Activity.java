/*
 * Form for sending a consultation or a complaint to a chosen unit mailbox. The "type" extra picks
 * the labels, and name and phone are pre-filled from stored configuration. Most rows open an edit
 * dialog that writes back into its TextView, while the sex row toggles between two values. The
 * mailbox list is fetched on the first tap and cached in oumap and ous, and the menu selection
 * sets BoxGuid. Submit checks every field in a fixed order, then sends Task_InsertBox, and
 * refreshMain closes the screen once the submission succeeds.
 */
package com.quaralia.fenxian.view.zxts;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.common.PhoneService;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.AlertUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.fenxian.bizlogic.zxts.Task_GetConsultantBox;
import com.quaralia.fenxian.bizlogic.zxts.Task_InsertBox;
import com.quaralia.fenxian.bizlogic.zxts.model.BMYXModel;
import com.quaralia.fenxian.widget.EditDialog;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;

import java.util.HashMap;
import java.util.List;

/**
 * 在线投诉 在线提交页面
 */
public class ZSZW_FXZW_ZXTS_Submit_Activity extends EpointPhoneActivity5 {
	private TextView tvType;
	private TextView tvTypePhone;
	private LinearLayout llTypePhone;
	private TextView tvName;
	private LinearLayout llName;
	private TextView tvSex;
	private LinearLayout llSex;
	private TextView tvAddress;
	private LinearLayout llAddress;
	private TextView tvPhone;
	private LinearLayout llPhone;
	private TextView tvEmail;
	private LinearLayout llEmail;
	private TextView tvZt;
	private LinearLayout llZt;
	private EditText etContent;
	private TextView tvDWTX;
	private LinearLayout llDWTX;
	private Button btnSubmit;
	/**
	 * The two ids route task results in refreshMain.
	 */
	private static int TaskId_GetOUList = 1;// 获取部门邮箱列表
	private static int TaskId_Submit = 2;// 提交

	/**
	 * The default is replaced in onCreate by the "type" extra. Any value other than "1" selects
	 * the complaint labels.
	 */
	private String type = "1";// 1表示咨询电话，其他表示投诉电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addSubContentView(R.layout.zszw_fxzw_zxts_submit_activity);
		type = getIntent().getStringExtra("type");
		tvType = (TextView) findViewById(R.id.zxts_type);
		tvTypePhone = (TextView) findViewById(R.id.zxts_type_phone);
		llTypePhone = (LinearLayout) findViewById(R.id.zxts_ll_type_phone);
		tvName = (TextView) findViewById(R.id.zxts_name);
		llName = (LinearLayout) findViewById(R.id.zxts_ll_name);
		tvSex = (TextView) findViewById(R.id.zxts_sex);
		llSex = (LinearLayout) findViewById(R.id.zxts_ll_sex);
		tvAddress = (TextView) findViewById(R.id.zxts_address);
		llAddress = (LinearLayout) findViewById(R.id.zxts_ll_address);
		tvPhone = (TextView) findViewById(R.id.zxts_phone);
		llPhone = (LinearLayout) findViewById(R.id.zxts_ll_phone);
		tvEmail = (TextView) findViewById(R.id.zxts_email);
		llEmail = (LinearLayout) findViewById(R.id.zxts_ll_email);
		tvZt = (TextView) findViewById(R.id.zxts_zt);
		llZt = (LinearLayout) findViewById(R.id.zxts_ll_zt);
		etContent = (EditText) findViewById(R.id.zxts_content);
		tvDWTX = (TextView) findViewById(R.id.zxts_dwyx);
		llDWTX = (LinearLayout) findViewById(R.id.zxts_ll_dwyx);
		btnSubmit = (Button) findViewById(R.id.zxts_submit);

		// Keeps the keyboard hidden on entry, because most fields are edited through dialogs
		// rather than typed in place.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		if (type.equals("1")) {
			tvType.setText("咨询电话");
			tvDWTX.setHint("请选择对应咨询单位邮箱");
		} else {
			tvType.setText("投诉电话");
			tvDWTX.setHint("请选择对应投诉单位邮箱");
		}
		// Pre-fills these fields from stored config values. The user can still edit them through
		// the row dialogs.
		tvName.setText(DBFrameUtil.getConfigValue("displayname"));
		tvPhone.setText(DBFrameUtil.getConfigValue(SQConfigKey.phone));
		// 设置监听事件
		llTypePhone.setOnClickListener(this);
		llName.setOnClickListener(this);
		llSex.setOnClickListener(this);
		llAddress.setOnClickListener(this);
		llPhone.setOnClickListener(this);
		llEmail.setOnClickListener(this);
		llZt.setOnClickListener(this);
		llDWTX.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * Maps mailbox name to guid, and also serves as a "fetched" flag: the mailbox row fetches
	 * again while the map is empty. If two mailboxes share a name, the later guid overwrites the
	 * earlier one, so both menu entries resolve to the same guid.
	 */
	private HashMap<String, String> oumap = new HashMap<String, String>();

	/**
	 * 刷新及回调
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetOUList) {
			if (checkTaskMsg(obj)) {
				List<BMYXModel> temp = (List<BMYXModel>) getTaskData(obj);

				// Rebuilt from scratch on each result, so menu positions match this list's order.
				ous = new String[temp.size()];
				for (int i = 0; i < temp.size(); i++) {
					ous[i] = temp.get(i).BoxName;
					oumap.put(temp.get(i).BoxName, temp.get(i).BoxGuid);
				}
				// The menu opens as soon as the first fetch returns. Picking an entry sets the
				// label and BoxGuid together.
				AlertUtil.showAlertMenu(this, "请选择部门邮箱", ous, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvDWTX.setText(ous[which]);
						BoxGuid = oumap.get(ous[which]);
					}
				});
			}
		} else if (taskId == TaskId_Submit) {
			if (checkTaskMsg(obj)) {
				ToastUtil.toastWorning(this, "提交成功");
				// Closes the form only on success. A failed submit keeps all entered values for
				// another try.
				finish();
			}
		}
	}

	/**
	 * Indexed by the menu's "which" position, which resolves to a guid through oumap.
	 */
	private String[] ous;// 用于对应局办邮箱
	/**
	 * Stays "" until a mailbox is picked. Submit requires a non-empty mailbox label, and that
	 * label is set only together with this field.
	 */
	private String BoxGuid = "";// 用于保存邮箱guid

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == llTypePhone) {
			// Dials whatever number is currently shown in tvTypePhone.
			PhoneService.call(ZSZW_FXZW_ZXTS_Submit_Activity.this, "打电话", tvTypePhone.getText().toString().trim());
		} else if (v == llName) {
			// Opens the dialog pre-filled with the current text. Confirming replaces the text, and
			// cancelling leaves it untouched. The other text rows below follow the same pattern.
			new EditDialog(this).builder().setTitle("输入你的姓名").setMsg(tvName.getText().toString().trim())
					.setPositiveButton("确定", new EditDialog.EditDialogListener() {
						@Override
						public void submit(String msg) {
							tvName.setText(msg);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

						}
					}).show();
		} else if (v == llSex) {
			// Any text other than "男", including an empty label, becomes "男". So the first tap on
			// an empty field picks "男" and the next tap picks "女".
			if (tvSex.getText().toString().equals("男"))
				tvSex.setText("女");
			else
				tvSex.setText("男");
		} else if (v == llAddress) {
			new EditDialog(this).builder().setTitle("输入你的联系地址").setMsg(tvAddress.getText().toString().trim())
					.setPositiveButton("确定", new EditDialog.EditDialogListener() {
						@Override
						public void submit(String msg) {
							tvAddress.setText(msg);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

						}
					}).show();
		} else if (v == llPhone) {
			new EditDialog(this).builder().setTitle("输入你的联系电话").setMsg(tvPhone.getText().toString().trim())
					.setPositiveButton("确定", new EditDialog.EditDialogListener() {
						@Override
						public void submit(String msg) {
							tvPhone.setText(msg);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

						}
					}).show();
		} else if (v == llEmail) {
			new EditDialog(this).builder().setTitle("输入你的邮箱").setMsg(tvEmail.getText().toString().trim())
					.setPositiveButton("确定", new EditDialog.EditDialogListener() {
						@Override
						public void submit(String msg) {
							tvEmail.setText(msg);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

						}
					}).show();
		} else if (v == llZt) {
			new EditDialog(this).builder().setTitle("输入主题").setMsg(tvZt.getText().toString().trim())
					.setPositiveButton("确定", new EditDialog.EditDialogListener() {
						@Override
						public void submit(String msg) {
							tvZt.setText(msg);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

						}
					}).show();
		} else if (v == llDWTX) {
			// The first tap fetches the list, and the menu appears from refreshMain. Later taps
			// reuse the cache. If the server returned no mailboxes, the map stays empty and every
			// tap fetches again.
			if (oumap.isEmpty()) {
				HashMap<String, Object> params = getTaskParams();
				new Task_GetConsultantBox(this, params, TaskId_GetOUList, true);
			} else {
				AlertUtil.showAlertMenu(this, "请选择部门邮箱", ous, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tvDWTX.setText(ous[which]);
						BoxGuid = oumap.get(ous[which]);
					}
				});
			}
		} else if (v == btnSubmit) {
			// Fields are checked in this order, and only the first empty one is reported. The
			// checks use the untrimmed text, so a value of only spaces passes and is sent as an
			// empty string after trimming.
			if (tvName.getText().toString().length() == 0) {
				ToastUtil.toastWorning(this, "请输入姓名");
			} else if (tvSex.getText().toString().length() == 0) {
				ToastUtil.toastWorning(this, "请选择性别");
			} else if (tvAddress.getText().toString().length() == 0) {
				ToastUtil.toastWorning(this, "请输入联系地址");
			} else if (tvPhone.getText().toString().length() == 0) {
				ToastUtil.toastWorning(this, "请输入联系电话");
			} else if (tvEmail.getText().toString().length() == 0) {
				ToastUtil.toastWorning(this, "请输入邮箱");
			} else if (tvZt.getText().toString().length() == 0) {
				ToastUtil.toastWorning(this, "请输入主题");
			} else if (etContent.getText().toString().length() == 0) {
				ToastUtil.toastWorning(this, "请输入内容");
			} else if (tvDWTX.getText().toString().length() == 0) {
				ToastUtil.toastWorning(this, "请选择邮箱");
			} else {
				HashMap<String, Object> params = getTaskParams();
				params.put("Name", tvName.getText().toString().trim());
				params.put("Sex", tvSex.getText().toString().trim());
				params.put("Address", tvAddress.getText().toString().trim());
				params.put("Tel", tvPhone.getText().toString().trim());
				params.put("Email", tvEmail.getText().toString().trim());
				params.put("Title", tvZt.getText().toString().trim());
				params.put("Content", etContent.getText().toString().trim());
				// The guid comes from the last mailbox picked in the menu, not from the label
				// text.
				params.put("Boxguid", BoxGuid);
				// The outcome arrives in refreshMain as TaskId_Submit.
				new Task_InsertBox(this, params, TaskId_Submit, true);
			}
		}
	}
}
