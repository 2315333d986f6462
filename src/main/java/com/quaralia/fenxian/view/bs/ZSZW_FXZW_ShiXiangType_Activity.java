/*
 * Shows service categories in a grid and opens the matching item list when one is tapped. onCreate
 * reads the category type from the launching intent, binds an adapter to the shared list and then
 * sends a Task_MI_GetTaskClass request. refreshMain copies the returned categories into that same
 * list and notifies the adapter. onItemClick reads from the list by position, so the list and the
 * adapter must stay in step.
 */
package com.quaralia.fenxian.view.bs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quaralia.fenxian.view.bs.adapter.ZSZW_FXZW_ShiXiangType_Adapter;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.shixiang.Task_MI_GetTaskClass;
import com.quaralia.suqian.bizlogic.shixiang.model.TypeListModel;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiangList_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 事项类别
 * 
 */
public class ZSZW_FXZW_ShiXiangType_Activity extends EpointPhoneActivity5 implements AdapterView.OnItemClickListener {
    private static int TaskId_GetList = 1;
    private GridView gv;
    /**
     * The adapter holds this same list instance, so results are cleared and refilled in place
     * rather than by assigning a new list.
     */
    private List<TypeListModel> list = new ArrayList<TypeListModel>();
    private ZSZW_FXZW_ShiXiangType_Adapter adapter;

    /**
     * This default is overwritten in onCreate by the intent extra, which is null when the launcher
     * supplies no "CategroyType".
     */
    private String CategroyType = "6";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSubContentView(R.layout.zszw_fxzw_shixiangtype_activity);
        CategroyType=getIntent().getStringExtra("CategroyType");
        gv = (GridView) findViewById(R.id.fxzw_sx_gv);
        adapter = new ZSZW_FXZW_ShiXiangType_Adapter(list, this);
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(this);
        // The request is sent only after the adapter is attached, so returned data always has a
        // grid to update.
        getBSCategoryData();
    }
    /**
     * 获取办事类别
     */
    public void getBSCategoryData() {
        HashMap<String, Object> params = this.getTaskParams();
        params.put("CategroyType", CategroyType);
        new Task_MI_GetTaskClass(this, params, TaskId_GetList, true);
    }

    @Override
    public void refreshMain(int taskId, Object obj) {
        super.refreshMain(taskId, obj);
        // Only results for this task id are handled here; any other id goes only to the
        // superclass.
        if (taskId == TaskId_GetList) {
            if (checkTaskMsg(obj)) {
                // getTaskData returns the payload the task produced, which is cast to the category
                // list.
                @SuppressWarnings("unchecked")
                List<TypeListModel> temp = (List<TypeListModel>) super.getTaskData(obj);
                list.clear();
                list.addAll(temp);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ZSZW_FXZW_ShiXiangType_Activity.this, SQ_ShiXiangList_Activity.class);
        intent.putExtra("typename", list.get(position).TypeName);
        intent.putExtra("typeid", list.get(position).TypeID);
        // Passes type "1" and the current category type on, together with the tapped category's
        // name and id.
        intent.putExtra("type", "1");
        intent.putExtra("CategroyType", CategroyType);
        startActivity(intent);

    }
}
