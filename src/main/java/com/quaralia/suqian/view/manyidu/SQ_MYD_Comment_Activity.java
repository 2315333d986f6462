/*
 * Lets the user rate an application identified by Flowsn at one of three levels, add an opinion
 * and submit it. onCreate reads Flowsn and TaskName from the intent, fills the spinner from
 * commentItem and shows TaskName. A commit click requires a reason for 不满意, asks for confirmation,
 * and commit() builds the params and starts Task_MI_ApplyEvaluation. Its result comes back through
 * refreshMain under TaskId_CommitData, where a reply containing "True" closes the screen.
 */
package com.quaralia.suqian.view.manyidu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.manyidu.Task_MI_ApplyEvaluation;

import java.util.HashMap;

/**
 * 满意度评价
 * 
 */
public class SQ_MYD_Comment_Activity extends EpointPhoneActivity5 implements
		View.OnClickListener {
	TextView projectname_txt;
	Button commitButton;
	Spinner spinner;
	EditText comment_et;
	/**
	 * The spinner's entries; onClick and commit() compare the selected item against these exact
	 * strings, so renaming one means changing those comparisons too.
	 */
	String[] commentItem = { "满意", "基本满意", "不满意" };
	String Flowsn, TaskName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_myd_comment_activity);
		setTopbarTitle("满意度评价");
		// 获取传过来的参数
		Intent intent = getIntent();
		// Both extras must be present, because calling toString on the null returned for a missing
		// extra throws.
		Flowsn = intent.getStringExtra("Flowsn").toString();
		TaskName = intent.getStringExtra("TaskName").toString();
		// 默认隐藏软键盘
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		projectname_txt = (TextView) findViewById(R.id.projectname_txt);
		commitButton = (Button) findViewById(R.id.commitBtn);
		comment_et = (EditText) findViewById(R.id.content_txt);
		spinner = (Spinner) findViewById(R.id.comment_spinner);
		
		// Each entry is drawn into the myd_item_txt view of the custom row layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.sq_myd_comment_adapter,R.id.myd_item_txt,
				commentItem);
		spinner.setAdapter(adapter);

		// event
		commitButton.setOnClickListener(this);
		// data
		projectname_txt.setText(TaskName);
	}

	/**
	 * 数据处理
	 */
	@Override
	public void refreshMain(int TaskID, Object obj) {
		super.refreshMain(TaskID, obj);
		switch (TaskID) {
		case TaskId_CommitData: // 网络请求
			// Only a reply that passes checkTaskMsg is examined; otherwise this method does
			// nothing further.
			if (checkTaskMsg(obj)) {
				// 提交成功
				if (((String) getTaskData(obj)).contains("True"))
				{
					ToastUtil.toastShort(this, "提交成功!");
					finish();
				}
					// 提交失败
				else
					ToastUtil.toastShort(this, "提交失败!");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * click listener
	 */
	@Override
	public void onClick(View v) {
		// 提交数据
		if (v == commitButton) {
			// 不满意时必须填写原因
			if (spinner.getSelectedItem().equals("不满意")
					&& comment_et.getText().toString().trim().length() == 0) {
				ToastUtil.toastWorning(this, "请填写原因");
				return;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定提交评价吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								commit();
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		}
		// The base class still receives the click after the commit handling.
		super.onClick(v);
	}

	// 提交数据
	private void commit() {
		// 获取TaskParams
		HashMap<String, Object> params = getTaskParams();

		// 传入申请流水号
		params.put("Flowsn", Flowsn);

		// 类型
		int Project_MYD = 0;
		// Maps the choice to the code sent as Project_MYD: 不满意 gives 1, 基本满意 gives 2, and anything
		// else, here 满意, gives 3; the initial 0 is always overwritten.
		if (spinner.getSelectedItem().equals("不满意"))
			Project_MYD = 1;
		else if (spinner.getSelectedItem().equals("基本满意"))
			Project_MYD = 2;
		else
			Project_MYD = 3;
		params.put("Project_MYD", String.valueOf(Project_MYD));

		// 意见
		params.put("PJ_Opnion", comment_et.getText().toString().trim());

		// 提交到服务器
		@SuppressWarnings("unused")
		Task_MI_ApplyEvaluation task = new Task_MI_ApplyEvaluation(this,
				params, TaskId_CommitData, true);
	}

	/**
	 * 网络请求 提交评价
	 */
	public static final int TaskId_CommitData = 1;

}
