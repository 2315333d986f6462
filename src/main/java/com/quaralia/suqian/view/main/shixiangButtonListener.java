/*
 * Opens SQ_ShiXiangList_Activity for a tapped category button, passing its text as typename, its
 * tag as typeid and SQ_Main_Old_Activity.bsIndex as tabindex. bsIndex 3 sends type "2"; any other
 * value sends type "1" with CategroyType "7" for index 2 and "6" otherwise, so index 1 gives "6".
 */
package com.quaralia.suqian.view.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.quaralia.suqian.view.shixiang.SQ_ShiXiangList_Activity;

class shixiangButtonListener implements OnClickListener
{
	Context con;
	
	/**
	 * @param _con Context
	 */
	shixiangButtonListener(Context _con)
	{
		con = _con;
	}
	
	@Override
	public void onClick(View v)
	{
		// v must be a Button whose tag is set, since both the cast and getTag().toString() throw
		// otherwise.
		Button btn = (Button) v;
		Intent intent = new Intent(con, SQ_ShiXiangList_Activity.class);
		intent.putExtra("typename", btn.getText().toString());
		intent.putExtra("typeid", btn.getTag().toString());
		intent.putExtra("tabindex", SQ_Main_Old_Activity.bsIndex + "");
		// 部门服务按部门查(type 2)，其余按类别查(type 1)并带上该tab的CategroyType
		if (SQ_Main_Old_Activity.bsIndex == 3)
		{
			intent.putExtra("type", "2");
		}
		else
		{
			intent.putExtra("type", "1");
			intent.putExtra("CategroyType", SQ_Main_Old_Activity.bsIndex == 2 ? "7" : "6");
		}
		con.startActivity(intent);
		
	}
	
}
