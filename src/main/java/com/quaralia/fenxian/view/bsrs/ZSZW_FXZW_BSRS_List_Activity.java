/*
 * Lists every lobby with its waiting count, grouped under one header per floor. Task_MI_WaitCount
 * is fetched on each resume and on each refresh tap, and refreshMain stores the result and
 * rebuilds the views through addlc. Tapping a lobby row opens the detail screen with that lobby's
 * name and ID.
 */
package com.quaralia.fenxian.view.bsrs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.fenxian.bizlogic.bsrs.Task_MI_WaitCount;
import com.quaralia.fenxian.bizlogic.bsrs.model.LobbyBSRSModel;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：办事大厅列表activity 
 *
 */

public class ZSZW_FXZW_BSRS_List_Activity extends EpointPhoneActivity5 {
	/**
	 * Checked in refreshMain to route this task's result.
	 */
	private static int TaskId_GetLCList = 1;// 获取楼层列表和等待排队人数列表

	private List<LobbyBSRSModel> lclist = new ArrayList<LobbyBSRSModel>();
	private LinearLayout lcGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.zszw_fxzw_ckdh_lc_activity);
		lcGroup = (LinearLayout) findViewById(R.id.fxzw_ckdh_lc);
		getIvTopBarRight().setVisibility(View.VISIBLE);
		getIvTopBarRight().setImageResource(R.drawable.zszw_main_refresh_normal);
		getIvTopBarRight().setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the counts after returning from the detail screen,
		// and also performs the first load.
		getlcList();
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetLCList) {
			if (checkTaskMsg(obj)) {
				// The task result is cast to a list of LobbyBSRSModel without a check.
				lclist = (List<LobbyBSRSModel>) getTaskData(obj);
				addlc();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getIvTopBarRight()) {
			getlcList();
		}
	}

	private void getlcList() {
		HashMap<String, Object> params = getTaskParams();
		new Task_MI_WaitCount(this, params, TaskId_GetLCList, true);
	}

	/**
	 * Rebuilds the whole container. Floors are the distinct LOBBY values in first-seen order. For
	 * example, rows with LOBBY 1, 2, 1 produce the headers "1楼" and "2楼", with both lobby-1 rows
	 * placed under the first header.
	 */
	private void addlc() {
		lcGroup.removeAllViews();
		List<String> lobbyNames = new ArrayList<String>();
		for (int i = 0; i < lclist.size(); i++) {
			if (!lobbyNames.contains(lclist.get(i).LOBBY)) {
				lobbyNames.add(lclist.get(i).LOBBY);
			}
		}

		for (int j = 0; j < lobbyNames.size(); j++) {
			TextView tv = new TextView(this);
			tv.setText(lobbyNames.get(j) + "楼");
			tv.setPadding(20, 15, 20, 15);
			tv.setBackgroundColor(Color.parseColor("#ebebeb"));
			tv.setTextAppearance(this, R.style.shixiangdetail_textblue);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			lcGroup.addView(tv);
			// Becomes true after the first row of a floor, so a 1-pixel separator goes between
			// rows but never above the first one.
			boolean flag = false;
			for (int d = 0; d < lclist.size(); d++) {
				if (lclist.get(d).LOBBY.equals(lobbyNames.get(j))) {
					
					if (flag) {
						TextView fg = new TextView(this);
						fg.setBackgroundColor(Color.parseColor("#ebebeb"));
						LinearLayout.LayoutParams paramsfg = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								1);
						lcGroup.addView(fg, paramsfg);
					}
					
					LayoutInflater mInflater = LayoutInflater.from(getContext());
					LinearLayout lc = (LinearLayout) mInflater.inflate(R.layout.zszw_fxzw_bsrs_item, null);
					android.widget.LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lc.setLayoutParams(params1);
					// The view ID is the row's index in lclist.
					lc.setId(d);
					
					// The click handler reads the model back from the tag instead of capturing the
					// loop index.
					lc.setTag(lclist.get(d));
					
					TextView tvname = (TextView) lc.findViewById(R.id.bsrs_lcname);
					LinearLayout llnumber = (LinearLayout) lc.findViewById(R.id.bsrs_start);
					TextView tvnumber = (TextView) lc.findViewById(R.id.bsrs_rs);
					TextView tvunstar = (TextView) lc.findViewById(R.id.bsrs_unstart);

					// A numeric CNT shows the count layout. Any other text is shown in the
					// not-started view instead.
					try {
						Integer.parseInt(lclist.get(d).CNT);
						tvunstar.setVisibility(View.GONE);
						tvnumber.setText(lclist.get(d).CNT);
						llnumber.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						tvunstar.setVisibility(View.VISIBLE);
						tvunstar.setText(lclist.get(d).CNT);
						llnumber.setVisibility(View.GONE);
					}

					tvname.setText(lclist.get(d).LOBBYID + "  " + lclist.get(d).LOBBYNAME);
					lc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(ZSZW_FXZW_BSRS_List_Activity.this, ZSZW_FXZW_BSRS_Detail_Activity.class);
							intent.putExtra("LobbyName", ((LobbyBSRSModel)arg0.getTag()).LOBBYNAME);
							intent.putExtra("LobbyID", ((LobbyBSRSModel)arg0.getTag()).LOBBYID);
							startActivity(intent);
						}
					});
					lcGroup.addView(lc);
					flag = true;
				}
			}
		}
	}

}
