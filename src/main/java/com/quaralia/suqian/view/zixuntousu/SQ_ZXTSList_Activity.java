/*
 * Paged list of the user's own consultations or complaints, chosen by the viewtitle extra: "我的咨询"
 * requests consulttype "21" and anything else requests "31". The first page loads in onCreate.
 * Pull-up loads the next page under getWebinfoListTaskId and appends rows whose RowGuid is not
 * already shown. Pull-down requests page 1 under refreshWebInfoListTaskId and prepends the rows
 * newer than the current first row. The shared list field backs LstAdapter, and tapping a row
 * opens SQ_ZXTSDetail_Activity with that row's RowGuid.
 */
package com.quaralia.suqian.view.zixuntousu;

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
import com.quaralia.suqian.bizlogic.zixuntousu.Task_MI_GetMyConsultList;
import com.quaralia.suqian.bizlogic.zixuntousu.ZXTSListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQ_ZXTSList_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {

	/**
	 * In refreshMain the task id decides whether a response is appended at the end or merged at
	 * the top; the initial load uses the append id.
	 */
	public static final int getWebinfoListTaskId = 1;
	public static final int refreshWebInfoListTaskId = 2;

	private PullToRefreshListView mPullListView;
	ListView lv;

	/**
	 * Backs both the adapter and item clicks. refreshMain may swap this reference, which still
	 * works because LstAdapter reads the field on each call.
	 */
	List<ZXTSListModel> list = new ArrayList<ZXTSListModel>();
	LstAdapter adapter = new LstAdapter();
	/**
	 * Pages start at 1. Pull-up pre-increments, so the first pull-up requests page 2. A failed
	 * request steps the index back.
	 */
	int CurrentPageIndex = 1;
	int pagesize = 20;
	String KeyWord = "";
	/**
	 * Must be set before the first getData call, which compares it to choose the consulttype.
	 */
	String viewtitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_zxtslist_activity);
		viewtitle = getIntent().getStringExtra("viewtitle");
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mPullListView.setPullLoadEnabled(true);
		lv = mPullListView.getRefreshableView();
		this.lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		getData(CurrentPageIndex, pagesize, "", getWebinfoListTaskId, true);

		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Always asks for page 1 under the refresh task id; CurrentPageIndex goes
						// back to 1 only when the answer replaces the list.
						getData(1, pagesize, "", refreshWebInfoListTaskId,
								false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(++CurrentPageIndex, pagesize, KeyWord,
								getWebinfoListTaskId, false);
					}
				});
	}

	public void getData(int Index, int pagesize, String Keyword,
			int refreshFor, boolean needShowDialog) {
		HashMap<String, Object> params = getTaskParams();
		// Page index and size are sent as strings; for example, page 2 with pagesize 20 sends "2"
		// and "20".
		params.put("CurrentPageIndex", Index + "");
		params.put("PageSize", pagesize + "");
		params.put("loginid", DBFrameUtil.getConfigValue("loginid"));
		if (viewtitle.equals("我的咨询")) {
			params.put("consulttype", "21");
		} else {
			params.put("consulttype", "31");
		}

		Task_MI_GetMyConsultList task = new Task_MI_GetMyConsultList(this,
				params, refreshFor, needShowDialog);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == getWebinfoListTaskId) {
			if (checkTaskMsg(obj)) {

				List<ZXTSListModel> listtemp = (List<ZXTSListModel>) getTaskData(obj);
				// Each incoming row is compared against every loaded row. An append therefore
				// costs about loaded rows times page size RowGuid comparisons.
				for (ZXTSListModel m : listtemp) {
					boolean had = false;// 下拉刷新在顶部插入新数据后页会后移，已有的不再追加
					for (ZXTSListModel old : list) {
						had = had || old.RowGuid.equals(m.RowGuid);
					}
					if (!had) {
						list.add(m);
					}
				}
				// A short page ends paging. For example, 7 rows against a pagesize of 20 disables
				// further pull-up, while a full 20 leaves it enabled. Rows skipped as duplicates
				// still count toward this size.
				if (listtemp.size() < pagesize) {
					mPullListView.setHasMoreData(false);
				} else {
					mPullListView.setHasMoreData(true);
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr()); // 设置更新时间
			} else {
				CurrentPageIndex--;// 这一页未取到，下次上拉重取
			}
			// Both indicators are reset after an accepted or a rejected response alike.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();

		} else if (taskId == refreshWebInfoListTaskId) {
			if (checkTaskMsg(obj)) {
				List<ZXTSListModel> listData = (List<ZXTSListModel>) getTaskData(obj);

				List<ZXTSListModel> enableData = new ArrayList<ZXTSListModel>();
				// Rows are taken in response order until the current first RowGuid appears. When
				// the list is empty, every row is taken.
				for (ZXTSListModel m : listData) {

					// stop at the first item already shown
					if (!list.isEmpty()) {
						ZXTSListModel om = list.get(0);
						String firstInfoGuid = om.RowGuid;

						if (m.RowGuid.equals(firstInfoGuid)) {
							break;
						}
					}
					enableData.add(m);
				}
				// If all 20 are new, no overlap was found. The list is replaced with that page,
				// dropping pages loaded earlier, and CurrentPageIndex starts again from 1.
				if (enableData.size() == pagesize) {
					list = enableData;
					CurrentPageIndex = 1;
				} else {
					// Inserting at index 0 from the last new row back to the first keeps the
					// response order. For example, new rows A, B, C end up as A, B, C above the
					// old first row.
					for (int i = enableData.size() - 1; i >= 0; i--) {
						ZXTSListModel sm = enableData.get(i);
						list.add(0, sm);
					}
				}

				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr()); // 设置更新时间
			}
			// Unlike the append branch, a rejected refresh leaves CurrentPageIndex unchanged.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is used directly as the index into list.
		ZXTSListModel om = this.list.get(position);
		Intent intent = new Intent(this,
				SQ_ZXTSDetail_Activity.class);
		intent.putExtra("viewtitle", viewtitle);
		intent.putExtra("rowguid", om.RowGuid);
		startActivity(intent);
	}

	class LstAdapter extends BaseAdapter {

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Inflates the row layout and builds a ViewHolder only when convertView is null. Otherwise
		 * it reuses the holder stored in the view's tag, so the findViewById lookups run once per
		 * row view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.sq_zxtslist_adapter,
						null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tvPhone);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// question and ask date
			ZXTSListModel model = list.get(position);
			holder.tvTitle.setText(model.QUESTION);
			holder.tvDate.setText(model.ASKDATE);
			return convertView;
		}

		/**
		 * 用于复用convertView的ViewHolder.
		 */
		public class ViewHolder {
			public TextView tvTitle;
			public TextView tvDate;

		}
	}
}
