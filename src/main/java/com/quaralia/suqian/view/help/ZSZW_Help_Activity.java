/*
 * Guide screen. It shows the four lead images full-page in a ViewPager through MainViewPage, with
 * the top bar hidden. Only the last image responds to clicks: a click stores ShowViewPager as 1,
 * opens ZSZW_FXZW_MainNew_Activity and closes the guide.
 */
package com.quaralia.suqian.view.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.fenxian.view.main.ZSZW_FXZW_MainNew_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.widget.main.MainViewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助引导：四张引导图，点最后一张进入首页
 */
public class ZSZW_Help_Activity extends EpointPhoneActivity5 {
	private int[] leads = { R.drawable.img_lead_1, R.drawable.img_lead_2, R.drawable.img_lead_3, R.drawable.img_lead_4 };
	private ImageView ivLast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topBarHide();
		addSubContentView(R.layout.ead_viewpager_activity);
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < leads.length; i++) {
			ImageView iv = new ImageView(this);
			// FIT_XY stretches each image to the page and ignores its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(leads[i]);
			views.add(iv);
			// When the loop ends, ivLast holds the view for the final entry in leads.
			ivLast = iv;
		}
		ivLast.setOnClickListener(this);
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new MainViewPage(views));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == ivLast) {
			// 看过引导后启动时不再显示
			DBFrameUtil.setConfigValue("ShowViewPager", "1");
			startActivity(new Intent(this, ZSZW_FXZW_MainNew_Activity.class));
			// finish removes the guide, so Back from the main screen does not return to it.
			finish();
		}
	}
}
