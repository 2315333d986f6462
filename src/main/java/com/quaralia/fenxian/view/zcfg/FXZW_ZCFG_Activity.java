/*
 * Shows a grid of subcategories for the category number passed in the "catenum" extra. onCreate
 * wires the grid and starts the request. refreshMain fills the grid when the task returns. Tapping
 * a cell opens an info list for that subcategory.
 */
package com.quaralia.fenxian.view.zcfg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaralia.fenxian.view.zcfg.adapter.FXZW_ZCFG_Adapter;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.policieregulations.CateModel;
import com.quaralia.suqian.bizlogic.policieregulations.Task_GetSubCategory;
import com.quaralia.suqian.view.policiesregulations.ZSZW_InfoList_Activity;

import java.util.HashMap;
import java.util.List;

public class FXZW_ZCFG_Activity extends EpointPhoneActivity5 implements
		 AdapterView.OnItemClickListener {

	private GridView gvZcfg;
	/**
	 * Set only by refreshMain. onItemClick reads it by the same positions the adapter was built
	 * from.
	 */
	private List<CateModel> list;

	private static final int TASK_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.fxzw_zcfg_activity);
		setTopbarTitle("政策法规");
		gvZcfg = (GridView) findViewById(R.id.gvZcfg);
		gvZcfg.setOnItemClickListener(this);
		request();
	}

	private void request() {
		HashMap<String, Object> params = getTaskParams();
		// getStringExtra returns null when the extra is absent, and that null is put into the
		// parameters.
		params.put("catenum", getIntent().getStringExtra("catenum"));
		new Task_GetSubCategory(this, params,
				TASK_ID, true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if(taskId==TASK_ID){
			if (checkTaskMsg(obj)) {
				list = (List<CateModel>) getTaskData(obj);
				// A null or empty result leaves the grid without an adapter, so no items exist to
				// click.
				if(list!=null&&list.size()>0){
					FXZW_ZCFG_Adapter adapter = new FXZW_ZCFG_Adapter(this, list);
					gvZcfg.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,ZSZW_InfoList_Activity.class );
		// Passes both the number and the name of the chosen category, so the list screen can load
		// the category and show its title.
		intent.putExtra("CateNum", list.get(position).CateNum);
		intent.putExtra("viewtitle", list.get(position).CateName);
		startActivity(intent);
	}

}
