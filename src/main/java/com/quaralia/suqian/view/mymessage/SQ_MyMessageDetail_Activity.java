/*
 * Fetches one message by the guid passed in the intent and shows its title, time and content as
 * HTML text. onCreate starts Task_MI_GetMyMessageDetail through getData, and refreshMain, under
 * TaskId_GetDetail, pulls the three fields out of the reply with StringHelp.getAttOut and renders
 * them.
 */
package com.quaralia.suqian.view.mymessage;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.mymessage.Task_MI_GetMyMessageDetail;

import java.util.HashMap;

public class SQ_MyMessageDetail_Activity extends EpointPhoneActivity5{
	String guid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_mymessagedetail_activity);
		guid =  this.getIntent().getStringExtra("guid");
		// text is assigned right after the request starts, and refreshMain writes to it, so the
		// reply must be delivered after onCreate returns.
		getData(TaskId_GetDetail, true);
		text = ((TextView) findViewById(R.id.textView1));
	}
	
	public static final int TaskId_GetDetail = 1;
	public void getData(int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		// The intent's guid is sent under the key rowguid.
		params.put("rowguid", this.guid);
		Task_MI_GetMyMessageDetail task = new Task_MI_GetMyMessageDetail(this,
				params, taskId, progress);
	}
	TextView text;
	@Override
	public void refreshMain(int TaskID, Object obj) {
		super.refreshMain(TaskID, obj);
		if (TaskID == TaskId_GetDetail) {
			if (checkTaskMsg(obj)) {
				String bs = (String) getTaskData(obj);
				String Title = StringHelp.getAttOut(bs, "Title");
				String Date = StringHelp.getAttOut(bs, "Date");
				String Content = StringHelp.getAttOut(bs, "Content");

				// The fields are joined with <br/> and parsed by Html.fromHtml, so markup inside
				// Content is rendered rather than shown literally.
				String show = "";
				show += "消息标题:" + Title + "<br/>";
				show += "消息时间:" + Date + "<br/>";
				show += "消息内容:" + Content + "<br/>";
				show += "<br/>";
				text.setText(Html.fromHtml(show));

			}
		}
	}

}
