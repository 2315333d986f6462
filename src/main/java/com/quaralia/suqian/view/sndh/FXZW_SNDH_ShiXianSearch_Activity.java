/*
 * Runs a keyword search over items and shows the results in a paged pull-to-refresh list. Tapping
 * a row opens the item's detail screen, and an OK result from that screen is passed back to this
 * screen's caller. searchAction resets the paging state and asks for page 1. A pull-up asks for
 * the next page, and a pull-down asks for page 1 again and merges any newer rows in at the top.
 * Results come back through refreshMain, keyed by task id, into the shared list that LstAdapter
 * reads on every call.
 */
package com.quaralia.suqian.view.sndh;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.bizlogic.shixiang.model.TaskListModel;
import com.quaralia.suqian.bizlogic.sndh.Task_MI_GetTaskListByClass;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiangDetail_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事项查询
 *
 */
public class FXZW_SNDH_ShiXianSearch_Activity extends EpointPhoneActivity5
		implements AdapterView.OnItemClickListener {
	/**
	 * Task id for the first search and for pull-up paging; rows from these results are appended to
	 * the end of the list.
	 */
	public static final int TaskId_GetListData = 1;
	/**
	 * Task id for pull-down refresh; rows from these results are merged in at the top instead of
	 * appended.
	 */
	public static final int TaskId_RefreshListData = 2;
	/**
	 * Backing data for LstAdapter; it is usually changed in place, but a full-page refresh
	 * replaces it with a new list.
	 */
	List<TaskListModel> list = new ArrayList<TaskListModel>();
	private PullToRefreshListView mPullListView;
	ListView lv;
	LstAdapter adapter = new LstAdapter();

	String typeid, typename;
	/**
	 * Page number starting at 1; pull-up pre-increments it and a failed page load decrements it
	 * back.
	 */
	int CurrentPageIndex = 1;
	/**
	 * A result shorter than this marks the end of the data.
	 */
	int pagesize = 20;
	String KeyWord = "";

	/**
	 * Request code for the detail screen; onActivityResult only reacts to this code.
	 */
	private static int request = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_shixianglist_activity);
		setTopbarTitle("事项查询");
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mPullListView.setPullLoadEnabled(true);
		lv = mPullListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		lv.setDivider(null);
		// The list stays hidden until a search returns a successful result.
		mPullListView.setVisibility(View.GONE);
		findViewById(R.id.sndh_searchbar).setVisibility(View.VISIBLE);
		registerSearchBar();
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						getData(1, KeyWord, TaskId_RefreshListData, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上推加载下一页
						getData(++CurrentPageIndex, KeyWord,
								TaskId_GetListData, false);
					}

				});
	}

	@Override
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);
		// Only the exact empty string is rejected, so a keyword made of spaces is still searched.
		if (keyWord.equals("")) {
			ToastUtil.toastWorning(this, "关键字不能为空！");
		} else {
			KeyWord = keyWord;
			// The page, visibility and old rows are reset before the new request so results for
			// two keywords never mix.
			CurrentPageIndex = 1;
			mPullListView.setVisibility(View.GONE);
			list.clear();
			getData(1, KeyWord, TaskId_GetListData, true);
		}
	}

	public void getData(int index, String _keyWord, int taskId,
			boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", index + "");
		params.put("PageSize", pagesize);
		params.put("key", _keyWord);
		new Task_MI_GetTaskListByClass(this, params, taskId, progress);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetListData) {
			if (checkTaskMsg(obj)) {
				mPullListView.setVisibility(View.VISIBLE);
				List<TaskListModel> listtemp = (List<TaskListModel>) getTaskData(obj);
				for (TaskListModel model : listtemp) {
					list.add(model);
				}
				// With pagesize 20, 13 rows ends paging, while exactly 20 rows allows another
				// pull-up even if the next page turns out empty.
				if (listtemp.size() < pagesize) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			} else {
				// After a failed first search the counter drops to 0, so the next pull-up requests
				// page 1 again.
				CurrentPageIndex--;// 这一页未取到，下次上拉重取
			}

			// Both completion calls are made because this handler does not track which gesture
			// started the load.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		} else if (taskId == TaskId_RefreshListData) {
			if (checkTaskMsg(obj)) {
				List<TaskListModel> listData = (List<TaskListModel>) getTaskData(obj);
				List<TaskListModel> enableData = new ArrayList<TaskListModel>();
				// Rows are taken until one matches the current top row's TaskGuid; with an empty
				// list firstInfoGuid is null, the equals call is always false, and every row is
				// taken.
				for (TaskListModel model : listData) {
					// 与现有最新的一条作比较,遇到相同的数据即停止；列表为空时全部为新数据
					String firstInfoGuid = list.isEmpty() ? null : list.get(0).TaskGuid;
					if (model.TaskGuid.equals(firstInfoGuid)) {
						break;
					} else {
						// 如果不同,则加入到集合中方便后续操作
						enableData.add(model);
					}
				}
				// 判断下拉新增数据的信息条数,让数据保持一致
				if (enableData.size() == pagesize) {
					list = enableData;
					CurrentPageIndex = 1;
				} else {
					// Inserting at index 0 from the last row to the first keeps server order: new
					// rows A,B,C are inserted as C, then B, then A, leaving A,B,C at the top.
					for (int i = enableData.size() - 1; i >= 0; i--) {
						TaskListModel model = enableData.get(i);
						list.add(0, model);
					}
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		TaskListModel om = list.get(position);

		Intent intent = new Intent(this, SQ_ShiXiangDetail_Activity.class);
		intent.putExtra("viewtitle", "选择事项");
		intent.putExtra("TaskGuid", om.TaskGuid);
		intent.putExtra("TaskName", om.TaskName);
		startActivityForResult(intent, request);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the detail request is forwarded; this screen then closes with the
		// same data.
		if (resultCode == RESULT_OK && requestCode == request) {

			setResult(RESULT_OK, data);
			finish();
		}
	};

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater
					.from(getContext());
			ViewHolder holder;
			// A new row view is inflated only when no recycled view is given; recycled views carry
			// their holder in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sq_shixianglist_adapter,
						null);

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

		/**
		 * 存放控件
		 *
		 */
		public class ViewHolder {
			public TextView tvTitle;
		}
	}
}
