/*
 * Shows one application's details: it reads the project guid from the launching intent, requests
 * the detail, and writes the first returned row into the text views. The same reply stores the
 * flow number and task name that the evaluation page needs. Tapping the header row toggles a
 * collapsible detail block. The edit icon and the evaluation text open the comment screen, but
 * only after the detail has arrived and set Flowsn.
 */
package com.quaralia.suqian.view.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.apply.ApplyDetailModel;
import com.quaralia.suqian.bizlogic.apply.Task_MI_GetProjectDetail;
import com.quaralia.suqian.view.manyidu.SQ_MYD_Comment_Activity;

import java.util.HashMap;
import java.util.List;

/**
 * 办件详情Activity
 *
 */
public class SQ_ApplyList_Detail_Activity extends EpointPhoneActivity5{

	ImageView iv_edit, iv_detail;
	TextView pj_txt;
	TextView tv_jd, tv_person, tv_phone, tv_address, tv_other,
			tv_taskname,// 办件名称
			tv_tasktype,// 办件类型
			tv_promiseday,// 承诺办结时限
			tv_ouname,// 办件受理部门
			tv_charge_flag,// 收费标准
			tv_is_certificate,// 办理结果及期限
			tv_condition,// 申请材料
			tv_applyertype,// 申请人类型
			tv_certnum,// 身份证明号
			tv_contactfax,// 固定电话
			tv_email,// 邮箱
			tv_applydate,// 申请日期
			tv_banjiedate;// 办结日期
	RelativeLayout rel_detail;// 拉动详细信息框
	LinearLayout lin_detail;// 详细信息
	/**
	 * Filled from the "projectguid" extra, which the list screen sets from the tapped row's
	 * ProjectGuid.
	 */
	String projectguid = "";

	final int GetProjectDetailTaskId = 1;

	/**
	 * 是否显示详细信息
	 */
	boolean isshowdetail = false;
	// 评价页面所需参数
	String Flowsn, TaskName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_apply_item_detail_view);
		// If the extra is missing, getStringExtra returns null, which replaces the empty default
		// and is sent as the request parameter.
		projectguid = getIntent().getStringExtra("projectguid");
		// InitUI runs first so every view field is bound before GetDetailTask's reply is written
		// into them.
		InitUI();
		GetDetailTask();
	}

	public void InitUI() {
		iv_edit = (ImageView) findViewById(R.id.iv_apply_detail_edit);
		// The activity itself is the click listener for the icon, the evaluation text and the
		// header row; onClick tells the sources apart by reference.
		iv_edit.setOnClickListener(this);
		pj_txt = (TextView) findViewById(R.id.pj_txt);
		pj_txt.setOnClickListener(this);
		tv_jd = (TextView) findViewById(R.id.tv_apply_detail_jd);// 办件进度
		tv_person = (TextView) findViewById(R.id.tv_apply_detail_person);// 联系人
		tv_phone = (TextView) findViewById(R.id.tv_apply_detail_phone);// 手机
		tv_address = (TextView) findViewById(R.id.tv_apply_detail_address);// 地址
		tv_other = (TextView) findViewById(R.id.tv_apply_detail_other);// 其它
		// ---------详细信息-------------------
		tv_taskname = (TextView) findViewById(R.id.tv_apply_detail_taskname);// 办件名称
		tv_tasktype = (TextView) findViewById(R.id.tv_apply_detail_tasktype);// 办件类型
		tv_promiseday = (TextView) findViewById(R.id.tv_apply_detail_promiseday);// 承诺办结时限
		tv_ouname = (TextView) findViewById(R.id.tv_apply_detail_ouname);// 办件受理部门
		tv_charge_flag = (TextView) findViewById(R.id.tv_apply_detail_ischarge_flag);// 办件收费标准
		tv_is_certificate = (TextView) findViewById(R.id.tv_apply_detail_is_certificate);// 办理结果和期限
		tv_condition = (TextView) findViewById(R.id.tv_apply_detail_CONDITION);// 申请材料
		tv_applyertype = (TextView) findViewById(R.id.tv_apply_detail_applyertype);// 申请人类型
		tv_certnum = (TextView) findViewById(R.id.tv_apply_detail_certnum);// 身份证号
		tv_contactfax = (TextView) findViewById(R.id.tv_apply_detail_contactfax);// 固定电话
		tv_email = (TextView) findViewById(R.id.tv_apply_detail_email);// 邮箱
		tv_applydate = (TextView) findViewById(R.id.tv_apply_detail_applydate);// 申请日期
		tv_banjiedate = (TextView) findViewById(R.id.tv_apply_detail_banjiedate);// 办结日期
		// ----------------详细信息框--------------
		lin_detail = (LinearLayout) findViewById(R.id.lin_apply_detail);// 详细信息框
		rel_detail = (RelativeLayout) findViewById(R.id.rel_apply_detail);// 详细信息标题
		rel_detail.setOnClickListener(this);
		iv_detail = (ImageView) findViewById(R.id.iv_apply_detail_detail);
		// Applies the initial collapsed state, since isshowdetail starts false, before any tap.
		RefreshDeatil();
	}

	/**
	 * 根据isshowdetail展开或收起详细信息
	 */
	public void RefreshDeatil() {
		// The arrow image and the block's visibility change together; GONE removes the block from
		// the layout instead of leaving blank space.
		if (isshowdetail) {
			iv_detail.setImageResource(R.drawable.img_sq_up_down_btn);
			lin_detail.setVisibility(View.VISIBLE);
		} else {
			iv_detail.setImageResource(R.drawable.img_sq_pull_down_btn);
			lin_detail.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each tap on the header row flips isshowdetail and redraws the block.
		if (v == rel_detail) {
			// 展开,拉下详细信息栏
			if (isshowdetail) {
				isshowdetail = false;
			} else {
				isshowdetail = true;
			}
			RefreshDeatil();
		}
		// The edit icon and the evaluation text both open the evaluation page with the same
		// values, once the detail has given them.
		if ((v == iv_edit || v == pj_txt) && Flowsn != null) {
			Intent i = new Intent(SQ_ApplyList_Detail_Activity.this,
					SQ_MYD_Comment_Activity.class);
			i.putExtra("Flowsn", Flowsn);
			i.putExtra("TaskName", TaskName);
			startActivity(i);
		}
	}

	/**
	 * 获取办件详情
	 */
	public void GetDetailTask() {
		HashMap<String, Object> params = getTaskParams();
		params.put("projectguid", projectguid);
		// The request asks for a progress indicator, and refreshMain handles the reply that
		// carries GetProjectDetailTaskId.
		new Task_MI_GetProjectDetail(this, params, GetProjectDetailTaskId, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == GetProjectDetailTaskId) {
			if (checkTaskMsg(obj)) {
				List<ApplyDetailModel> tempdata = (List<ApplyDetailModel>) getTaskData(obj);
				// Only the first returned row is displayed.
				ApplyDetailModel adm = tempdata.get(0);

				// Setting Flowsn to the returned value is what allows the evaluation clicks in
				// onClick to open the comment screen.
				Flowsn = adm.Flowsn;
				TaskName = adm.TaskName;

				tv_jd.setText(adm.Status);// 办件进度
				tv_person.setText(adm.APPLYERNAME);// 联系人
				tv_phone.setText(adm.CONTACTMOBILE);// 手机
				tv_address.setText(adm.ADDRESS);// 地址
				// ----------详细信息部分------------
				tv_taskname.setText(adm.TaskName);// 办件名称
				tv_tasktype.setText(adm.Task_Type);// 办件类型
				tv_promiseday.setText(adm.PROMISE_DAY);// 承诺办结时限
				tv_ouname.setText(adm.OUNAME);// 办件受理部门
				tv_charge_flag.setText(adm.CHARGE_FLAG);// 办件收费标准
				tv_is_certificate.setText(adm.IS_CERTIFICATE);// 办理结果和期限
				tv_condition.setText(adm.CONDITION);// 申请材料
				tv_applyertype.setText(adm.APPLYERTYPE);// 申请人类型
				tv_certnum.setText(adm.CERTNUM);// 身份证号
				tv_contactfax.setText(adm.CONTACTFAX);// 固定电话
				tv_email.setText(adm.CONTACTEMAIL);// 邮箱
				tv_applydate.setText(adm.ApplyDate);// 申请日期
				tv_banjiedate.setText(adm.BANJIEDATE);// 办结日期
			}
		}
	}
}
