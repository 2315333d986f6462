/*
 * Lets the user pick a destination in one of three tabs (floor, department or matter) and returns
 * it to the caller as an activity result. Each tab fetches its choices through a task started with
 * one of the task IDs below. refreshMain dispatches each reply by that ID, either building
 * radio-button grids or filling the paged matter list. Picking an option sets destination and the
 * tab's detail string; department names, and matter names picked from history, are first turned
 * into a position by a further task. backSearch then returns position and detail and puts the
 * choice at the front of a per-tab history kept in the config store, which each tab reloads when
 * shown.
 */
package com.quaralia.suqian.view.sndh;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.bizlogic.shixiang.Task_MI_GetTaskListByClass;
import com.quaralia.suqian.bizlogic.shixiang.model.OuListModel;
import com.quaralia.suqian.bizlogic.shixiang.model.TaskListModel;
import com.quaralia.suqian.bizlogic.shixiang.model.TypeListModel;
import com.quaralia.suqian.bizlogic.sndh.DestinationModel;
import com.quaralia.suqian.bizlogic.sndh.LobbyModel;
import com.quaralia.suqian.bizlogic.sndh.Task_GetLobbyByDepart;
import com.quaralia.suqian.bizlogic.sndh.Task_GetLobbyByTaskName;
import com.quaralia.suqian.bizlogic.sndh.Task_GetLobbyList;
import com.quaralia.suqian.bizlogic.sndh.Task_MI_GetTaskClass;
import com.quaralia.suqian.bizlogic.sndh.Task_MI_GetTaskOUList;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiangDetail_Activity;
import com.quaralia.suqian.view.sndh.adapter.FXZW_SNDH_History_Adapter;
import com.quaralia.suqian.view.sndh.adapter.FXZW_SNDH_ShiXiangList_Adapter;
import com.quaralia.suqian.widget.MyRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 目的位置选择 Activity
 */
public class FXZW_SNDH_Destination_Activity extends EpointPhoneActivity5
		implements AdapterView.OnItemClickListener {

	/**
	 * The task IDs let refreshMain tell replies apart. request is one request code shared by the
	 * matter detail and matter search screens, so onActivityResult handles both alike. current is
	 * the active tab (1 floor, 2 department, 3 matter) and decides which detail and history key
	 * backSearch uses. Because these fields are static, every instance in the process shares them,
	 * and onCreate resets current through settab1.
	 */
	private static int TaskId_GetLCList = 1, TaskId_GetOuData = 2,
			TaskId_getBSCategoryData = 3, TaskId_getsxlist = 4,
			TaskId_getBMPosition = 5, TaskId_GetSXPosition = 6, request = 20,
			current = 1;
	/**
	 * This header row shows the newest history entry, and tapping it shows or hides the full
	 * history list lvhis.
	 */
	private RelativeLayout rlcurhis;
	private EditText etbmkey, etsxkey;
	private ListView lv, lvhis;
	private LinearLayout ll, llhs, llsxzt, llsxlist;
	/**
	 * These groups start empty and are filled at runtime by addlc, addbm and addsxzy from the
	 * replies in refreshMain.
	 */
	private MyRadioGroup lcGroup, bmGroup, sxGroup;
	private Button btnLC, btnBM, btnSX, btnsubmit;
	private LinearLayout layoutLC, layoutBM, layoutSX;
	private TextView tvlab1, tvlab2, tvdestination, tvsubdestination, tvlasthis,
			tvhs;
	private ImageView ivzs, ivbmsearch, ivsxsearch;
	private RelativeLayout rlsearch;
	private PullToRefreshListView mPullListView;
	/**
	 * destination is the position handed back to the caller, and the three tab strings are the
	 * detail shown for each tab. history is the raw history of the current tab in the form
	 * "position,detail;position,detail;", newest entry first.
	 */
	private String lcdestination = "", bmdestination = "", sxdestination = "",
			destination, history;
	private List<LobbyModel> lclist = new ArrayList<LobbyModel>();
	private List<OuListModel> oulist = new ArrayList<OuListModel>();
	private List<TypeListModel> sxztlist = new ArrayList<TypeListModel>();
	private FXZW_SNDH_ShiXiangList_Adapter adapter;
	private FXZW_SNDH_History_Adapter hisAdapter;
	private List<TaskListModel> sxlist = new ArrayList<TaskListModel>();
	/**
	 * Backs the history ListView and is rebuilt from history by setHistoryList each time a tab is
	 * shown.
	 */
	private List<DestinationModel> list = new ArrayList<DestinationModel>();
	/**
	 * currentindex is the 1-based page of the matter list last requested. A reply shorter than
	 * pagesize, e.g. 9 of 15 items, marks the list as having no more data.
	 */
	private int currentindex = 1, pagesize = 15;
	/**
	 * TypeID of the chosen matter category, reused by pull-to-refresh so every page comes from the
	 * same category.
	 */
	private String sxzt = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.fxzw_sndh_destination_activity);
		setTopbarTitle("目标位置");

		btnsubmit = (Button) findViewById(R.id.submit);
		btnsubmit.setOnClickListener(this);
		// Submit stays disabled until an option in the current tab is tapped, and every settab
		// call disables it again.
		btnsubmit.setEnabled(false);

		btnLC = (Button) findViewById(R.id.sndhlc);
		btnBM = (Button) findViewById(R.id.sndhbm);
		btnSX = (Button) findViewById(R.id.sndhsx);
		layoutLC = (LinearLayout) findViewById(R.id.layoutlc);
		layoutBM = (LinearLayout) findViewById(R.id.layoutbm);
		layoutSX = (LinearLayout) findViewById(R.id.layoutsx);

		btnLC.setOnClickListener(this);
		btnBM.setOnClickListener(this);
		btnSX.setOnClickListener(this);

		tvlab1 = (TextView) findViewById(R.id.sndh_lab1);
		tvlab2 = (TextView) findViewById(R.id.sndh_lab2);

		tvdestination = (TextView) findViewById(R.id.sndh_destination);
		tvsubdestination = (TextView) findViewById(R.id.sndh_subdestination);

		lcGroup = (MyRadioGroup) findViewById(R.id.checklc);
		bmGroup = (MyRadioGroup) findViewById(R.id.checkbm);
		sxGroup = (MyRadioGroup) findViewById(R.id.checksx);

		llhs = (LinearLayout) findViewById(R.id.ll_hs);
		llhs.setOnClickListener(this);
		// The header of the chosen category stays hidden until a category is tapped in addsxzy.
		llhs.setVisibility(View.GONE);
		tvhs = (TextView) findViewById(R.id.sndh_hs);
		ivzs = (ImageView) findViewById(R.id.sndh_zs);

		llsxzt = (LinearLayout) findViewById(R.id.sndh_llsxzt);

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

		// Pull-up loading is enabled so the matter list is fetched page by page through getData.
		mPullListView.setPullLoadEnabled(true);

		llsxlist = (LinearLayout) findViewById(R.id.sndh_sxlist);

		lv = mPullListView.getRefreshableView();
		adapter = new FXZW_SNDH_ShiXiangList_Adapter(sxlist, this);
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新操作
						currentindex = 1;
						// Restarting at page 1 makes refreshMain clear sxlist before adding the
						// reply.
						getData(sxzt, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多操作
						currentindex++;
						// The page number is raised before the request; if the reply fails,
						// refreshMain lowers it again so the next pull asks for the same page.
						getData(sxzt, false);
					}
				});

		rlcurhis = (RelativeLayout) findViewById(R.id.sndh_curhis);
		rlcurhis.setOnClickListener(this);
		tvlasthis = (TextView) findViewById(R.id.sndh_lasthis);

		lvhis = (ListView) findViewById(R.id.sndh_hislist);
		hisAdapter = new FXZW_SNDH_History_Adapter(list, this);
		lvhis.setAdapter(hisAdapter);
		lvhis.setOnItemClickListener(this);

		etbmkey = (EditText) findViewById(R.id.sndh_bm_keyword);
		// The keyboard search key reruns the department query with the trimmed keyword. Blank
		// input is ignored, and returning true consumes every editor action.
		etbmkey.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
				switch(actionId){  
				case EditorInfo.IME_ACTION_SEARCH:  
					if(v.getText().toString().trim().length()!=0)
					{
						getOuListData(v.getText().toString().trim());
					}
					break; 
				}
				return true;  
			} 
		});
		ivbmsearch = (ImageView) findViewById(R.id.sndh_bm_search);
		ivbmsearch.setOnClickListener(this);
		etsxkey = (EditText) findViewById(R.id.sndh_zt_keyword);
		// Same handling as the department field, but it reruns the category query.
		etsxkey.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
			@Override  
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
				switch(actionId){  
				case EditorInfo.IME_ACTION_SEARCH:  
					if(v.getText().toString().trim().length()!=0)
					{
						getBSCategoryData(v.getText().toString().trim());
					}
					break; 
				}
				return true;  
			} 
		});
		ivsxsearch = (ImageView) findViewById(R.id.sndh_zt_search);
		ivsxsearch.setOnClickListener(this);

		ll = (LinearLayout) findViewById(R.id.ll1);

		rlsearch = (RelativeLayout) findViewById(R.id.sndh_sx_search);
		rlsearch.setOnClickListener(this);

		// Opens on the floor tab, which also loads the floor list the first time.
		settab1();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == btnLC) {
			settab1();
		} else if (v == btnBM) {
			settab2();
		} else if (v == btnSX) {
			settab3();
		} else if (v == llhs) {
			// Shows or hides the category panel and swaps the arrow image to match.
			if (llsxzt.getVisibility() == View.VISIBLE) {
				llsxzt.setVisibility(View.GONE);
				ivzs.setBackgroundResource(R.drawable.img_fxzw_sndh_zk);
			} else {
				llsxzt.setVisibility(View.VISIBLE);
				ivzs.setBackgroundResource(R.drawable.img_fxzw_sndh_sq);
			}
		} else if (v == btnsubmit) {
			// In the department tab only a name is known, so getBMPosition fetches its position
			// first and backSearch runs when that reply arrives. In the floor tab the tap already
			// set destination.
			if (current == 2) {
				getBMPosition();
			} else {
				backSearch();
			}
		} else if (v == rlcurhis) {
			if (lvhis.getVisibility() == View.VISIBLE) {
				lvhis.setVisibility(View.GONE);
			} else {
				lvhis.setVisibility(View.VISIBLE);
			}
		} else if (v == ivbmsearch) {
			if (etbmkey.getText().toString().trim().length() > 0) {
				getOuListData(etbmkey.getText().toString().trim());
			}
		} else if (v == ivsxsearch) {
			if (etsxkey.getText().toString().trim().length() > 0) {
				getBSCategoryData(etsxkey.getText().toString().trim());
			}
		} else if (v == rlsearch) {
			// The search screen uses the same request code as the detail screen, so
			// onActivityResult reads its taskname and position in the same way.
			startActivityForResult(new Intent(this,
					FXZW_SNDH_ShiXianSearch_Activity.class), request);
		}
	}

	@Override
	public void refreshMain(int taskID, Object obj) {
		super.refreshMain(taskID, obj);
		// A failed check drops the reply for every task; the matter list also rolls back its page
		// number.
		if (taskID == TaskId_GetLCList) {
			if (checkTaskMsg(obj)) {
				// The whole list is replaced. settab1 asks again while it is still empty, so an
				// empty reply means a new request the next time the floor tab opens.
				lclist = (List<LobbyModel>) getTaskData(obj);
				addlc();
			}
		} else if (taskID == TaskId_GetOuData) {
			if (checkTaskMsg(obj)) {
				oulist = (List<OuListModel>) getTaskData(obj);
				addbm();
			}
		} else if (taskID == TaskId_getBSCategoryData) {
			if (checkTaskMsg(obj)) {
				sxztlist = (List<TypeListModel>) getTaskData(obj);
				addsxzy();
			}
		} else if (taskID == TaskId_getsxlist) {
			if (checkTaskMsg(obj)) {
				llsxlist.setVisibility(View.VISIBLE);
				List<TaskListModel> temp = (List<TaskListModel>) getTaskData(obj);
				// Page 1 replaces the list, while later pages are appended.
				if (currentindex == 1)
					sxlist.clear();
				sxlist.addAll(temp);
				if (temp.size() < pagesize)
					mPullListView.setHasMoreData(false);
				else
					mPullListView.setHasMoreData(true);
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			} else {
				currentindex--;// 这一页未取到，下次上拉重取
			}

			// Both indicators are stopped because the same handler serves pull-down and pull-up.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		} else if (taskID == TaskId_getBMPosition) {
			if (checkTaskMsg(obj)) {
				// The reply holds the position for bmdestination; it is stored and returned at
				// once.
				destination = getTaskData(obj).toString();
				backSearch();
			}
		} else if (taskID == TaskId_GetSXPosition) {
			if (checkTaskMsg(obj)) {
				// The reply holds the position for the matter name picked from history, and it is
				// returned at once.
				destination = getTaskData(obj).toString();
				backSearch();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A matter row opens the detail screen, whose taskname and position come back through
		// onActivityResult.
		if (parent == lv) {
			TaskListModel oh = sxlist.get(position);
			Intent intent = new Intent(this, SQ_ShiXiangDetail_Activity.class);
			intent.putExtra("viewtitle", "选择事项");
			intent.putExtra("TaskGuid", oh.TaskGuid);
			intent.putExtra("TaskName", oh.TaskName);
			startActivityForResult(intent, request);
		} else if (parent == lvhis) {
			// A floor history entry already holds its position and finishes at once. Department
			// and matter entries use only their name, which is looked up again through a task
			// before finishing.
			if (current == 1) {
				destination = list.get(position).position;
				lcdestination = list.get(position).detail;
				backSearch();
			} else if (current == 2) {
				bmdestination = list.get(position).detail;
				getBMPosition();
			} else if (current == 3) {
				sxdestination = list.get(position).detail;
				getSXPosition();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with the shared request code is handled, so a cancelled screen leaves
		// this activity open.
		if (resultCode == RESULT_OK) {
			if (requestCode == request) {
				sxdestination = data.getStringExtra("taskname");
				tvsubdestination.setText(sxdestination);
				destination = data.getStringExtra("position");
				backSearch();
			}
		}
	}

	/**
	 * Switches to the matter tab: disables its own button, clears the previous selection and
	 * destination, and loads the sxhistory entries. ll and the matter list stay hidden until a
	 * category page arrives, and categories are fetched with an empty keyword only while none are
	 * loaded.
	 */
	private void settab3() {
		current = 3;

		btnSX.setEnabled(false);
		btnLC.setEnabled(true);
		btnBM.setEnabled(true);

		layoutLC.setVisibility(View.GONE);
		layoutBM.setVisibility(View.GONE);
		layoutSX.setVisibility(View.VISIBLE);

		tvlab1.setText("所办事项");
		tvlab2.setText("所办事项");

		tvdestination.setText("");
		tvsubdestination.setText("");

		btnsubmit.setEnabled(false);
		destination = "";

		sxGroup.clearCheck();

		llsxlist.setVisibility(View.GONE);

		history = DBFrameUtil.getConfigValue("sxhistory");
		setHistoryList();

		ll.setVisibility(View.GONE);

		if (sxztlist.size() == 0) {
			getBSCategoryData("");
		}
	}

	/**
	 * Switches to the department tab with the same resets, the bmhistory entries, and one
	 * department request while oulist is empty.
	 */
	private void settab2() {
		current = 2;

		btnBM.setEnabled(false);
		btnLC.setEnabled(true);
		btnSX.setEnabled(true);

		layoutLC.setVisibility(View.GONE);
		layoutBM.setVisibility(View.VISIBLE);
		layoutSX.setVisibility(View.GONE);

		tvlab1.setText("前往部门");
		tvlab2.setText("前往部门");

		tvdestination.setText("");
		tvsubdestination.setText("");

		btnsubmit.setEnabled(false);
		destination = "";

		bmGroup.clearCheck();

		history = DBFrameUtil.getConfigValue("bmhistory");
		setHistoryList();

		ll.setVisibility(View.VISIBLE);

		if (oulist.size() == 0) {
			getOuListData("");
		}
	}

	/**
	 * Switches to the floor tab with the same resets, the lchistory entries, and one floor request
	 * while lclist is empty.
	 */
	private void settab1() {
		current = 1;

		btnLC.setEnabled(false);
		btnBM.setEnabled(true);
		btnSX.setEnabled(true);

		layoutLC.setVisibility(View.VISIBLE);
		layoutBM.setVisibility(View.GONE);
		layoutSX.setVisibility(View.GONE);

		tvlab1.setText("前往楼层");
		tvlab2.setText("前往楼层");

		tvdestination.setText("");
		tvsubdestination.setText("");

		btnsubmit.setEnabled(false);
		destination = "";

		lcGroup.clearCheck();

		history = DBFrameUtil.getConfigValue("lchistory");
		setHistoryList();

		ll.setVisibility(View.VISIBLE);

		if (lclist.size() == 0) {
			getlcList();
		}
	}

	/**
	 * Splits history into entries on ";" and each entry into position and detail on ",". For
	 * example "A,x;B,y;" gives (A,x) and (B,y) and shows x as the latest, since split drops the
	 * trailing empty piece. The full list starts hidden, and an empty string hides the whole
	 * history row.
	 */
	private void setHistoryList() {
		lvhis.setVisibility(View.GONE);
		if (!history.equals("")) {
			rlcurhis.setVisibility(View.VISIBLE);
			String[] historys = history.split(";");
			tvlasthis.setText(historys[0].split(",")[1]);
			list.clear();
			for (int i = 0; i < historys.length; i++) {
				DestinationModel d = new DestinationModel();
				d.position = historys[i].split(",")[0];
				d.detail = historys[i].split(",")[1];
				list.add(d);
			}
			hisAdapter.notifyDataSetChanged();
		} else {
			rlcurhis.setVisibility(View.GONE);
		}
	}

	/**
	 * LobbyId is sent empty, and the reply fills the whole floor tab through addlc.
	 */
	private void getlcList() {
		HashMap<String, Object> params = getTaskParams();
		params.put("LobbyId", "");
		new Task_GetLobbyList(this, params, TaskId_GetLCList, true);
	}

	/**
	 * Called with an empty key when the tab first opens and with the typed keyword from search;
	 * the reply rebuilds the grid in addbm.
	 */
	public void getOuListData(String key) {
		HashMap<String, Object> params = getTaskParams();
		params.put("key", key);
		new Task_MI_GetTaskOUList(this, params, TaskId_GetOuData, true);
	}

	/**
	 * Called with an empty key when the matter tab first opens and with the typed keyword from
	 * search; the reply rebuilds the grid in addsxzy.
	 */
	public void getBSCategoryData(String key) {
		HashMap<String, Object> params = getTaskParams();
		params.put("key", key);
		new Task_MI_GetTaskClass(this, params, TaskId_getBSCategoryData, true);
	}

	/**
	 * Asks for page currentindex of pagesize matters in category typeid. progress goes to the task
	 * as true when a category is tapped and false for pull gestures.
	 */
	public void getData(String typeid, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", currentindex);
		params.put("PageSize", pagesize);
		params.put("KeyWord", "");
		params.put("categroytype", "");
		params.put("TypeID", typeid);
		new Task_MI_GetTaskListByClass(this, params, TaskId_getsxlist, progress);
	}

	/**
	 * Looks up the position of the department named in bmdestination.
	 */
	public void getBMPosition() {
		HashMap<String, Object> params = getTaskParams();
		params.put("ouname", bmdestination);
		new Task_GetLobbyByDepart(this, params, TaskId_getBMPosition, true);
	}

	/**
	 * Looks up the position of the matter named in sxdestination.
	 */
	public void getSXPosition() {
		HashMap<String, Object> params = getTaskParams();
		params.put("TaskName", sxdestination);
		new Task_GetLobbyByTaskName(this, params, TaskId_GetSXPosition, true);
	}

	/**
	 * Returns destination and the current tab's detail to the caller, then records the pair in
	 * that tab's history. history here was loaded by the settab call for the same tab, so it is
	 * written back under the key it was read from.
	 */
	private void backSearch() {
		Intent intent = new Intent();
		intent.putExtra("position", destination);

		String key = "";
		String addhis = "";
		if (current == 1) {
			key = "lchistory";
			addhis = destination + "," + lcdestination + ";";
			intent.putExtra("detail", lcdestination);
		} else if (current == 2) {
			key = "bmhistory";
			addhis = destination + "," + bmdestination + ";";
			intent.putExtra("detail", bmdestination);
		} else if (current == 3) {
			key = "sxhistory";
			addhis = destination + "," + sxdestination + ";";
			intent.putExtra("detail", sxdestination);
		}

		// History is a list of "position,detail;" entries, newest first. Removing an identical
		// entry first moves a repeated choice to the front instead of duplicating it; entries are
		// matched whole (after a ";"), so the tail of another entry is not cut.
		history = (";" + history).replace(";" + addhis, ";").substring(1);
		// Keeps at most five entries: if five remain after the removal, the oldest is cut before
		// prepending. For example "a;b;c;d;e;" plus a new entry f becomes "a;b;c;d;" and then
		// "f;a;b;c;d;".
		String[] hs = history.split(";");
		if (hs.length == 5) {
			history = (";" + history).replace(";" + hs[4] + ";", ";").substring(1);
		}
		history = addhis + history;
		DBFrameUtil.setConfigValue(key, history);

		// The result is set before finish so the caller receives it.
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Groups lobbies by floor in first-seen order. Each floor gets a header row, then one radio
	 * button per lobby on it, with a one-pixel divider between buttons of the same floor. For
	 * example floors [1,1,2] give header 1, two buttons with a divider, then header 2 and one
	 * button. Views are appended without clearing, which works because settab1 loads only while
	 * lclist is empty.
	 */
	private void addlc() {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < lclist.size(); i++) {
			if (!l.contains(lclist.get(i).Lobby)) {
				l.add(lclist.get(i).Lobby);
			}
		}

		for (int j = 0; j < l.size(); j++) {
			TextView tv = new TextView(this);
			tv.setText(l.get(j) + "楼");
			tv.setPadding(15, 5, 15, 5);
			tv.setBackgroundColor(Color.parseColor("#ebebeb"));
			tv.setTextColor(Color.parseColor("#7d7c7c"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(params);
			lcGroup.addView(tv);

			boolean flag = false;
			for (int d = 0; d < lclist.size(); d++) {

				if (lclist.get(d).Lobby.equals(l.get(j))) {

					if (flag) {
						TextView fg = new TextView(this);
						fg.setBackgroundColor(Color.parseColor("#ebebeb"));
						LinearLayout.LayoutParams paramsfg = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, 1);
						lcGroup.addView(fg, paramsfg);
					}

					RadioButton lc = (RadioButton) LayoutInflater.from(
							getContext()).inflate(
							R.layout.fxzw_sndh_destination_lc_item, null);
					LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lc.setLayoutParams(params1);

					// The button id is the lobby's index in lclist, and the tag holds the model
					// that the click reads back.
					lc.setId(d);
					lc.setTag(lclist.get(d));
					lc.setText(lclist.get(d).LobbyID + "  "
							+ lclist.get(d).LobbyName);
					lc.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Tapping a lobby sets both the name shown and the position returned,
							// so submit can finish directly.
							lcdestination = ((LobbyModel) v.getTag()).LobbyName;
							destination = ((LobbyModel) v.getTag()).LobbyID;
							tvdestination
									.setText(destination + lcdestination);
							tvsubdestination.setText(destination + lcdestination);
							btnsubmit.setEnabled(true);
						}
					});
					lcGroup.addView(lc);
					flag = true;
				}
			}
		}

	}

	/**
	 * Rebuilds the department grid in rows of three equal-weight radio buttons. A one-pixel
	 * vertical separator follows the first and second button of each row, and a one-pixel
	 * horizontal divider goes between rows but not above the first. The last row is padded with
	 * empty cells so widths match; four departments give a full row, a divider, then the fourth
	 * button, a separator and two empty cells.
	 */
	private void addbm() {
		if (bmGroup.getChildCount() > 0)
			bmGroup.removeAllViews();

		LinearLayout buttonlayout = new LinearLayout(this);
		buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonlayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonlayout.setLayoutParams(params1);

		LinearLayout.LayoutParams paramshfg = new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams paramsfg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		boolean flag = false;

		for (int i = 0; i < oulist.size(); i++) {
			RadioButton bm = (RadioButton) LayoutInflater.from(getContext())
					.inflate(R.layout.fxzw_sndh_destination_lc_item, null);
			bm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the name is stored, and the position is fetched at submit by
					// getBMPosition.
					bmdestination = ((OuListModel) v.getTag()).OUName;
					tvdestination.setText(bmdestination);
					tvsubdestination.setText(bmdestination);
					btnsubmit.setEnabled(true);
				}
			});

			bm.setTag(oulist.get(i));
			bm.setId(i);
			bm.setText(oulist.get(i).OUName);

			bm.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			buttonlayout.addView(bm, params);

			// A separator follows the first and second position of a row, but not the third.
			if ((i + 1) % 3 == 1 || (i + 1) % 3 == 2) {
				TextView hfg = new TextView(this);
				hfg.setBackgroundColor(Color.parseColor("#ebebeb"));
				buttonlayout.addView(hfg, paramshfg);
			}

			if (i == oulist.size() - 1) {
				// (size + 3) % 3 equals size % 3: one leftover button needs two empty cells and
				// two leftovers need one.
				if ((oulist.size() + 3) % 3 == 1) {
					buttonlayout.addView(new LinearLayout(this), params);
					buttonlayout.addView(new LinearLayout(this), params);
				} else if ((oulist.size() + 3) % 3 == 2) {
					buttonlayout.addView(new LinearLayout(this), params);
				}
			}

			// A row is closed when it holds three buttons or the last item is placed; a fresh
			// layout is then started for the next row.
			if ((i + 1) % 3 == 0
					|| (i == oulist.size() - 1 && (i + 1) % 3 != 0)) {
				TextView fg = new TextView(this);
				fg.setBackgroundColor(Color.parseColor("#ebebeb"));

				if (flag) {
					bmGroup.addView(fg, paramsfg);
				}

				bmGroup.addView(buttonlayout);

				buttonlayout = new LinearLayout(this);
				buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
				buttonlayout.setGravity(Gravity.CENTER);
				buttonlayout.setLayoutParams(params1);

				flag = true;
			}
		}
	}

	/**
	 * Builds the category grid with the same row, separator and padding rules as addbm, but a tap
	 * loads matters instead of enabling submit.
	 */
	private void addsxzy() {
		if (sxGroup.getChildCount() > 0)
			sxGroup.removeAllViews();

		LinearLayout buttonlayout = new LinearLayout(this);
		buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonlayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		buttonlayout.setLayoutParams(params1);

		LinearLayout.LayoutParams paramshfg = new LinearLayout.LayoutParams(1,
				LinearLayout.LayoutParams.MATCH_PARENT);

		LinearLayout.LayoutParams paramsfg = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);

		boolean flag = false;

		for (int i = 0; i < sxztlist.size(); i++) {
			RadioButton bm = (RadioButton) LayoutInflater.from(getContext())
					.inflate(R.layout.fxzw_sndh_destination_lc_item, null);

			bm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a category records its TypeID for later pages and shows its name in
					// the collapsible header. It then reloads from page 1 with progress set to
					// true.
					sxzt = ((TypeListModel) v.getTag()).TypeID;
					llhs.setVisibility(View.VISIBLE);
					tvhs.setText(((TypeListModel) v.getTag()).TypeName);
					currentindex = 1;
					getData(sxzt, true);
				}
			});

			bm.setTag(sxztlist.get(i));
			bm.setId(i);
			bm.setText(sxztlist.get(i).TypeName);

			bm.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			buttonlayout.addView(bm, params);

			if ((i + 1) % 3 == 1 || (i + 1) % 3 == 2) {
				TextView hfg = new TextView(this);
				hfg.setBackgroundColor(Color.parseColor("#ebebeb"));
				buttonlayout.addView(hfg, paramshfg);
			}

			if (i == sxztlist.size() - 1) {
				if ((sxztlist.size() + 3) % 3 == 1) {
					buttonlayout.addView(new LinearLayout(this), params);
					buttonlayout.addView(new LinearLayout(this), params);
				} else if ((sxztlist.size() + 3) % 3 == 2) {
					buttonlayout.addView(new LinearLayout(this), params);
				}
			}

			if ((i + 1) % 3 == 0
					|| (i == sxztlist.size() - 1 && (i + 1) % 3 != 0)) {
				TextView fg = new TextView(this);
				fg.setBackgroundColor(Color.parseColor("#ebebeb"));

				if (flag) {
					sxGroup.addView(fg, paramsfg);
				}

				sxGroup.addView(buttonlayout);

				buttonlayout = new LinearLayout(this);
				buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
				buttonlayout.setGravity(Gravity.CENTER);
				buttonlayout.setLayoutParams(params1);

				flag = true;
			}
		}
	}
}
