/*
 * Shows one consultation or complaint, identified by the rowguid extra. onCreate requests the
 * detail, and refreshMain reads QUESTION, ANSWER, ASKDATE, ISANSWER and ANSWERDATE as XML
 * attributes from the returned string and fills the views. The answer text and its date row are
 * visible only when ISANSWER is anything other than "0".
 */
package com.quaralia.suqian.view.zixuntousu;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.shixiang.model.FAQListModel;
import com.quaralia.suqian.bizlogic.shixiang.model.MatericalListModel;
import com.quaralia.suqian.bizlogic.zixuntousu.Task_MI_GetConsultDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQ_ZXTSDetail_Activity extends EpointPhoneActivity5 {
	public static final int TaskId_GetDetail = 1;

	TextView question_txt;
	TextView answer_txt;
	TextView askdate_txt;
	TextView answerdate_txt;
	TextView isanswer_txt;
	LinearLayout answerdateLayout;

	String rowguid;
	/**
	 * Holds the raw response string from the most recent accepted detail load.
	 */
	String bs;

	List<MatericalListModel> materialList = new ArrayList<MatericalListModel>();
	List<FAQListModel> faqList = new ArrayList<FAQListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_zxtsdetail_activity);
		this.question_txt = (TextView) findViewById(R.id.question_txt);
		this.answer_txt = (TextView) findViewById(R.id.answer_txt);
		this.askdate_txt = (TextView) findViewById(R.id.askdate_txt);
		this.answerdate_txt = (TextView) findViewById(R.id.answerdate_txt);
		this.isanswer_txt = (TextView) findViewById(R.id.isanswer_txt);
		this.answerdateLayout = (LinearLayout) findViewById(R.id.answerdateLayout);
		// Read before getData so the request carries it.
		rowguid = getIntent().getStringExtra("rowguid");

		getData(TaskId_GetDetail, true);
		// The answer date layout stays hidden until the response arrives; refreshMain reveals it
		// for an answered one.
		this.answerdateLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Adds rowguid as the only extra param. Whatever TaskId is passed comes back to refreshMain,
	 * which handles only TaskId_GetDetail.
	 */
	public void getData(int TaskId, boolean DialogShow) {
		HashMap<String, Object> params = getTaskParams();
		params.put("rowguid", rowguid);
		Task_MI_GetConsultDetail task = new Task_MI_GetConsultDetail(this,
				params, TaskId, DialogShow);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		switch (taskId) {
		case TaskId_GetDetail:
			if (checkTaskMsg(obj)) {
				bs = (String) getTaskData(obj);
				String QUESTION = StringHelp.getXMLAtt(bs, "QUESTION");
				String ANSWER = StringHelp.getXMLAtt(bs, "ANSWER");
				String ASKDATE = StringHelp.getXMLAtt(bs, "ASKDATE");
				String ISANSWER = StringHelp.getXMLAtt(bs, "ISANSWER");
				String ANSWERDATE = StringHelp.getXMLAtt(bs, "ANSWERDATE");

				this.question_txt.setText(QUESTION);
				answer_txt.setText(ANSWER);
				this.askdate_txt.setText(ASKDATE);
				// Any value other than "0" counts as answered. For example, "1" shows 是 and
				// reveals the answer and date row, while "0" shows 否 and hides both with
				// INVISIBLE, so they still take up their space in the layout.
				if (ISANSWER.equals("0")) {
					this.isanswer_txt.setText("否");
					answer_txt.setVisibility(View.INVISIBLE);
					this.answerdateLayout.setVisibility(View.INVISIBLE);
				} else {
					answer_txt.setVisibility(View.VISIBLE);
					this.answerdateLayout.setVisibility(View.VISIBLE);
					this.isanswer_txt.setText("是");
				}
				// The answer date is written in both branches; when the item is unanswered it is
				// only hidden.
				this.answerdate_txt.setText(ANSWERDATE);
			}
			break;
		}

	}

}
