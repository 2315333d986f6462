/*
 * Hosts five child activities in a TabHost and drives tab selection from a custom bottom bar of
 * five RelativeLayout buttons and labels. onCreate adds the tabs in a fixed order and fills
 * tabBtns and tab_txts in that same order, so array index i always belongs to tab i. onClick and
 * onRestoreInstanceState both rely on that alignment. The selected button is disabled and its
 * label turned red, while the others are re-enabled and recoloured. The fields are public static,
 * so every onCreate overwrites the shared references.
 */
package com.quaralia.suqian.view.main;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.view.manyidu.SQ_MYD_Activity;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiang_Activity;
import com.quaralia.suqian.view.user.SQ_UserCenter_Activity;
import com.quaralia.suqian.view.zixuntousu.SQ_Main_ZXTS_Activity;

public class SQ_Main_TabActivity extends TabActivity implements OnClickListener
{
	// 定义TabHost
	public static TabHost tabHost;
	/**
	 * Each tag is also the indicator text and the key onClick uses with setCurrentTabByTag, so the
	 * five values must stay distinct.
	 */
	public static final String TAB1 = "主页";
	public static final String TAB2 = "事项导航";
	public static final String TAB3 = "满意度";
	public static final String TAB4 = "咨询投诉";
	public static final String TAB5 = "我的空间";

	// 定义Tab RelativeLayout
	public static RelativeLayout tab1Btn;
	public static RelativeLayout tab2Btn;
	public static RelativeLayout tab3Btn;
	public static RelativeLayout tab4Btn;
	public static RelativeLayout tab5Btn;

	// 定义Tab TextView
	public static TextView tab1_txt;
	public static TextView tab2_txt;
	public static TextView tab3_txt;
	public static TextView tab4_txt;
	public static TextView tab5_txt;

	/**
	 * Indexed 0 to 4 in the order the tabs are added, so tabBtns[i] and tab_txts[i] belong to tab
	 * i of the host.
	 */
	public static RelativeLayout[] tabBtns;
	public static TextView[] tab_txts;
	/**
	 * One-based number of the last chosen tab, starting at 1 for home; onClick keeps it in step
	 * with the selection.
	 */
	int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sq_main_tabactivity);
		// Resets the stored TAB2TITLE on every launch; choosing the home tab in onClick writes the
		// same value again.
		DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, "市民办事");
		tabHost = getTabHost();
		Intent homeView = new Intent(this, SQ_Home_Activity.class);
		Intent shixiangView = new Intent(this, SQ_ShiXiang_Activity.class);
		shixiangView.putExtra("viewtitle", "市民办事");
		Intent mydView = new Intent(this, SQ_MYD_Activity.class);
		mydView.putExtra("viewtitle", "满意度");
		Intent zixuntousuView = new Intent(this, SQ_Main_ZXTS_Activity.class);
		zixuntousuView.putExtra("viewtitle", "咨询投诉");
		Intent userview = new Intent(this, SQ_UserCenter_Activity.class);
		userview.putExtra("viewtitle", "我的空间");
		// The order of these addTab calls fixes tab indices 0 to 4, which must match the array
		// order built below.
		tabHost.addTab(tabHost.newTabSpec(TAB1).setIndicator(TAB1).setContent(homeView));
		tabHost.addTab(tabHost.newTabSpec(TAB2).setIndicator(TAB2).setContent(shixiangView));
		tabHost.addTab(tabHost.newTabSpec(TAB3).setIndicator(TAB3).setContent(mydView));
		tabHost.addTab(tabHost.newTabSpec(TAB4).setIndicator(TAB4).setContent(zixuntousuView));
		tabHost.addTab(tabHost.newTabSpec(TAB5).setIndicator(TAB5).setContent(userview));

		tab1Btn = (RelativeLayout) findViewById(R.id.tab1_layout);
		tab2Btn = (RelativeLayout) findViewById(R.id.tab2_layout);
		tab3Btn = (RelativeLayout) findViewById(R.id.tab3_layout);
		tab4Btn = (RelativeLayout) findViewById(R.id.tab4_layout);
		tab5Btn = (RelativeLayout) findViewById(R.id.tab5_layout);
		tabBtns = new RelativeLayout[5];
		tabBtns[0] = tab1Btn;
		tabBtns[1] = tab2Btn;
		tabBtns[2] = tab3Btn;
		tabBtns[3] = tab4Btn;
		tabBtns[4] = tab5Btn;
		tab1Btn.setOnClickListener(this);
		tab2Btn.setOnClickListener(this);
		tab3Btn.setOnClickListener(this);
		tab4Btn.setOnClickListener(this);
		tab5Btn.setOnClickListener(this);

		tab1_txt = (TextView) findViewById(R.id.tab1_txt);
		tab2_txt = (TextView) findViewById(R.id.tab2_txt);
		tab3_txt = (TextView) findViewById(R.id.tab3_txt);
		tab4_txt = (TextView) findViewById(R.id.tab4_txt);
		tab5_txt = (TextView) findViewById(R.id.tab5_txt);
		tab_txts = new TextView[5];
		tab_txts[0] = tab1_txt;
		tab_txts[1] = tab2_txt;
		tab_txts[2] = tab3_txt;
		tab_txts[3] = tab4_txt;
		tab_txts[4] = tab5_txt;
		// Tab 0 is current right after the tabs are added, so the home button starts in the same
		// disabled, red state that onClick gives a selected tab.
		tab1Btn.setEnabled(false);
		tab1_txt.setTextColor(Color.RED);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state)
	{
		// After super restores the TabHost, getCurrentTab returns the restored index. For example,
		// 2 maps to tab3Btn, so onClick reselects TAB3 and repaints the bar to match.
		super.onRestoreInstanceState(state);
		// 重建后恢复的当前页签同步到底栏
		onClick(tabBtns[tabHost.getCurrentTab()]);
	}

	@Override
	public void onClick(View v)
	{
		// Views other than the five bar buttons fall through without any effect.
		if ((v == tab1Btn) || (v == tab2Btn) || (v == tab3Btn) || (v == tab4Btn) || (v == tab5Btn))
		{
			if (v == tab1Btn)
			{
				pageIndex = 1;
				tabHost.setCurrentTabByTag(TAB1);
				DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, "市民办事");
			}
			if (v == tab2Btn)
			{
				pageIndex = 2;
				tabHost.setCurrentTabByTag(TAB2);
			}
			if (v == tab3Btn)
			{
				pageIndex = 3;
				tabHost.setCurrentTabByTag(TAB3);
			}
			if (v == tab4Btn)
			{
				pageIndex = 4;
				tabHost.setCurrentTabByTag(TAB4);
			}
			if (v == tab5Btn)
			{
				pageIndex = 5;
				tabHost.setCurrentTabByTag(TAB5);
			}
			// Repaints the whole bar in one pass. Only the button equal to v is disabled and red,
			// and every other button is re-enabled with the sq_main_sq colour, so the previous
			// selection is always cleared.
			for (int i = 0; i < tabBtns.length; i++)
			{
				if (tabBtns[i] == v)
				{
					tabBtns[i].setEnabled(false);
					tab_txts[i].setTextColor(Color.RED);
				}
				else
				{
					tabBtns[i].setEnabled(true);
					tab_txts[i].setTextColor(getResources().getColor(R.color.sq_main_sq));
				}
			}
			return;
		}
	}
}
