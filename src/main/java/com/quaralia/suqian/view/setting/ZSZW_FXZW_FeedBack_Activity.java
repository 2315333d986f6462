/*
 * Collects a problem report and sends it when the top-bar "提交" action is tapped. Text that is
 * empty after trimming only raises a warning toast. Otherwise the trimmed text goes into the task
 * parameters under "feedbackcontent", Task_QuestionFeedback is started with task id 1, and the
 * screen closes at once without waiting for the task to finish.
 */
package com.quaralia.suqian.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.v5.frame.Task_QuestionFeedback;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

import java.util.HashMap;

/**
 * 问题反馈
 * 
 */
public class ZSZW_FXZW_FeedBack_Activity extends EpointPhoneActivity5
{
	private EditText	et_fb;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.zszw_fxzw_feedback_activity);
		setTopbarTitle("问题反馈");

		getTvTopBarRight().setVisibility(View.VISIBLE);
		getTvTopBarRight().setText("提交");
		getTvTopBarRight().setOnClickListener(this);
		
		et_fb = (EditText)findViewById(R.id.bx_user_fb);
		
	}

	@Override
	public void onClick(View v)
	{
		// The base class handles its own top-bar clicks first. This screen then checks whether the
		// tapped view is its submit action.
		super.onClick(v);

		if (v == getTvTopBarRight())
		{
			if(et_fb.getText().toString().trim().length()==0)
			{
				ToastUtil.toastWorning(this, "反馈内容不得为空！");
			}else{
				HashMap<String, Object> params = getTaskParams();
				params.put("feedbackcontent", et_fb.getText().toString().trim());
				
				new Task_QuestionFeedback(ZSZW_FXZW_FeedBack_Activity.this,params,1,false);
				ZSZW_FXZW_FeedBack_Activity.this.finish();
			}
		}
	}
}
