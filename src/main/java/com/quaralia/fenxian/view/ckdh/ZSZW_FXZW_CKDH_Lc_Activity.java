/*
 * Fetches the lobby list with Task_GetLobbyList and builds the screen by hand in a LinearLayout:
 * one header for each distinct Lobby value, followed by that group's entries. The task result
 * arrives in refreshMain, which stores it in lclist and calls addlc. Each entry row carries its
 * LobbyModel as its tag, and tapping a row opens SQ_WindowsPhoneList_Activity with that entry's
 * LobbyName and LobbyID.
 */
package com.quaralia.fenxian.view.ckdh;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.sndh.LobbyModel;
import com.quaralia.suqian.bizlogic.sndh.Task_GetLobbyList;
import com.quaralia.suqian.view.windowsphone.SQ_WindowsPhoneList_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 楼层列表界面
 * 
 *
 */

public class ZSZW_FXZW_CKDH_Lc_Activity extends EpointPhoneActivity5 {

	/**
	 * Identifies this screen's only task, so refreshMain can pick out its result.
	 */
	private static int TaskId_GetLCList = 1;
	private LinearLayout lcGroup;
	private List<LobbyModel> lclist = new ArrayList<LobbyModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.zszw_fxzw_ckdh_lc_activity);
		lcGroup = (LinearLayout) findViewById(R.id.fxzw_ckdh_lc);
		getlcList();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshMain(int taskId, Object obj) {
		// Only a result for this task that passes checkTaskMsg replaces lclist; otherwise nothing
		// is drawn.
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetLCList) {
			if (checkTaskMsg(obj)) {
				lclist = (List<LobbyModel>) getTaskData(obj);
				addlc();
			}
		}
	}

	private void getlcList() {
		HashMap<String, Object> params = getTaskParams();
		// Sends an empty LobbyId along with the base parameters from getTaskParams.
		params.put("LobbyId", "");
		new Task_GetLobbyList(ZSZW_FXZW_CKDH_Lc_Activity.this, params, TaskId_GetLCList, true);
	}

	private void addlc() {
		// Collects the distinct Lobby values in first-seen order; these become the headers.
		List<String> l=new ArrayList<String>();
		for(int i=0;i<lclist.size();i++){
			if(!l.contains(lclist.get(i).Lobby)){
				l.add(lclist.get(i).Lobby);
			}
		}
		// Example: Lobby values 1, 2, 1 give headers 1 then 2; entries 0 and 2 go under 1 with a
		// separator between them, and entry 1 goes under 2. Each group rescans all of lclist, so
		// the work grows with groups times entries.
		for(int j=0;j<l.size();j++){
			TextView tv=new TextView(ZSZW_FXZW_CKDH_Lc_Activity.this);
			// The header text is the Lobby value with 楼 appended.
			tv.setText(l.get(j)+"楼");
			tv.setPadding(20, 15, 20, 15);
			tv.setBackgroundColor(Color.parseColor("#ebebeb"));
			tv.setTextAppearance(ZSZW_FXZW_CKDH_Lc_Activity.this,
					R.style.shixiangdetail_textblue);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			// Views are only added and lcGroup is never cleared, so each call to addlc appends
			// another full set.
			lcGroup.addView(tv);
			
			// flag becomes true after a group's first entry, so the 1-pixel separators go only
			// between entries and never before the first.
			boolean flag=false;
			for (int d=0;d<lclist.size();d++) {
			
				if(lclist.get(d).Lobby.equals(l.get(j))){
					if(flag){
						TextView fg=new TextView(ZSZW_FXZW_CKDH_Lc_Activity.this);
						fg.setBackgroundColor(Color.parseColor("#ebebeb"));
						LinearLayout.LayoutParams paramsfg = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, 1);
						lcGroup.addView(fg,paramsfg);
					}
					LayoutInflater mInflater = LayoutInflater.from(getContext());
					LinearLayout lc = (LinearLayout) mInflater.inflate(
							R.layout.zszw_fxzw_ckdh_lc_item, null);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lc.setLayoutParams(params1);
					// The id is the entry's index in lclist; the click handler reads the
					// LobbyModel from the tag instead.
					lc.setId(d);
					lc.setTag(lclist.get(d));
					TextView tvname = (TextView) lc.findViewById(R.id.ckdh_lcname);
					tvname.setText(lclist.get(d).LobbyID+"  "+lclist.get(d).LobbyName);
					lc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(ZSZW_FXZW_CKDH_Lc_Activity.this,
									SQ_WindowsPhoneList_Activity.class);
							intent.putExtra("LobbyName",
									((LobbyModel) view.getTag()).LobbyName);
							intent.putExtra("LobbyID",
									((LobbyModel) view.getTag()).LobbyID);
							startActivity(intent);
						}
					});
					lcGroup.addView(lc);
					flag=true;
				}
			}
		}
	}

}
