/*
 * Shows a paged, pull-to-refresh list of information items for the category in the "CateNum"
 * extra, and opens ZSZW_InfoDetail_Activity with the tapped item's InfoID. Pulling up requests the
 * next page under task id getPRListInfo, and pulling down requests page 0 under refreshPRlistInfo.
 * refreshMain merges each answer into infoList, which MyAdapter shows. currentpage is the last
 * page requested: it is incremented before a pull-up request, decremented when that request fails,
 * and reset to 0 when a refresh replaces the whole list.
 */
package com.quaralia.suqian.view.policiesregulations;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.commonview.PullToRefreshBase;
import com.quaralia.mobileframe.view.commonview.PullToRefreshListView;
import com.quaralia.suqian.bizlogic.policieregulations.ColumnInfoListModel;
import com.quaralia.suqian.bizlogic.policieregulations.Task_GetInfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZSZW_InfoList_Activity extends EpointPhoneActivity5 implements
AdapterView.OnItemClickListener
{
PullToRefreshListView plv;
ListView lv;
MyAdapter myAdapter;
List<ColumnInfoListModel> infoList = new ArrayList<ColumnInfoListModel>();

private int currentpage=0;
// 用来记录当前请求是上拉获取更多，还是下拉刷新
public static final int getPRListInfo = 1;
public static final int refreshPRlistInfo = 2;

/**
 * Sent with every request; a page shorter than this marks the end of the data, and a refresh with
 * this many new items replaces the list.
 */
private int pagesize=10;
@Override
protected void onCreate(Bundle savedInstanceState)
{
    super.onCreate(savedInstanceState);
    addSubContentView(R.layout.zszw_infolist_activity);
    
    // 获取ListView对象
    plv = (PullToRefreshListView) findViewById(R.id.pr_pullToRefreshListView);
    plv.setPullLoadEnabled(true);
    plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        // 下拉刷新
        public void onPullDownToRefresh(PullToRefreshBase<ListView> nPullToRefreshListView) {
            // Refresh always asks for page 0 and leaves currentpage alone, so later pull-ups
            // continue from the earlier page position.
            getData(0, pagesize, refreshPRlistInfo, "", true);
        }
        // 上拉加载
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getData(++currentpage, pagesize, getPRListInfo, "", true);
        }
    });
    myAdapter = new MyAdapter();
    lv = plv.getRefreshableView();
    lv.setOnItemClickListener(this);
    lv.setAdapter(myAdapter);
    // 首次加载
    getData(currentpage, pagesize, getPRListInfo, "", true);
}
/**
 * 获取数据
 */
private void getData(int currentPage, int pageSize, int taskid,String title, boolean progress) {
	// Every call here passes an empty title, and IsHeadNews is fixed at 0.
	HashMap<String,Object> params = getTaskParams();
	params.put("CurrentPageIndex", currentPage);
    params.put("PageSize", pageSize);
    params.put("CateNum", getIntent().getStringExtra("CateNum"));
    params.put("IsHeadNews", 0);
    params.put("Title", title);
    new Task_GetInfoList(this, params, taskid, true);
}

@Override
public void refreshMain(int taskId, Object obj)
{
    if(taskId==getPRListInfo){
        if (checkTaskMsg(obj)) {
            // Each incoming item is compared with every item already held, so one merge takes list
            // size times page size comparisons.
            List<ColumnInfoListModel> list = (List<ColumnInfoListModel>) getTaskData(obj);
            for (ColumnInfoListModel prm : list) {
                // 下拉刷新插到顶部的新信息使后面的页后移，已有的不再追加
                boolean had = false;
                for (ColumnInfoListModel old : infoList) {
                    had = had || old.InfoID.equals(prm.InfoID);
                }
                if (!had) {
                    infoList.add(prm);
                }
            }
            // A short page, e.g. 7 items with pagesize 10, turns further pull-up off; a full page
            // keeps it on, even if the next page turns out empty.
            if (list.size() < pagesize) {
                plv.setHasMoreData(false);
            } else {
                plv.setHasMoreData(true);
            }
            myAdapter.notifyDataSetChanged();
            plv.setLastUpdatedLabel(DateUtil.getListUpdateStr());
        } else {
            currentpage--;// 这一页未取到，下次上拉重取
        }
        // This task serves both the first load and pull-up, so both completion calls are made to
        // end whichever indicator is active.
        plv.onPullDownRefreshComplete();
        plv.onPullUpRefreshComplete();
    }
    else if (taskId == refreshPRlistInfo) {
        if (checkTaskMsg(obj)) {
            List<ColumnInfoListModel> listData = (List<ColumnInfoListModel>) getTaskData(obj);
            List<ColumnInfoListModel> enableData = new ArrayList<ColumnInfoListModel>();
            
            // Takes items from the top of page 0 until it reaches the InfoID currently first in
            // the list. Example: list A,B,C and page X,Y,A,... gives X,Y.
            for (ColumnInfoListModel prm : listData) {
                // 列表为空时全部视为新数据
                if (infoList.isEmpty()) {
                    enableData.add(prm);
                    continue;
                }
                ColumnInfoListModel m = infoList.get(0);
                String firstInfoId = m.InfoID;
                if (prm.InfoID.equals(firstInfoId)) {
                    break;
                } else {
                    enableData.add(prm);
                }
            }
            
            // If all pagesize items are new, none matched the old top item, so the old list is
            // dropped, this page becomes the list, and paging restarts from 0.
            if (enableData.size() == pagesize) {
                infoList = enableData;
                currentpage = 0;
            } else {
                // Inserting from the last new item backwards keeps server order: with X,Y and
                // A,B,C, Y goes in first, then X, giving X,Y,A,B,C.
                for (int i = enableData.size() - 1; i >= 0; i--) {
                    ColumnInfoListModel pm = enableData.get(i);
                    infoList.add(0, pm);
                }
            }
            
            myAdapter.notifyDataSetChanged();
            String labelDateStr = DateUtil.getListUpdateStr();
            plv.setLastUpdatedLabel(labelDateStr);
        }
        // Ends both indicators, as the first branch does.
        plv.onPullDownRefreshComplete();
        plv.onPullUpRefreshComplete();
    }
    
    super.refreshMain(taskId, obj);
}

class MyAdapter extends BaseAdapter
{
    public int getCount()
    {
        return infoList.size(); 
    }

    public Object getItem(int position)
    {
        return infoList.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        MyViewHolder holder;
        LayoutInflater mInflater=LayoutInflater.from(getContext());
        
        // Rows are inflated only when no recycled view is given; the holder kept in the view's tag
        // saves repeated findViewById lookups.
        if(convertView == null)
        {
            View tempView = mInflater.inflate(R.layout.zszw_infolist_adapter, null);
            holder = new MyViewHolder(tempView);
            tempView.setTag(holder);
            convertView = tempView;
        } else
        {
            holder = (MyViewHolder)convertView.getTag();
        }
        
        // 绑定数据
        ColumnInfoListModel prm = infoList.get(position);
        
        holder.tvTitle.setText(prm.Title);
        // Only the part of InfoDate before the first space is shown, which drops any time part.
        holder.tvTime.setText(prm.InfoDate.split(" ")[0]);
        // Rows alternate between white at alpha 0x80 and white at alpha 0x40 to stripe the list.
        if (position % 2 == 0) {
            holder.llPR.setBackgroundColor(Color.parseColor("#80ffffff"));
        } else {
            holder.llPR.setBackgroundColor(Color.parseColor("#40ffffff"));
        }
        
        return convertView;
    }
    
    class MyViewHolder {
        public TextView tvTitle;
        public TextView tvTime;
        public LinearLayout llPR;
        public MyViewHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.pr_tvTitle);
            tvTime = (TextView) view.findViewById(R.id.pr_tvTime);
            llPR = (LinearLayout) view.findViewById(R.id.ll_pr);
        }
    }

}
@Override
public void onItemClick( AdapterView<?> parent, View view,
        int position, long id){
    // position is used directly as the infoList index. Only InfoID is passed, which is the extra
    // the detail screen uses to load the item.
    ColumnInfoListModel cilm = infoList.get(position);
    Intent intent = new Intent(ZSZW_InfoList_Activity.this, ZSZW_InfoDetail_Activity.class);
    intent.putExtra("InfoID", cilm.InfoID);
    startActivity(intent);
}


}
