/*
 * Shows a paged, pull-to-refresh list of web information items for the category in the
 * "categoryguid" intent extra, with a search bar. getData sends page, size, keyword and category
 * to a WebInfo_GetView_Task, and refreshMain handles the reply by task id: id 1 appends a page
 * while skipping items already held, id 2 puts newer items on top. Both paths share the list,
 * CurrentPageIndex and KeyWord fields. Tapping a row marks it read and opens the detail screen,
 * and a RESULT_OK return triggers an id 2 refresh.
 */
package com.quaralia.mobileframe.view.webinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.webinfo.model.InfoListModel;
import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.androidmobile.v5.webinfo.WebInfo_GetView_Task;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EpointWebInfoListActivity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {
	/**
	 * Task ids that refreshMain uses to choose between appending a page (1) and merging newer
	 * items at the top (2).
	 */
	public static final int getWebinfoListTaskId = 1;
	public static final int refreshWebInfoListTaskId = 2;

	ListView lv;
	private PullToRefreshListView mPullListView;
	/**
	 * Backs the adapter, which reads this field on every call, so refreshMain may swap in a new
	 * list object and the view follows it.
	 */
	List<InfoListModel> list = new ArrayList<InfoListModel>();
	LstAdapter adapter = new LstAdapter();
	
	/**
	 * Page index starts at 1 and goes up on pull-up, back down when that page fails. A search, or a
	 * refresh that replaces the list, resets it to 1.
	 */
	int CurrentPageIndex = 1;
	 /**
	  * Also the threshold in refreshMain: a page shorter than this means no more data, and exactly
	  * this many refreshed items replaces the whole list.
	  */
	 int pagesize=20;
	/**
	 * Last search term, reused by pull-down, pull-up and the refresh after returning from the
	 * detail screen.
	 */
	String KeyWord="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_webinfo_list_activity);
		mPullListView = (PullToRefreshListView) this
				.findViewById(R.id.pullToRefreshListView);
		mPullListView.setPullLoadEnabled(true);
		registerSearchBar();
		lv = mPullListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		
		
		
		// First load: page 1, empty keyword, task 1, with the progress flag set.
		getData(CurrentPageIndex,pagesize , "",getWebinfoListTaskId, true);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-down always asks for page 1 with the current keyword. It goes through
						// task 2, so the new items are merged, not appended.
						getData(
								1,pagesize,
										KeyWord,refreshWebInfoListTaskId,false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pre-increment so the request asks for the next page (1 becomes 2);
						// refreshMain decrements it again if that page fails.
						getData(++CurrentPageIndex,pagesize,
								KeyWord,getWebinfoListTaskId,false);
					}

				});
	}

	/**
	 * Builds the request from the activity's task parameters, with numbers sent as strings and the
	 * category read from the intent each call; refreshMain handles the reply under the same
	 * taskId.
	 */
	public void getData(int index, int size,String _keyWord,int taskId,boolean progress) {
		HashMap<String, Object> params = this.getTaskParams();
		params.put("CurrentPageIndex", index+"");
		params.put("PageSize", size+"");
		params.put("KeyWord", _keyWord);
		params.put("CategoryGuid", this.getIntent().getStringExtra("categoryguid"));
		new WebInfo_GetView_Task(this, params,taskId,progress);
	}
	
	@Override
	public void searchAction(String keyWord) {

		super.searchAction(keyWord);
		// Clearing first matters because task 1 skips items whose InfoGuid is already in the list,
		// and stale results would otherwise suppress matches from the new search.
		list.clear();
		adapter.notifyDataSetChanged();
		KeyWord=keyWord;
		CurrentPageIndex=1;
		getData(CurrentPageIndex,pagesize, keyWord,getWebinfoListTaskId,true);
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);

		if (taskId == getWebinfoListTaskId) {
			if (checkTaskMsg(obj)) {
				List<InfoListModel> listtemp = (List<InfoListModel>) getTaskData(obj);
				// Duplicate check by InfoGuid against every held item, so each page costs list
				// size times page size comparisons.
				for (InfoListModel m : listtemp) {
					boolean had = false;// 下拉刷新在顶部插入新数据后页会后移，已有的不再追加
					for (InfoListModel old : list) {
						had = had || old.InfoGuid.equals(m.InfoGuid);
					}
					if (!had) {
						list.add(m);
					}
				}
				// Example with pagesize 20: 12 items turns pull-up off, while exactly 20 leaves it
				// on even if the next page turns out empty.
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
			// Task 1 serves the first load, a search and pull-up, so both the header and footer
			// indicators are reset.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		} else if (taskId == refreshWebInfoListTaskId) {
			if (checkTaskMsg(obj)) {
				List<InfoListModel> listData = (List<InfoListModel>) getTaskData(obj);
				List<InfoListModel> enableData = new ArrayList<InfoListModel>();
				for (InfoListModel m : listData) {

					// 本地列表为空时，刷新出来的数据全部为新数据
					String firstInfoGuid = list.isEmpty() ? null : list.get(0).InfoGuid;
					// Stops at the server item that already heads the local list; everything
					// before it is newer. With local top A and a server reply of X, Y, A,
					// enableData becomes X, Y.
					if (m.InfoGuid.equals(firstInfoGuid)) {
						break;
					}
					enableData.add(m);
				}
				if (enableData.size() == pagesize) {// 刷新出来的数据刚好等于一页，
					// 此时认为在本地数据之前没有与服务器同步，把数据全部加载过来即可
					list = enableData;
					// The list now holds only page 1, so paging restarts from there.
					CurrentPageIndex = 1;
					mPullListView.setHasMoreData(true);
				} else {
					// Inserting from the end at index 0 keeps the server's order: Y goes in first,
					// then X, giving X, Y, A.
					for (int i = enableData.size() - 1; i >= 0; i--) {
						InfoListModel sm = enableData.get(i);
						list.add(0, sm);
					}
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			// A failed refresh leaves the list and page index unchanged and only stops the
			// indicators.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}

	}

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
					.from(EpointWebInfoListActivity.this.getContext());
			ViewHolder holder;
			// Inflates a row only when no recycled view is given; recycled rows carry their
			// ViewHolder in the tag, so findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.ead_webinfo_list_adapter, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvFeedback = (TextView) convertView
						.findViewById(R.id.tvFeedBack);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				holder.ivUnread = (ImageView) convertView
						.findViewById(R.id.ivUnread);
				holder.ivAttach = (ImageView) convertView
						.findViewById(R.id.ivAttach);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			InfoListModel info = list.get(position);
			holder.tvTitle.setText(info.txtTitle);
			// Shows only the text before the first space of PostDate.
			holder.tvTime.setText(info.PostDate.split(" ")[0]);
			// An IsRead of "0" marks the item unread; any other value is treated as read.
			if (info.IsRead.equals("0")) {
				// 未读显示红色圆点，标题改变颜色
				holder.ivUnread.setVisibility(View.VISIBLE);
				holder.tvTitle.setTextColor(getResources().getColor(R.color.red));
			} else {
				holder.ivUnread.setVisibility(View.GONE);
				holder.tvTitle.setTextColor(getResources().getColor(R.color.black));
			}

			// A HasAttach of "0" hides the attachment icon; any other value shows it.
			if (info.HasAttach.equals("0")) {
				holder.ivAttach.setVisibility(View.GONE);
			} else {
				holder.ivAttach.setVisibility(View.VISIBLE);
			}
			// FeedBackCount must be numeric or parseInt throws; a positive count shows the reply
			// count, otherwise the poster's name is shown.
			if (Integer.parseInt(info.FeedBackCount) > 0) {
				holder.tvFeedback.setText(info.FeedBackCount + "条回复");
			} else {
				holder.tvFeedback.setText(info.PostUserName);
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView tvTitle;
			public TextView tvFeedback;
			public TextView tvTime;
			public ImageView ivUnread;
			public ImageView ivAttach;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		InfoListModel om = list.get(position);
		// Marks the item read in memory before opening the detail screen, so the row is drawn as
		// read once the adapter is notified.
		om.IsRead = "1";
		list.set(position, om);
		Intent intent = new Intent(this, EAD_WebInfoDetail_Activity.class);
		intent.putExtra("viewtitle", "信息详情");
		intent.putExtra("InfoGuid", om.InfoGuid);
		intent.putExtra("CategoryGuid", this.getIntent().getStringExtra("categoryguid"));
		// The request code 1001 is what onActivityResult matches on.
		startActivityForResult(intent, 1001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == 1001) {
			switch (resultCode) {
			case RESULT_OK:
				// Redraws first so the tapped row loses its unread mark, then merges newer items
				// through task 2; other result codes do nothing.
				adapter.notifyDataSetChanged();
				// 进行数据的刷新
				getData(1, pagesize,
						KeyWord,refreshWebInfoListTaskId,false);
				break;
			}
		}
	}

}
