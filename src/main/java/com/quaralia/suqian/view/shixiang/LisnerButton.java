/*
 * Handles clicks on category buttons by opening the task list screen. The clicked button's text
 * becomes the list title and its tag becomes the id. The query mode is chosen from the tab index
 * held in static SQ_ShiXiang_Activity.TABINDEX.
 */
package com.quaralia.suqian.view.shixiang;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

// 定义监听器类
class LisnerButton implements View.OnClickListener {
	Context con;

	LisnerButton(Context _con) {
		con = _con;
	}

	public void onClick(View v) {
		// 获取被点击的button
		Button btn = (Button) v;
		// 以按钮文字和tag打开事项列表
		Intent intent = new Intent(con, SQ_ShiXiangList_Activity.class);
		intent.putExtra("typename", btn.getText().toString());
		// Every button this listener is attached to needs a tag; a null tag makes toString() throw
		// here.
		intent.putExtra("typeid", btn.getTag().toString());
		intent.putExtra("tabindex", SQ_ShiXiang_Activity.TABINDEX + "");
		// 部门服务按部门查(type 2)，其余按类别查(type 1)并带上该tab的CategroyType
		if (SQ_ShiXiang_Activity.TABINDEX == 3) {
			intent.putExtra("type", "2");
		} else {
			intent.putExtra("type", "1");
			// Tab 2 maps to category type 7 and any other non-3 tab to 6; for example, TABINDEX 1
			// sends type 1 with CategroyType 6.
			intent.putExtra("CategroyType", SQ_ShiXiang_Activity.TABINDEX == 2 ? "7" : "6");
		}
		con.startActivity(intent);
	}
}
