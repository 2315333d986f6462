/*
 * Shows a paged list of tasks. The "type" extra picks how they are queried: "2" by department
 * (typeid as OUGuid), "1" by class (typeid plus CategroyType), "3" by task type guid. All three
 * modes answer in refreshMain under one task id, which appends each page to list for the inner
 * adapter to draw. Pull-down and search reset the page and the list, while pull-up asks for the
 * next page. Tapping a row opens the detail screen with that row's TaskGuid.
 */
package com.quaralia.suqian.view.shixiang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.fenxian.bizlogic.main.Task_MI_TaskList_By_TaskTypeGuid;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.bizlogic.shixiang.Task_MI_GetTaskListByClass;
import com.quaralia.suqian.bizlogic.shixiang.Task_MI_GetTaskListByOU;
import com.quaralia.suqian.bizlogic.shixiang.model.TaskListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事项列表
 */
public class SQ_ShiXiangList_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {
	/**
	 * All three query modes share this id, so refreshMain handles them the same way.
	 */
	public static final int TaskId_GetListData = 1;
	ListView lv;
	private PullToRefreshListView mPullListView;

	/**
	 * Pages build up here; it is cleared only on pull-down and search.
	 */
	List<TaskListModel> list = new ArrayList<TaskListModel>();
	LstAdapter adapter = new LstAdapter();

	String typename;
	String typeid;
	/**
	 * type is compared with equals before any null check, so a missing "type" extra throws in
	 * onCreate. A value other than 1, 2 or 3 sends no request.
	 */
	String type;
	/**
	 * Pages are 1-based. A pull-up asks for the next page of pagesize rows; a failed request steps
	 * the index back.
	 */
	int CurrentPageIndex = 1;
	int pagesize = 20;
	/**
	 * Search text put into the params by getData and getRMData.
	 */
	String KeyWord = "";
	/**
	 * Stays empty unless the caller passed a CategroyType extra; LisnerButton passes it only for
	 * class queries.
	 */
	String CategroyType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_shixianglist_activity);
		registerSearchBar();
		Intent intent = getIntent();
		typename = intent.getStringExtra("typename");
		typeid = intent.getStringExtra("typeid");
		type = intent.getStringExtra("type");
		if (getIntent().hasExtra("CategroyType")) {
			CategroyType = getIntent().getStringExtra("CategroyType");
		}
		Log.i("andli", "typename=" + typename);
		Log.i("andli", "typeid=" + typeid);

		setTopbarTitle(typename);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mPullListView.setPullLoadEnabled(true);
		lv = mPullListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);

		// First load; type 3 loads without a progress indicator.
		if (type.equals("2")) {
			getOuData(CurrentPageIndex, pagesize, "", TaskId_GetListData, true);
		} else if (type.equals("1")) {
			getData(TaskId_GetListData, true);
		} else if (type.equals("3")) {
			getRMData(TaskId_GetListData, false);
		}

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page and the rows are reset before refetching, so the new first page
						// is not appended to stale rows.
						CurrentPageIndex = 1;
						list.clear();
						adapter.notifyDataSetChanged();
						if (type.equals("2")) {
							getOuData(CurrentPageIndex, pagesize, "",
									TaskId_GetListData, false);
						} else if (type.equals("1")) {
							getData(TaskId_GetListData, false);
						} else if (type.equals("3")) {
							getRMData(TaskId_GetListData, false);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request; refreshMain steps it back if
						// the response fails.
						CurrentPageIndex++;

						if (type.equals("2")) {
							getOuData(CurrentPageIndex, pagesize, KeyWord,
									TaskId_GetListData, false);
						} else if (type.equals("1")) {
							getData(TaskId_GetListData, false);
						} else if (type.equals("3")) {
							getRMData(TaskId_GetListData, false);
						}
					}
				});

	}

	@Override
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);
		KeyWord = keyWord;
		list.clear();
		adapter.notifyDataSetChanged();
		CurrentPageIndex = 1;
		if (type.equals("2")) {
			getOuData(CurrentPageIndex, pagesize, "", TaskId_GetListData, false);
		} else if (type.equals("1")) {
			getData(TaskId_GetListData, false);
		} else if (type.equals("3")) {
			getRMData(TaskId_GetListData, false);
		}
	}

	/**
	 * Page index and size go as strings, taken from the fields at call time.
	 */
	public void getData(int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", CurrentPageIndex + "");
		params.put("PageSize", pagesize + "");
		params.put("TypeID", typeid);
		params.put("categroytype", CategroyType);
		params.put("KeyWord", KeyWord);
		new Task_MI_GetTaskListByClass(this, params, taskId, progress);
	}

	public void getRMData(int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", CurrentPageIndex + "");
		params.put("PageSize", pagesize + "");
		params.put("TaskTypeGuid", typeid);
		params.put("KeyWord", KeyWord);
		new Task_MI_TaskList_By_TaskTypeGuid(this, params, taskId, progress);
	}

	/**
	 * Uses the index and size arguments instead of the fields.
	 */
	public void getOuData(int index, int size, String _keyWord, int taskId,
			boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", index + "");
		params.put("PageSize", size + "");
		params.put("OUGuid", typeid);
		new Task_MI_GetTaskListByOU(this, params, taskId, progress);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetListData) {
			if (checkTaskMsg(obj)) {
				List<TaskListModel> listtemp = (List<TaskListModel>) getTaskData(obj);
				// The page is appended, never replaced; resets happen before the request.
				list.addAll(listtemp);
				// A short page marks the end; with pagesize 20, a response of 13 rows turns
				// further pull-up loading off.
				if (listtemp.size() < pagesize) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			} else {
				CurrentPageIndex--;// 这一页未取到，下次上拉重取
			}
			// Both completions are called whichever gesture started the load, and also on failure.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	/**
	 * Reads the outer list directly, so notifyDataSetChanged must follow every change to it.
	 */
	class LstAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled convertView reuses the ViewHolder stored in its tag instead of looking up
			// the title view again.
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sq_shixianglist_adapter, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			TaskListModel item = list.get(position);
			holder.tvTitle.setText(item.TaskName);

			return convertView;
		}

		public class ViewHolder {
			public TextView tvTitle;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes straight into list to pick the task whose TaskGuid is passed on.
		TaskListModel om = list.get(position);
		Intent intent = new Intent(this, SQ_ShiXiangDetail_Activity.class);
		intent.putExtra("viewtitle", "事项服务指南");
		intent.putExtra("TaskGuid", om.TaskGuid);
		startActivity(intent);

	}

}
