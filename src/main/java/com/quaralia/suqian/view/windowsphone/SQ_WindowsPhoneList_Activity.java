/*
 * Shows a paged, searchable list of items with phone numbers for the lobby given in the LobbyID
 * and LobbyName intent extras. getData sends the page, page size, lobby and keyword to
 * Task_MI_GetWindowPhone. refreshMain sorts the answers by task id: getWebinfoListTaskId appends a
 * page for the first load, a search or a pull-up, and refreshWebInfoListTaskId puts pull-down
 * results at the top. Both paths share list, CurrentPageIndex and KeyWord, and each row's call
 * button opens a dialog of numbers that starts a call.
 */
package com.quaralia.suqian.view.windowsphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.fenxian.bizlogic.ckdh.Task_MI_GetWindowPhone;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.bizlogic.windowsphone.WindowsPhoneModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQ_WindowsPhoneList_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener{
	private PullToRefreshListView mPullListView;
	ListView lv;
	List<WindowsPhoneModel> list = new ArrayList<WindowsPhoneModel>();
	LstAdapter adapter = new LstAdapter();
	/**
	 * 1-based number of the last page requested; pull-up raises it before the request and a failed
	 * append lowers it again.
	 */
	int CurrentPageIndex = 1;
	int pagesize = 20;
	public static final int getWebinfoListTaskId = 1;
	public static final int refreshWebInfoListTaskId = 2;
	
	private String LobbyID;
	private String LobbyName;
	/**
	 * Sent as KEY with every request, so after a search both pull-up and pull-down stay within the
	 * same keyword.
	 */
	String KeyWord = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_windowsphonelist_activity);
		registerSearchBar();
		LobbyName = getIntent().getStringExtra("LobbyName");
		LobbyID = getIntent().getStringExtra("LobbyID");
		setTopbarTitle(LobbyID
				+ LobbyName);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		mPullListView.setPullLoadEnabled(true);
		lv = mPullListView.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
		getData(CurrentPageIndex, pagesize, getWebinfoListTaskId, true);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Always requests page 1; CurrentPageIndex goes back to 1 only when the answer
				// replaces the list.
				getData(1, pagesize, refreshWebInfoListTaskId, false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pre-increment: from page 1 this asks for page 2, and a failed answer steps the
				// index back to 1 so the next pull-up retries page 2.
				getData(++CurrentPageIndex, pagesize, getWebinfoListTaskId,
						false);
			}
		});

	}
	@Override
	public void searchAction(String keyWord) {
		super.searchAction(keyWord);
		KeyWord = keyWord;
		// Resetting the page and emptying the list before the request lets the append path build
		// the results from the top; notifying now keeps the adapter count in step with the cleared
		// list.
		CurrentPageIndex=1;
		list.clear();
		adapter.notifyDataSetChanged();
		getData(CurrentPageIndex, pagesize, getWebinfoListTaskId, true);
	}
	public void getData(int CurrentPageIndex, int PageSize, int taskId,
			boolean showProgress) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CurrentPageIndex", CurrentPageIndex + "");
		params.put("PageSize", PageSize + "");
		params.put("LobbyID", LobbyID);
		params.put("KEY", KeyWord);
		new Task_MI_GetWindowPhone(SQ_WindowsPhoneList_Activity.this, params, taskId,
				showProgress);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshMain(int taskId, Object data) {
		super.refreshMain(taskId, data);
		if (taskId == getWebinfoListTaskId) {
			if (checkTaskMsg(data)) {
				List<WindowsPhoneModel> listtemp = (List<WindowsPhoneModel>) getTaskData(data);
				for (WindowsPhoneModel m : listtemp) {
					list.add(m);
				}
				// A page shorter than pagesize marks the end and turns off pull-up loading; a full
				// page of 20 keeps it on even if the next page turns out empty, and that empty
				// answer then turns it off.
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
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		} else if (taskId == refreshWebInfoListTaskId) {
			if (checkTaskMsg(data)) {
				List<WindowsPhoneModel> listData = (List<WindowsPhoneModel>) getTaskData(data);
				List<WindowsPhoneModel> enableData = new ArrayList<WindowsPhoneModel>();
				// Collect the new entries that come before the current first item
				for (WindowsPhoneModel m : listData) {
					// Entries are compared by ItemName only, and with an empty list nothing stops
					// the loop. Example: the list starts with B and the answer is A, B, C, which
					// gives enableData A.
					if (!this.list.isEmpty()) {
						WindowsPhoneModel om = this.list.get(0);
						String firstItemName = om.ItemName;
						if (m.ItemName.equals(firstItemName)) {
							break;
						}
					}
					enableData.add(m);
				}
				// A full page with no match means the gap to the old entries is unknown, so the
				// list is replaced and paging restarts at 1; the adapter reads the field, so it
				// sees the new list.
				if (enableData.size() == pagesize) {
					this.list = enableData;
					CurrentPageIndex = 1;
				} else {
					// Inserting from the last entry down at index 0 keeps the answer's order: A1,
					// A2 end up as A1, A2, followed by the old items.
					for (int i = enableData.size() - 1; i >= 0; i--) {
						WindowsPhoneModel sm = enableData.get(i);
						this.list.add(0, sm);
					}
				}
				adapter.notifyDataSetChanged();
				mPullListView.setLastUpdatedLabel(DateUtil.getListUpdateStr());
			}
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
		}
	}
	class LstAdapter extends BaseAdapter
	{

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
			WindowsPhoneModel model=list.get(position);
			LayoutInflater mInflater = LayoutInflater.from(getContext());
			final ViewHolder holder;
			if (convertView == null) {
				holder = new  ViewHolder();
				convertView = mInflater.inflate(R.layout.sq_windowsphonelist_adapter, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
				holder.ibPhoneCall = (ImageButton) convertView.findViewById(R.id.ibPhoneCall);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTitle.setText(model.ItemName);
			holder.tvPhone.setText(model.TELNUM);
			// Both branches are needed because rows are recycled; INVISIBLE keeps the button's
			// space so the row layout does not shift.
			if(model.TELNUM!=null && !model.TELNUM.equals("")){
				holder.ibPhoneCall.setVisibility(View.VISIBLE);
			}else{
				holder.ibPhoneCall.setVisibility(View.INVISIBLE);
			}

			holder.ibPhoneCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(model.TELNUM!=null && !model.TELNUM.equals(""))
					{
						// Numbers are split on single spaces and each one gets the fixed 021-
						// prefix: "1234 5678" gives "021-1234" and "021-5678".
						String[] phonenumberList=model.TELNUM.split(" ");
						for(int i=0;i<phonenumberList.length;i++)
						{
							phonenumberList[i]="021-"+phonenumberList[i];
						}
						showListDia(phonenumberList);	
					}
				}
			});
			return convertView;
		}
		public class ViewHolder {
			public TextView tvTitle;
			public TextView tvPhone;
			public ImageButton ibPhoneCall;
		}
		

	}
	private void showListDia(final String [] mList) {
		AlertDialog.Builder listDia= new AlertDialog.Builder(SQ_WindowsPhoneList_Activity.this);
		listDia.setTitle("打电话");
		listDia.setItems(mList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// allows that only with the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + mList[which]));
				startActivity(intent);
			}
		});
		listDia.create().show();
	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
