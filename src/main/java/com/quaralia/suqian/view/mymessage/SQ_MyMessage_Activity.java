/*
 * Shows the user's messages in a pull-to-refresh list, loading pages of pagesize items from
 * Task_MI_GetMyMessageList with the stored login id and password. Pulling up appends the next page
 * under getWebinfoListTaskId; pulling down fetches page 1 under refreshWebInfoListTaskId and puts
 * unseen messages on top. Both replies come back through refreshMain, which edits the shared list
 * and CurrentPageIndex and then notifies LstAdapter, which reads list directly. Tapping a row
 * opens the detail screen with that message's Guid.
 */
package com.quaralia.suqian.view.mymessage;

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
import com.quaralia.suqian.bizlogic.mymessage.MyMessageListModel;
import com.quaralia.suqian.bizlogic.mymessage.Task_MI_GetMyMessageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的消息
 * 
 */
public class SQ_MyMessage_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullListView;
	ListView lv;
	List<MyMessageListModel> list = new ArrayList<MyMessageListModel>();
	LstAdapter adapter = new LstAdapter();

	/**
	 * 1-based number of the last page requested by pull-up; it is raised before each pull-up
	 * request and lowered again when that request fails.
	 */
	int CurrentPageIndex = 1;
	int pagesize = 20;
	String KeyWord = "";// 查询关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_mymessagelist_activity);
		setTopbarTitle("我的消息");

		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mPullListView.setPullLoadEnabled(true);
		lv = mPullListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		// The first load uses the append task id, so its reply is handled like a pull-up into the
		// empty list.
		getData(CurrentPageIndex, pagesize, "", getWebinfoListTaskId, true);

		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always asks for page 1 with an empty keyword and leaves
				// CurrentPageIndex alone.
				getData(1, pagesize, "", refreshWebInfoListTaskId, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				++CurrentPageIndex;
				getData(CurrentPageIndex, pagesize, KeyWord, getWebinfoListTaskId, false);
			}
		});
	}

	public static final int getWebinfoListTaskId = 1;
	public static final int refreshWebInfoListTaskId = 2;

	public void getData(int index, int size, String _keyWord, int taskId, boolean progress) {
		HashMap<String, Object> params = getTaskParams();
		// The credentials are read from the stored config values pw_un and loginid on every
		// request, and the numbers are sent as strings.
		params.put("PassWord",DBFrameUtil.getConfigValue("pw_un"));
		params.put("LoginID",DBFrameUtil.getConfigValue("loginid"));
		params.put("CurrentPageIndex", index + "");
		params.put("PageSize", size + "");
		params.put("KeyWord", _keyWord);
		Task_MI_GetMyMessageList task = new Task_MI_GetMyMessageList(this, params, taskId, progress);
	}

	@Override
	public void refreshMain(int TaskID, Object obj) {
		super.refreshMain(TaskID, obj);
		if (TaskID == getWebinfoListTaskId) {
			if (checkTaskMsg(obj)) {
				List<MyMessageListModel> listtemp = (List<MyMessageListModel>) getTaskData(obj);
				// Each incoming item is compared by Guid with every held item, so with 20 incoming
				// and 100 held that is up to 2000 equals calls.
				for (MyMessageListModel m : listtemp) {
					boolean had = false;// 下拉刷新在顶部插入新数据后页会后移，已有的不再追加
					for (MyMessageListModel old : list) {
						had = had || old.Guid.equals(m.Guid);
					}
					if (!had) {
						list.add(m);
					}
				}
				// A page shorter than pagesize marks the end; exactly 20 items keep pull-up
				// enabled even if the next page is empty.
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

			// Both completion calls run whether the request succeeded or not, so the header and
			// footer indicators stop either way.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		} else if (TaskID == refreshWebInfoListTaskId) {
			if (checkTaskMsg(obj)) {
				List<MyMessageListModel> listData = (List<MyMessageListModel>) getTaskData(obj);
				List<MyMessageListModel> enableData = new ArrayList<MyMessageListModel>();// 非重复数据
				// Takes items from the top of page 1 until it meets the Guid currently first in
				// list; everything before it is new, and with an empty list every item is kept.
				for (MyMessageListModel m : listData) {
					if (!list.isEmpty()) {
						MyMessageListModel om = list.get(0);
						String firstInfoGuid = om.Guid;
						if (m.Guid.equals(firstInfoGuid)) {
							break;
						}
					}
					enableData.add(m);
				}
				// If all 20 items were new, the old first message was not on page 1, so list is
				// replaced by this page and paging restarts at 1; with, say, 3 new items, those 3
				// are inserted at the top instead.
				if (enableData.size() == pagesize) {
					// The field itself is replaced, and the adapter reads the field, so it sees
					// the new list.
					list = enableData;
					CurrentPageIndex = 1;
				} else {
					// Inserting from last to first at index 0 keeps the server order: new items A,
					// B, C go in as C, then B, then A, ending as A, B, C ahead of the old items.
					int i = enableData.size() - 1;
					for (; i >= 0; i--) {
						MyMessageListModel sm = enableData.get(i);
						list.add(0, sm);
					}
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	/**
	 * 列表点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyMessageListModel om = list.get(position);
		Intent intent = new Intent(this, SQ_MyMessageDetail_Activity.class);
		intent.putExtra("viewtitle", "消息详情");
		// The Guid sent here is what the detail screen passes to its request as rowguid.
		intent.putExtra("guid", om.Guid);
		startActivity(intent);
	}

	class LstAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * getItem returns null and getItemId returns 0; getView and onItemClick read rows from
		 * list by position instead.
		 */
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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sq_mymessagelist_adapter, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				// The date is shown in the view with id tvPhone.
				holder.tvDate = (TextView) convertView.findViewById(R.id.tvPhone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyMessageListModel item = list.get(position);
			holder.tvTitle.setText(item.Title);
			holder.tvDate.setText(item.Date);
			return convertView;
		}

		public class ViewHolder {
			public TextView tvTitle;
			public TextView tvDate;
		}

	}
}
