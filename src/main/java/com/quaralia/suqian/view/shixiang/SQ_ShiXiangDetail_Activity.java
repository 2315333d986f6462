/*
 * Shows the service guide for one task, fetched by the TaskGuid extra, and lets the user call the
 * contact number, ask a question or apply online. onCreate wires the views and requests the
 * detail. refreshMain parses the returned XML string into text fields, material and FAQ text, and
 * keeps it in bs, which the apply branch checks and forwards. When started with a TaskName extra
 * the screen becomes a picker: it also fetches a lobby position for that name, hides online apply,
 * and its submit button hands taskname and position back to the caller through setResult.
 */
package com.quaralia.suqian.view.shixiang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.common.PhoneService;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.xml.XMLUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.bizlogic.shixiang.Task_MI_GetTaskDetail;
import com.quaralia.suqian.bizlogic.shixiang.model.FAQListModel;
import com.quaralia.suqian.bizlogic.shixiang.model.MatericalListModel;
import com.quaralia.suqian.bizlogic.sndh.Task_GetLobbyByTaskName;
import com.quaralia.suqian.view.apply.SQ_Apply_Activity;
import com.quaralia.suqian.view.main.SQ_Home_Activity;
import com.quaralia.suqian.view.user.SQ_Login_Activity;
import com.quaralia.suqian.view.zixuntousu.SQ_ZiXun_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQ_ShiXiangDetail_Activity extends EpointPhoneActivity5 {
	/**
	 * Both task ids share refreshMain, which uses the id to tell the detail response from the
	 * position response.
	 */
	public static final int TaskId_GetDetail = 1;
	public static final int TaskId_GetPosition = 2;
	String TaskGuid = "";
	/**
	 * Raw detail XML string; it stays null until a detail response passes checkTaskMsg.
	 */
	String bs;
	TextView taskname_txt, deptname_txt, code_txt, datetime_txt, phone_txt,
			condition_txt, material_txt, faq_txt;
	List<MatericalListModel> materialList = new ArrayList<MatericalListModel>();// 材料列表
	List<FAQListModel> faqList = new ArrayList<FAQListModel>();// 常见问题
	LinearLayout wyzxLayout;// 我要咨询
	LinearLayout zxsbLayout;// 在线申报(提交)
	Button callBtn;// 电话
	private LinearLayout llsndhwz;
	private TextView tvsndhwz;
	private Button btnsndh;
	/**
	 * Lobby position text, set only when the position request succeeds, so submit can return null
	 * before that.
	 */
	private String positon;
	/**
	 * Comes from the intent extra; refreshMain's local of the same name shadows it, so this keeps
	 * the intent value.
	 */
	String TaskName = "";

	@Override
	public void onClick(View v) {
		if (v == callBtn) {
			// The number is read from the displayed text; the button stays invisible until a
			// non-empty LINK_TEL arrives.
			PhoneService.call(this, "打电话", phone_txt.getText().toString()
					.trim());
		} else if (v == wyzxLayout) {
			if (SQ_Home_Activity.isLogin()) {
				Intent intent = new Intent(this, SQ_ZiXun_Activity.class);
				intent.putExtra("viewtitle", "我要咨询");
				intent.putExtra("TaskGuid", TaskGuid);
				startActivity(intent);
			} else {
				// A user who is not logged in goes to the login screen, which is told the target
				// class and title to open afterwards.
				SQ_Home_Activity.gotoLoginView(this,
						SQ_ZiXun_Activity.class.getName(), "我要咨询");
			}
		} else if (v == zxsbLayout) {// 提交申报
			if (SQ_Home_Activity.isLogin()) {

				// The checks run in order: first the task's web-apply flag, then the stored
				// applicant type must appear in APPLYERTYPE. For example, applyType "20" against
				// APPLYERTYPE "10" shows the personal-identity warning and returns. contains is a
				// substring test.
				String applyType = DBFrameUtil
						.getConfigValue(SQConfigKey.applyertype);
				if (StringHelp.getXMLAtt(bs, "WEBAPPLYTYPE").equals("0")) {
					ToastUtil.toastWorning(this, "该事项不允许网上申报");
					return;
				}
				if (applyType.equals("20")
						&& !StringHelp.getXMLAtt(bs, "APPLYERTYPE").contains(
								"20")) {
					ToastUtil.toastWorning(this, "个人身份无法办理该事项");
					return;
				}
				if (applyType.equals("10")
						&& !StringHelp.getXMLAtt(bs, "APPLYERTYPE").contains(
								"10")) {
					ToastUtil.toastWorning(this, "企业身份无法办理该事项");
					return;
				}

				Intent intent = new Intent(this, SQ_Apply_Activity.class);
				intent.putExtra("viewtitle", "在线申报");
				intent.putExtra("bs", bs);
				intent.putExtra("TaskGuid", TaskGuid);
				startActivity(intent);
			} else {
				// bs and TaskGuid go to the login screen so it can continue to the apply screen
				// with the same data.
				Intent intent = new Intent(this, SQ_Login_Activity.class);
				intent.putExtra("nextview", SQ_Apply_Activity.class.getName());
				intent.putExtra("nextviewtitle", "在线申报");
				intent.putExtra("bs", bs);
				intent.putExtra("TaskGuid", TaskGuid);
				startActivity(intent);
			}
		} else if (v == btnsndh) {
			// In picker mode this result intent carries the task name from the intent and the
			// fetched position back to the caller.
			Intent intent = new Intent();
			intent.putExtra("taskname", TaskName);
			intent.putExtra("position", positon);
			setResult(RESULT_OK, intent);
			finish();
		}

		// Runs after every branch, including after finish() in picker mode.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_shixiangdetail_activity);
		deptname_txt = (TextView) findViewById(R.id.dept_txt);
		code_txt = (TextView) findViewById(R.id.code_txt);
		datetime_txt = (TextView) findViewById(R.id.datetime_txt);
		phone_txt = (TextView) findViewById(R.id.linkphone_txt);
		condition_txt = (TextView) findViewById(R.id.condition_txt);
		material_txt = (TextView) findViewById(R.id.material_txt);
		faq_txt = (TextView) findViewById(R.id.faq_txt);
		taskname_txt = (TextView) findViewById(R.id.taskname_txt);
		callBtn = (Button) findViewById(R.id.callbtn);
		callBtn.setOnClickListener(this);
		// INVISIBLE keeps the button's layout space while it is hidden.
		callBtn.setVisibility(View.INVISIBLE);
		wyzxLayout = (LinearLayout) findViewById(R.id.wyzxLayout);
		zxsbLayout = (LinearLayout) findViewById(R.id.zxsbLayout);
		wyzxLayout.setOnClickListener(this);
		zxsbLayout.setOnClickListener(this);
		// Online apply starts disabled and is enabled only in refreshMain when the detail allows
		// it.
		zxsbLayout.setEnabled(false);
		TaskGuid = getIntent().getStringExtra("TaskGuid");
		llsndhwz = (LinearLayout) findViewById(R.id.ll_sndh);
		tvsndhwz = (TextView) findViewById(R.id.positon);
		btnsndh = (Button) findViewById(R.id.sndh_submit);

		// The presence of the TaskName extra alone switches the screen into picker mode.
		if (getIntent().hasExtra("TaskName")) {
			llsndhwz.setVisibility(View.VISIBLE);
			btnsndh.setVisibility(View.VISIBLE);
			btnsndh.setOnClickListener(this);
			this.zxsbLayout.setVisibility(View.GONE);
			TaskName = getIntent().getStringExtra("TaskName");
			this.getPosition();
		}
		// The detail request is sent in both modes and shows a progress indicator.
		getData(TaskId_GetDetail, true);

	}

	/**
	 * Sends the base task params plus TaskGuid; the result comes back through refreshMain tagged
	 * with taskId.
	 */
	public void getData(int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("TaskGuid", TaskGuid);
		new Task_MI_GetTaskDetail(this, params, taskId, progress);
	}

	public void getPosition() {

		HashMap<String, Object> params = getTaskParams();
		params.put("TaskName", this.TaskName);
		new Task_GetLobbyByTaskName(this, params, TaskId_GetPosition, true);

	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetPosition) {
			if (checkTaskMsg(obj)) {
				// The task data is shown through toString(); positon is set only on success.
				positon = getTaskData(obj).toString();

				tvsndhwz.setText(positon);
			}
		} else if (taskId == TaskId_GetDetail) {
			if (checkTaskMsg(obj)) {
				// This local shadows the TaskName field, so the parsed name only reaches the title
				// view.
				String TaskName = "";
				String Item_ID = "";
				String OUName = "";
				String LINK_TEL = "";
				String CONDITION = "";
				String PROMISE_DAY = "";
				bs = (String) getTaskData(obj);
				TaskName = StringHelp.getXMLAtt(bs, "TaskName");
				Item_ID = StringHelp.getXMLAtt(bs, "Item_ID");
				OUName = StringHelp.getXMLAtt(bs, "OUName");
				LINK_TEL = StringHelp.getXMLAtt(bs, "LINK_TEL");
				CONDITION = StringHelp.getXMLAtt(bs, "CONDITION");
				PROMISE_DAY = StringHelp.getXMLAtt(bs, "PROMISE_DAY");

				// Apply is enabled only when NOAPPUP is not "1" and WEBAPPLYTYPE is not "0".
				// Either flag alone disables it.
				if (!StringHelp.getXMLAtt(bs, "NOAPPUP").equals("1")
						&& !StringHelp.getXMLAtt(bs, "WEBAPPLYTYPE").equals("0")) {
					// 允许网上申报
					zxsbLayout.setEnabled(true);
				} else {
					zxsbLayout.setEnabled(false);
				}
				if (!TextUtils.isEmpty(LINK_TEL)) {
					callBtn.setVisibility(View.VISIBLE);
				}

				// 解析材料列表
				if (bs.contains("MatericalName")) {
					String listxml = StringHelp.getAttOut(bs, "MatericalList");
					materialList = XMLUtil.DomAnalysis(listxml,
							MatericalListModel.class);
				}
				// 解析常见问题列表
				if (bs.contains("Question")) {
					String listxml = StringHelp
							.getAttOut(bs, "TaskFAQList");
					faqList = XMLUtil.DomAnalysis(listxml, FAQListModel.class);
				}

				taskname_txt.setText(TaskName);
				deptname_txt.setText(OUName);
				code_txt.setText(Item_ID);
				phone_txt.setText(LINK_TEL);
				condition_txt.setText(CONDITION);
				datetime_txt.setText(PROMISE_DAY);

				String material = "";
				// Material names are joined with <br/> and rendered through Html.fromHtml; for
				// example, materials A and B give "A<br/>B<br/>". An empty list leaves the view
				// unchanged.
				if (materialList != null && materialList.size() > 0) {
					for (int i = 0; i < materialList.size(); i++) {
						material += materialList.get(i).MatericalName + "<br/>";
					}
					material_txt.setText(Html.fromHtml(material));
				}

				String faq = "";
				if (faqList != null && faqList.size() > 0) {
					// Each question/answer pair is wrapped in a blank line before and after, so
					// the pairs read as separate blocks.
					for (int i = 0; i < faqList.size(); i++) {
						faq += "<br/>";
						faq += "问" + faqList.get(i).Question + "<br/>";
						faq += "答:" + faqList.get(i).Answer + "<br/>";
						faq += "<br/>";
					}
					faq_txt.setText(Html.fromHtml(faq));
				}

			}
		}
	}
}
