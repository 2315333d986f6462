/*
 * Keeps the in-progress list adapter as it is and changes only the second column, which shows the
 * application date instead of the status.
 */
package com.quaralia.fenxian.view.bsjd.adapter;

import android.content.Context;

import com.quaralia.fenxian.bizlogic.bsjd.model.MyApplyListModel;

import java.util.List;

/**
 * 已办结的办件：事项名称和日期
 */
public class ZSZW_FXZW_BSJD_List_BJ_Adapter extends ZSZW_FXZW_BSJD_List_CL_Adapter {

	public ZSZW_FXZW_BSJD_List_BJ_Adapter(List<MyApplyListModel> list, Context con) {
		super(list, con);
	}

	@Override
	protected String second(MyApplyListModel m) {
		return m.ApplyDate;
	}
}
