/*
 * Shows a route between two points. The my and de extras are shown in the two text views and sent
 * as parameters of a line task, whose list of steps fills the ListView. The adapter is built over
 * the same list object, so refreshMain clears and refills that list in place and then notifies the
 * adapter rather than replacing the list.
 */
package com.quaralia.suqian.view.sndh;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.sndh.LXModel;
import com.quaralia.suqian.bizlogic.sndh.Task_GetLine;
import com.quaralia.suqian.view.sndh.adapter.FXZW_SNDH_LuXianDetail_Adapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FXZW_SNDH_LuXianDetail_Activity extends EpointPhoneActivity5 {
	private String my;
	private String de;
	private TextView tv_my;
	private TextView tv_de;
	private ListView lv;
	private List<LXModel> list = new ArrayList<LXModel>();
	private FXZW_SNDH_LuXianDetail_Adapter adapter;
	/**
	 * Static id that refreshMain matches against the returned task id.
	 */
	private static int TaskID_GetLine = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.fxzw_sndh_luxiandetail_activity);
		setTopbarTitle("路线详情");
		my = getIntent().getStringExtra("my");
		de = getIntent().getStringExtra("de");
		tv_my = (TextView) findViewById(R.id.sndh_lx_my);
		tv_de = (TextView) findViewById(R.id.sndh_lx_de);
		tv_my.setText(my);
		tv_de.setText(de);
		lv = (ListView) findViewById(R.id.sndh_lxlv);
		adapter = new FXZW_SNDH_LuXianDetail_Adapter(list, this);
		lv.setAdapter(adapter);
		getLXDetail();
	}

	@Override
	public void refreshMain(int taskId, Object taskData) {
		super.refreshMain(taskId, taskData);
		// A failed check leaves the previous rows unchanged.
		if (taskId == TaskID_GetLine && checkTaskMsg(taskData)) {
			List<LXModel> temp = (List<LXModel>) getTaskData(taskData);
			list.clear();
			list.addAll(temp);
			adapter.notifyDataSetChanged();
		}
	}

	private void getLXDetail() {
		HashMap<String, Object> params = getTaskParams();
		params.put("my", my);
		params.put("de", de);
		new Task_GetLine(this, params, TaskID_GetLine, true);
	}
}
