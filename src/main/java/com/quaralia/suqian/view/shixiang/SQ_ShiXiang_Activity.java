/*
 * Shows a category screen with three tabs, each backed by its own LinearLayout of button rows.
 * Selecting a tab, either by a click or on resume from the stored config title, hides the other
 * two layouts and, if its own layout is still empty, starts a server task. The category tasks send
 * type "6" or "7", and the department task sends no extra parameter. Results come back through
 * refreshMain, which copies names and ids into the static arrays and passes them to addButton,
 * which lays out rows of three equal-width buttons, each with a LisnerButton listener and its id
 * as tag.
 */
package com.quaralia.suqian.view.shixiang;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.bizlogic.shixiang.Task_MI_GetTaskClass;
import com.quaralia.suqian.bizlogic.shixiang.Task_MI_GetTaskOUList;
import com.quaralia.suqian.bizlogic.shixiang.model.OuListModel;
import com.quaralia.suqian.bizlogic.shixiang.model.TypeListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Three tabs share this screen. Each tab's button row is built only once from a server result, and
 * the task id tells which tab's layout receives a result.
 */
public class SQ_ShiXiang_Activity extends EpointPhoneActivity5 {
	/**
	 * Task ids route results in refreshMain: 1 for the "6" category request, 3 for "7", and 2 for
	 * the department list.
	 */
	public static final int TaskId_getBSCategoryData = 1;
	public static final int TaskId_getQYCategoryData = 3;// 企业办事的类别
	Button smbsBtn;// 市民办事
	Button qybsBtn;// 企业办事
	Button bmfwBtn;// 部门服务
	/**
	 * Static, so it is shared by every instance. The current tab.
	 */
	public static int TABINDEX = 1;
	/**
	 * Hold the last category and department results; each successful result replaces the list
	 * object.
	 */
	List<TypeListModel> list = new ArrayList<TypeListModel>();
	List<OuListModel> oulist = new ArrayList<OuListModel>();

	LinearLayout smbslayout, qybslayout, bmfwlayout;

	public static final int TaskId_GetOuData = 2;
	/**
	 * Static and rewritten by every non-empty result of either kind, so they reflect only the
	 * latest list; typecount is that list's size.
	 */
	public static String[] typeName;
	public static String[] typeId;
	public static int typecount;
	String defaultTitle = "";

	/**
	 * Resets all three tab buttons to enabled and unstyled, then reselects a tab from the stored
	 * title; any value other than the two matched titles falls back to the first tab. defaultTitle
	 * must be non-null here, because equals is called on it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		defaultTitle = DBFrameUtil.getConfigValue(SQConfigKey.TAB2TITLE);
		Log.i("andli", defaultTitle);
		qybsBtn.setBackgroundDrawable(null);
		qybsBtn.setEnabled(true);
		smbsBtn.setBackgroundDrawable(null);
		smbsBtn.setEnabled(true);
		bmfwBtn.setBackgroundDrawable(null);
		bmfwBtn.setEnabled(true);
		// 所有的都置为默认
		if (defaultTitle.equals("企业办事")) {
			settab2();
		} else if (defaultTitle.equals("部门服务")) {
			settab3();
		} else {
			settab1();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.sq_shixiangcategory_activity);
		smbsBtn = (Button) findViewById(R.id.smbsBtn);
		qybsBtn = (Button) findViewById(R.id.qybsBtn);
		bmfwBtn = (Button) findViewById(R.id.bmfwBtn);
		bmfwBtn.setOnClickListener(this);
		smbsBtn.setOnClickListener(this);
		qybsBtn.setOnClickListener(this);
		smbslayout = (LinearLayout) findViewById(R.id.smbslayout);
		qybslayout = (LinearLayout) findViewById(R.id.qybslayout);
		bmfwlayout = (LinearLayout) findViewById(R.id.bmfwlayout);
	}

	/**
	 * A failed check or an empty list returns without touching any layout, so the tab stays empty
	 * and its next selection requests the data again.
	 */
	@Override
	public void refreshMain(int taskId, Object taskData) {
		super.refreshMain(taskId, taskData);
		if (taskId == TaskId_getBSCategoryData || taskId == TaskId_getQYCategoryData) {
			if (!checkTaskMsg(taskData)) {
				return;
			}
			list = (List<TypeListModel>) getTaskData(taskData);
			if (list != null && list.size() > 0) {
				typecount = list.size();
				typeName = new String[list.size()];
				typeId = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					typeName[i] = list.get(i).TypeName;
					typeId[i] = list.get(i).TypeID;
				}
				// 按请求时的类别放入对应的页签，而不是当前页签
				if (taskId == TaskId_getBSCategoryData) {
					addButton(smbslayout, list.size(), typeName, typeId);
				} else {
					addButton(qybslayout, list.size(), typeName, typeId);
				}
			} else {
				return;
			}
		} else if (taskId == TaskId_GetOuData) {
			if (!checkTaskMsg(taskData)) {
				return;
			}
			oulist = (List<OuListModel>) getTaskData(taskData);
			if (oulist != null && oulist.size() > 0) {
				typecount = oulist.size();
				typeName = new String[oulist.size()];
				typeId = new String[oulist.size()];
				for (int i = 0; i < oulist.size(); i++) {
					typeName[i] = oulist.get(i).OUName;
					typeId[i] = oulist.get(i).OUGuid;
				}

				// Unlike category results, a department result is placed only if the department
				// tab is still current when it arrives; otherwise it is dropped and fetched again
				// on the next visit.
				if (TABINDEX == 3) {
					addButton(bmfwlayout, oulist.size(), typeName, typeId);
				}
			} else {
				return;
			}
		}

	}

	// 部门服务
	public void getOuListData() {
		HashMap<String, Object> params = getTaskParams();
		new Task_MI_GetTaskOUList(this, params, TaskId_GetOuData, true);
	}

	/**
	 * Type "7" maps to task id 3 and any other type to 1, and refreshMain uses that id to pick the
	 * enterprise or citizen layout.
	 */
	public void getBSCategoryData(String CategroyType) {
		HashMap<String, Object> params = getTaskParams();
		params.put("CategroyType", CategroyType);
		new Task_MI_GetTaskClass(this, params, CategroyType.equals("7") ? TaskId_getQYCategoryData
				: TaskId_getBSCategoryData, true);
	}

	/**
	 * All three checks run on every click: the clicked tab is selected, and the other two are
	 * re-enabled and lose their background. Any other view still reaches super.onClick.
	 */
	@Override
	public void onClick(View v) {
		if (v == smbsBtn) {
			settab1();
		} else {
			smbsBtn.setBackgroundDrawable(null);
			smbsBtn.setEnabled(true);
		}

		if (v == qybsBtn) {
			settab2();
		} else {
			qybsBtn.setEnabled(true);
			qybsBtn.setBackgroundDrawable(null);
		}
		if (v == bmfwBtn) {
			settab3();
		} else {
			bmfwBtn.setEnabled(true);
			bmfwBtn.setBackgroundDrawable(null);
		}
		super.onClick(v);
	}

	/**
	 * TABINDEX is set before the fetch so that the department result passes the check in
	 * refreshMain. The selected button is disabled, so clicking it again does nothing.
	 */
	private void settab3() {
		setTopbarTitle("部门服务");
		TABINDEX = 3;
		bmfwBtn.setEnabled(false);
		bmfwBtn.setBackgroundResource(R.drawable.sq_shixiang_tab_button_selector);
		smbslayout.setVisibility(View.GONE);
		qybslayout.setVisibility(View.GONE);
		bmfwlayout.setVisibility(View.VISIBLE);
		if (bmfwlayout.getChildCount() == 0) {
			getOuListData();
		}
	}

	private void settab2() {
		setTopbarTitle("企业办事");
		TABINDEX = 2;
		qybsBtn.setEnabled(false);
		qybsBtn.setBackgroundResource(R.drawable.sq_shixiang_tab_button_selector);
		smbslayout.setVisibility(View.GONE);
		qybslayout.setVisibility(View.VISIBLE);
		bmfwlayout.setVisibility(View.GONE);
		if (qybslayout.getChildCount() == 0) {
			getBSCategoryData("7");
		}
	}

	private void settab1() {
		setTopbarTitle("市民办事");
		smbsBtn.setEnabled(false);
		smbsBtn.setBackgroundResource(R.drawable.sq_shixiang_tab_button_selector);

		TABINDEX = 1;
		smbslayout.setVisibility(View.VISIBLE);
		qybslayout.setVisibility(View.GONE);
		bmfwlayout.setVisibility(View.GONE);

		if (smbslayout.getChildCount() == 0) {
			getBSCategoryData("6");
		}
	}

	/**
	 * Clears the layout, then builds rows of three weighted buttons. The count is padded up to a
	 * multiple of three with invisible filler buttons so the last row keeps the same widths. For
	 * example, realcount 4 gives count 6: buttons 1 to 4 show titles[0..3], buttons 5 and 6 are
	 * invisible, and the rows close after buttons 3 and 6.
	 */
	public void addButton(LinearLayout layout, int realcount, String[] titles, String[] typeids) {

		if (layout.getChildCount() > 0) {
			layout.removeAllViews();
		}
		LinearLayout buttonlayout = new LinearLayout(this);
		buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonlayout.setGravity(Gravity.CENTER);
		int count = realcount;
		// 下面是让界面做到不至于太难看，比例值的对齐
		if (realcount % 3 == 1) {
			count = realcount + 2;
		}
		if (realcount % 3 == 2) {
			count = realcount + 1;
		}

		for (int i = 1; i <= count; i++) {
			Button button = new Button(this);
			// Ids run from 1 to count, and each visible button's tag holds its typeid; filler
			// buttons get no tag.
			button.setId(i);
			button.setLines(1);
			if (i <= realcount) {
				button.setText(titles[i - 1]);
				button.setTag(typeids[i - 1]);
				if (i <= 9) {
					button.setText(titles[i - 1]);
					button.setTag(typeids[i - 1]);
				}
			} else {
				button.setText("测试按钮");
			}

			button.setTextSize(16);
			button.setOnClickListener(new LisnerButton(this));
			if (i > realcount) {
				button.setVisibility(View.INVISIBLE);
			}
			// A zero width with weight 1 splits each row evenly among its three buttons.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(1, 1, 1, 1);
			buttonlayout.addView(button, params);

			// The text colour list is parsed from the colour resource for each button; a parse
			// failure only leaves the button's default text colour.
			XmlPullParser xrp = getResources().getXml(R.color.sq_shixiang_categorybutton_text);
			try {
				ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
				button.setTextColor(csl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The child count is the number of rows already added, so even rows get the first
			// selector and odd rows the second; for example, the second row (one row already
			// added) uses categorybtn2.
			if (layout.getChildCount() % 2 == 0) {
				button.setBackgroundResource(R.drawable.sq_shixiang_categorybtn1_selector);
			} else {
				button.setBackgroundResource(R.drawable.sq_shixiang_categorybtn2_selector);
			}
			// After the third button of a row, the row is attached and a fresh one is started for
			// the following buttons.
			if (i % 3 == 0 || (count == i && count % 3 != 0)) {
				layout.addView(buttonlayout);
				buttonlayout = new LinearLayout(this);
				buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
				buttonlayout.setGravity(Gravity.CENTER);
			}
		}

	}

}
