/*
 * Shows two paged lists of applications: one requested with Status "1" and one with Status "2".
 * Each list has its own pull-to-refresh view, backing list, adapter and page index. getData builds
 * each request from the page index, the page size and the Flowsn, comname and mobile extras the
 * search screen puts on the intent. refreshMain tells the two replies apart by task id and appends
 * each page to the matching list. Tapping a row requests the detail for that row's ProjectGuid,
 * and a successful reply opens the detail screen with the returned string as its URL.
 */
package com.quaralia.fenxian.view.bsjd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.fenxian.bizlogic.bsjd.Task_MI_GetMyApplyList;
import com.quaralia.fenxian.bizlogic.bsjd.Task_MI_GetProjectDetail_By_Flowsn;
import com.quaralia.fenxian.bizlogic.bsjd.model.MyApplyListModel;
import com.quaralia.fenxian.view.bm.ZSZW_FXZW_BMDetail_Activity;
import com.quaralia.fenxian.view.bsjd.adapter.ZSZW_FXZW_BSJD_List_BJ_Adapter;
import com.quaralia.fenxian.view.bsjd.adapter.ZSZW_FXZW_BSJD_List_CL_Adapter;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZSZW_FXZW_BSJD_List_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {
	ZSZW_FXZW_BSJD_List_CL_Adapter cladapter;
	ZSZW_FXZW_BSJD_List_BJ_Adapter bjadapter;
	ListView lv;
	ListView lv_ybj;
	private PullToRefreshListView mPullListView_zzcl;
	private PullToRefreshListView mPullListView_ybj;

	List<MyApplyListModel> list_zzcl = new ArrayList<MyApplyListModel>();
	List<MyApplyListModel> list_ybj = new ArrayList<MyApplyListModel>();
	/**
	 * Page indices start at 1. Pull-down resets an index to 1 and pull-up advances it by one; a
	 * failed request steps it back.
	 */
	int CurrentPageIndex_zzcl = 1;
	int CurrentPageIndex_ybj = 1;
	/**
	 * A page shorter than this marks its list as having no more data. With 5, a reply of 3 rows
	 * stops further pull-ups, while a reply of exactly 5 allows one more request.
	 */
	int pagesize = 5;
	String KeyWord = "";

	/**
	 * Task ids route each asynchronous reply in refreshMain, since both lists and the detail
	 * lookup share that one callback.
	 */
	public static final int TaskId_GetZZBLList = 1;
	public static final int TaskId_GetYBJList = 2;
	public static final int TaskId_GetProjectDetail = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopbarTitle("办事进度");
		addSubContentView(R.layout.zszw_fxzw_bsjd_list_activity);
		registerSearchBar();
		cladapter = new ZSZW_FXZW_BSJD_List_CL_Adapter(list_zzcl, this);
		bjadapter = new ZSZW_FXZW_BSJD_List_BJ_Adapter(list_ybj, this);

		mPullListView_zzcl = (PullToRefreshListView) findViewById(R.id.bsjd_zzcl_list);
		mPullListView_zzcl.setPullLoadEnabled(true);
		lv = mPullListView_zzcl.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(cladapter);

		mPullListView_ybj = (PullToRefreshListView) findViewById(R.id.bsjd_ywc_list);
		mPullListView_ybj.setPullLoadEnabled(true);
		lv_ybj = mPullListView_ybj.getRefreshableView();
		lv_ybj.setOnItemClickListener(this);
		lv_ybj.setAdapter(bjadapter);
		// Both first pages are requested at once with progress set to true, and their replies may
		// arrive in either order. Pulls later pass false.
		getData("1", TaskId_GetZZBLList, true);
		getData("2", TaskId_GetYBJList, true);
		mPullListView_zzcl
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						CurrentPageIndex_zzcl = 1;
						// The list is cleared and the adapter notified before reloading.
						// refreshMain only appends, so without the clear, page 1 would be added
						// again after the old rows.
						list_zzcl.clear();
						cladapter.notifyDataSetChanged();
						getData("1", TaskId_GetZZBLList, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page and relies on refreshMain to undo the
						// increment if the request fails.
						CurrentPageIndex_zzcl++;
						getData("1", TaskId_GetZZBLList, false);
					}
				});
		mPullListView_ybj
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						CurrentPageIndex_ybj = 1;
						list_ybj.clear();
						bjadapter.notifyDataSetChanged();
						getData("2", TaskId_GetYBJList, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						CurrentPageIndex_ybj++;
						getData("2", TaskId_GetYBJList, false);
					}
				});

		lv_ybj.setOnItemClickListener(this);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetZZBLList) {
			if (checkTaskMsg(obj)) {
				List<MyApplyListModel> listtemp = (List<MyApplyListModel>) getTaskData(obj);
				list_zzcl.addAll(listtemp);
				// Sets whether pull-up may load more, by the rule described at pagesize.
				if (listtemp.size() < pagesize) {
					mPullListView_zzcl.setHasMoreData(false);
				} else {
					mPullListView_zzcl.setHasMoreData(true);
				}
				cladapter.notifyDataSetChanged();
				mPullListView_zzcl.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			} else {
				CurrentPageIndex_zzcl--;// 这一页未取到，下次重取
			}
			// Both completion calls run after every reply, success or failure, so whichever pull
			// started the request stops its indicator.
			mPullListView_zzcl.onPullDownRefreshComplete();
			mPullListView_zzcl.onPullUpRefreshComplete();
		} else if (taskId == TaskId_GetYBJList) {
			if (checkTaskMsg(obj)) {
				List<MyApplyListModel> listtemp = (List<MyApplyListModel>) getTaskData(obj);
				list_ybj.addAll(listtemp);
				if (listtemp.size() < pagesize) {
					mPullListView_ybj.setHasMoreData(false);
				} else {
					mPullListView_ybj.setHasMoreData(true);
				}
				bjadapter.notifyDataSetChanged();
				mPullListView_ybj.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			} else {
				CurrentPageIndex_ybj--;
			}
			mPullListView_ybj.onPullDownRefreshComplete();
			mPullListView_ybj.onPullUpRefreshComplete();
		}else if (taskId == TaskId_GetProjectDetail) {
			if (checkTaskMsg(obj)) {
				Intent intent = new Intent(this,
						ZSZW_FXZW_BMDetail_Activity.class);
				intent.putExtra("viewtitle", "进度详情");
				// The reply data is cast straight to String and passed on as the "url" extra for
				// the detail screen.
				intent.putExtra("url", (String) getTaskData(obj));
				startActivity(intent);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String flowsn = "";
		// Both ListViews share this listener, so the list that was tapped is found by comparing
		// the row's parent with each one. If neither matches, flowsn stays "" and getDetail is
		// still called with it.
		if (view.getParent() == lv) {
			flowsn = list_zzcl.get(position).ProjectGuid;
		} else if (view.getParent() == lv_ybj) {
			flowsn = list_ybj.get(position).ProjectGuid;
		}
		getDetail(flowsn);

	}

	public void getData(String status, int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		// each list keeps its own page index
		params.put("CurrentPageIndex", taskId == TaskId_GetYBJList ? CurrentPageIndex_ybj : CurrentPageIndex_zzcl);
		params.put("PageSize", pagesize);
		// These three filters come from the extras that the search screen sets after its detail
		// check succeeds.
		params.put("FlowSN", getIntent().getStringExtra("Flowsn"));
		params.put("Status", status);
		params.put("comname", getIntent().getStringExtra("comname"));
		params.put("mobile", getIntent().getStringExtra("mobile"));
		new Task_MI_GetMyApplyList(this, params, taskId, progress);
	}
	
	public void getDetail(String Flowsn) {
		HashMap<String, Object> params = getTaskParams();
		// The row's ProjectGuid is sent under the key "Flowsn". The reply is handled in
		// refreshMain under TaskId_GetProjectDetail.
		params.put("Flowsn", Flowsn);
		new Task_MI_GetProjectDetail_By_Flowsn(this, params, TaskId_GetProjectDetail, true);
	}
}
