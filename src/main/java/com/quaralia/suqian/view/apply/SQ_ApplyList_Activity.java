/*
 * Shows the signed-in user's application records as a paged pull-to-refresh list and opens a
 * record's detail screen when a row is tapped. onCreate loads page 1, a pull-up requests the next
 * page and a pull-down requests page 1 again. getData sends each request with one of two task ids,
 * and refreshMain branches on that id. Rows from the paging id are appended with duplicates
 * skipped, while rows from the refresh id are merged at the top or replace the list. The list
 * field is the state shared by refreshMain, the adapter and the click handler.
 */
package com.quaralia.suqian.view.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.bizlogic.apply.MyApplyModel;
import com.quaralia.suqian.bizlogic.apply.Task_MI_GetMyApplyList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的办件记录Activity
 *
 */
public class SQ_ApplyList_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {
	// 列表控件
	ListView lv;
	// 列表对象
	List<MyApplyModel> list = new ArrayList<MyApplyModel>();
	/**
	 * The adapter reads the enclosing list field on every call, so it keeps working after
	 * refreshMain swaps in a new list object.
	 */
	LstAdapter adapter = new LstAdapter();
	// 可下拉、上拉控件
	private PullToRefreshListView mPullListView;
	/**
	 * Starts at 1. Pull-up advances it before requesting, so the first pull-up asks for page 2; a
	 * failed request steps it back. A pull-down that replaces the list sets it back to 1.
	 */
	int CurrentPageIndex = 1;// 当前页
	/**
	 * Serves both as the requested page size and as a threshold: a reply shorter than 20 rows
	 * means no more pages, and a pull-down yielding exactly 20 new rows replaces the list.
	 */
	int pagesize = 20;// 每页的显示的个数
	String KeyWord = "";// 关键字
	// 标识
	public final static int getWebinfoListTaskId = 1, refreshWebInfoListTaskId = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_myapplylist_activity);
		super.setTopbarTitle("我的办件");

		// 寻找所需要的控件
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// Turns on pull-up loading; setHasMoreData in refreshMain later shows or hides more-data
		// loading depending on the size of each page.
		mPullListView.setPullLoadEnabled(true);
		lv = mPullListView.getRefreshableView();

		// 设置显示list
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);

		// 获取数据
		getData(CurrentPageIndex, pagesize, "",getWebinfoListTaskId, true);

		// 下来刷新和上拉加载
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Always asks for page 1 and leaves CurrentPageIndex untouched; the refresh branch
				// of refreshMain decides how the returned rows merge.
				getData(1, pagesize, "", refreshWebInfoListTaskId, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pre-increment: the index moves before the request is sent, and refreshMain steps
				// it back if the request fails.
				getData(++CurrentPageIndex, pagesize, KeyWord, getWebinfoListTaskId, false);
			}
		});
	}

	/**
	 * Page index and size are sent as strings, and the login id is read from stored config on
	 * every call.
	 */
	public void getData(int index, int size, String _keyWord,
			int taskId, boolean progress) {
		// 任务参数
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", index+"");
		params.put("PageSize", size+"");
		params.put("LoginID", DBFrameUtil.getConfigValue("loginid"));
		params.put("FlowSN", "");
		params.put("Status", "");
		new Task_MI_GetMyApplyList(this, params, taskId, progress);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		// Paging replies: the initial load and every pull-up.
		if (taskId == getWebinfoListTaskId) {
			if (checkTaskMsg(obj)) {
				List<MyApplyModel> listtemp = (List<MyApplyModel>) getTaskData(obj);
				// 追加到当前列表
				for (MyApplyModel m : listtemp) {
					boolean had = false;// 下拉刷新在顶部插入新数据后页会后移，已有的不再追加
					for (MyApplyModel old : list) {
						had = had || old.ProjectGuid.equals(m.ProjectGuid);
					}
					if (!had) {
						list.add(m);
					}
				}
				// 返回不足一页时，没有更多数据
				if (listtemp.size() < pagesize) {

					mPullListView.setHasMoreData(false);
				} else {
					// 显示上拉
					mPullListView.setHasMoreData(true);
				}

				adapter.notifyDataSetChanged();
				// 更新时间
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			} else {
				// If the initial page-1 load fails, the index drops to 0, so the next pull-up asks
				// for page 1 again.
				CurrentPageIndex--;// 请求失败，下次上拉仍取这一页
			}

			// Both completion calls run because this branch serves the initial load as well as
			// pull-up, so whichever pull is in progress is ended.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		} else if (taskId == refreshWebInfoListTaskId){
			if (checkTaskMsg(obj)) {
                List<MyApplyModel> listData = (List<MyApplyModel>) getTaskData(obj);
                // Collects only the rows that sit ahead of what is already shown.
                List<MyApplyModel> enableData = new ArrayList<MyApplyModel>();
                // Results are taken from the top down to the first row whose ProjectGuid matches the
                // current first row; only those count as new. If the list is empty, every result
                // is new.
                for (MyApplyModel m : listData) {
                    // 遇到当前列表第一条时停止，之前的都是新数据
                    if (!list.isEmpty()) {
                        MyApplyModel om = list.get(0);
                        String firstProjectGuid = om.ProjectGuid;
                        // Example: current first row A and results [X, Y, A, B] give enableData
                        // [X, Y]; if A is absent from all 20 results, all 20 are taken.
                        if (m.ProjectGuid.equals(firstProjectGuid)) {
                            break;
                        }
                    }
                    enableData.add(m);
                }
                // 需要刷新的内容达到一页，就丢弃原先的数据
                if (enableData.size() == pagesize) {
                    // With 20 new rows the old rows may not join up with them, so they are dropped
                    // and paging restarts; the next pull-up then asks for page 2.
                    list = enableData;
                    CurrentPageIndex = 1;
                } else {
                    // Inserting from the last new row to the first keeps server order: [X, Y] over
                    // [A, B] puts Y then X at index 0, giving [X, Y, A, B].
                    for (int i = enableData.size() - 1; i >= 0; i--) {
                        MyApplyModel sm = enableData.get(i);
                        list.add(0, sm);
                    }
                }
                adapter.notifyDataSetChanged();
                // 更新时间
                mPullListView
                        .setLastUpdatedLabel(DateUtil.getListUpdateStr());
            }
            // Completion also runs on failure so the pull header is released; the page index needs
            // no rollback because a pull-down never moved it.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position indexes list directly, in the same order the adapter renders.
		MyApplyModel om=list.get(position);
		Intent intent=new Intent(this,SQ_ApplyList_Detail_Activity.class);
		intent.putExtra("viewtitle", "办件详情");
		intent.putExtra("projectguid", om.ProjectGuid);
		startActivity(intent);
	}

	// 内部类 设置adapter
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
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			// 优化 ViewHolder
			ViewHolder holder;
			// Each row layout is inflated once and its views cached in a ViewHolder tag; recycled
			// rows reuse the holder and only their texts are reset.
			if (convertView == null) {
				// 获得ViewHolder对象
				holder = new ViewHolder();
				// 导入布局并赋值给convertview
				convertView = mInflater.inflate(R.layout.sq_myapplylist_adapter,
						null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvPhone = (TextView) convertView
						.findViewById(R.id.tvPhone);
				holder.tvStatus = (TextView) convertView
						.findViewById(R.id.tvStatus);
				// 为view设置标签
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyApplyModel a = list.get(position);
			holder.tvTitle.setText(a.ItemName);
			holder.tvStatus.setText(a.Status);
			// tvPhone displays the apply date.
			holder.tvPhone.setText(a.ApplyDate);

			return convertView;
		}

		// 优化代码加载所需控件
		public class ViewHolder {
			public TextView tvTitle;
			public TextView tvPhone;
			public TextView tvStatus;
		}
	}
}
