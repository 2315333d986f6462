/*
 * Builds the business tab: fixed service tiles, a rotating strip of popular services, and
 * addresses for the tiles loaded from the server. onActivityCreated wires the tiles and starts two
 * tasks with the same parameter map. Their results come back through refreshMain, told apart by
 * TaskId_GetRMFW and TaskId_GetLINK. The popular-service list fills the ViewFlipper four items per
 * page through addRMFW, and the link list is scanned by item name into the six URL fields that
 * onClick later hands to the detail activities. Tiles tapped before the link result arrives pass
 * whatever those fields hold, initially null.
 */
package com.quaralia.fenxian.view.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.fenxian.bizlogic.main.Task_MI_TaskLinkList;
import com.quaralia.fenxian.bizlogic.main.Task_MI_TaskTypeList;
import com.quaralia.fenxian.bizlogic.main.model.LINKModel;
import com.quaralia.fenxian.bizlogic.main.model.RMFWModel;
import com.quaralia.fenxian.view.bm.ZSZW_FXZW_BMDetail_Activity;
import com.quaralia.fenxian.view.bm.ZSZW_FXZW_ZNWDBMDetail_Activity;
import com.quaralia.fenxian.view.bsrs.ZSZW_FXZW_BSRS_List_Activity;
import com.quaralia.fenxian.view.zxts.ZSZW_FXZW_ZXTS_Submit_Activity;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointSuperFragment;
import com.quaralia.mobileframe.view.application.EpointAndroidApplication;
import com.quaralia.suqian.view.user.SQ_Login_Activity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

//办事Fragment
public class ZSZW_FXZW_BS_Fragment extends EpointSuperFragment {
	/**
	 * Task ids used only to route results in refreshMain, so the two values must stay distinct.
	 */
	private static int TaskId_GetRMFW = 1;
	private static int TaskId_GetLINK = 2;

	private LinearLayout llgr, llfr, llzxjj, llzcfg, llckdh, llwyzx, llwyts,
			llzxyy, llbsjd, llbsrs;
	/**
	 * Image loader created in onActivityCreated; addRMFW uses it to fetch each item's picture into
	 * its ImageView.
	 */
	FinalBitmap fb;
	private ViewFlipper flipper;
	/**
	 * Both lists start empty and are replaced wholesale by task results, never appended to.
	 */
	private List<RMFWModel> list = new ArrayList<RMFWModel>();
	private List<LINKModel> linkList = new ArrayList<LINKModel>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EpointAndroidApplication.fragmentList.add(this);

		addSubContentView(R.layout.zszw_fxzw_bs_fragment);
		getLlTopBar().setVisibility(View.GONE);

		// Created before either task starts, so addRMFW finds it set when the popular-service
		// result arrives.
		fb = FinalBitmap.create(getActivity());
		llgr = (LinearLayout) getActivity().findViewById(R.id.fxzw_main_gr);
		llfr = (LinearLayout) getActivity().findViewById(R.id.fxzw_main_fr);
		llzxjj = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_zxjj);
		llzcfg = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_zcfg);
		llckdh = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_ckdh);
		llwyzx = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_wyzx);
		llwyts = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_wyts);
		llzxyy = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_zxyy);
		llbsjd = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_bsjd);
		llbsrs = (LinearLayout) getActivity().findViewById(
				R.id.fxzw_main_bsrs);

		llgr.setOnClickListener(this);
		llfr.setOnClickListener(this);
		llzxjj.setOnClickListener(this);
		llzcfg.setOnClickListener(this);
		llckdh.setOnClickListener(this);
		llwyzx.setOnClickListener(this);
		llwyts.setOnClickListener(this);
		llzxyy.setOnClickListener(this);
		llbsjd.setOnClickListener(this);
		llbsrs.setOnClickListener(this);

		// Must be found before the tasks below are started, since addRMFW stops, clears and
		// restarts this flipper.
		flipper = (ViewFlipper) getActivity().findViewById(R.id.ViewFlipper);

		// The same parameter map is passed to both tasks.
		HashMap<String, Object> params = getTaskParams();
		new Task_MI_TaskTypeList(this, params, TaskId_GetRMFW, true);
		new Task_MI_TaskLinkList(this, params, TaskId_GetLINK, true);
	}

	/**
	 * A result is kept only if checkTaskMsg accepts it; otherwise the previous list and URL fields
	 * stay as they were.
	 */
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetRMFW) {
			if (checkTaskMsg(obj)) {
				list = (List<RMFWModel>) getTaskData(obj);
				addRMFW();
			}
		} else if (taskId == TaskId_GetLINK) {
			if (checkTaskMsg(obj)) {
				linkList = (List<LINKModel>) getTaskData(obj);
				// Matching is by exact item name, and items with other names are ignored. If the
				// same name appears twice, the later entry wins because each match overwrites the
				// field.
				for (int i = 0; i < linkList.size(); i++) {
					if (linkList.get(i).getItemName().equals("智能取号")) {
						znqhUrl = linkList.get(i).getLinkUrl();
					} else if (linkList.get(i).getItemName().equals("个人")) {
						geRenUrl = linkList.get(i).getLinkUrl();
					}
					if (linkList.get(i).getItemName().equals("法人")) {
						faRenUrl = linkList.get(i).getLinkUrl();
					}
					if (linkList.get(i).getItemName().equals("智能检索")) {
						znjsUrl = linkList.get(i).getLinkUrl();
					}
					if (linkList.get(i).getItemName().equals("智能问答")) {
						znwdUrl = linkList.get(i).getLinkUrl();
					}
					if (linkList.get(i).getItemName().equals("我要预约")) {
						wyyyUrl = linkList.get(i).getLinkUrl();
					}
				}
			}
		}

	}

	/**
	 * Filled in refreshMain from the link list; each stays null until a matching item has been
	 * received.
	 */
	private String geRenUrl;
	private String faRenUrl;
	private String znjsUrl;
	private String znqhUrl;
	private String znwdUrl;
	private String wyyyUrl;

	/**
	 * Each branch opens one screen. Any view without a branch, llbsjd among them, falls through to
	 * the toast saying the feature is not yet open.
	 */
	public void onClick(View v) {
		super.onClick(v);
		if (v == llgr) {
			Intent intent = new Intent(getActivity(), ZSZW_FXZW_BMDetail_Activity.class);
			intent.putExtra("viewtitle", "个人服务指南");
			intent.putExtra("url", geRenUrl);
			startActivity(intent);
		} else if (v == llfr) {
			Intent intent = new Intent(getActivity(), ZSZW_FXZW_BMDetail_Activity.class);
			intent.putExtra("viewtitle", "法人服务指南");
			intent.putExtra("url", faRenUrl);
			startActivity(intent);
		} else if (v == llzcfg) {
			// This tile opens the ZNWDBMDetail activity with the link whose item name matched the
			// smart Q&A entry.
			Intent intent = new Intent(getActivity(),
					ZSZW_FXZW_ZNWDBMDetail_Activity.class);
			intent.putExtra("viewtitle", "智能问答");
			intent.putExtra("url", znwdUrl);
			startActivity(intent);
		} else if (v == llzxjj) {
			Intent intent = new Intent(getActivity(), ZSZW_FXZW_BMDetail_Activity.class);
			intent.putExtra("viewtitle", "智能检索");
			intent.putExtra("url", znjsUrl);
			startActivity(intent);
		} else if (v == llckdh) {
			Intent intent = new Intent(getActivity(), ZSZW_FXZW_BMDetail_Activity.class);
			intent.putExtra("viewtitle", "智能取号");
			intent.putExtra("url", znqhUrl);
			startActivity(intent);
		} else if (v == llwyzx) {
			// Consultation needs the config value isLogin to be exactly "1"; the main activity
			// resets it to an empty string on exit. Otherwise the login screen is opened instead.
			// It carries the submit screen's class name as "nextview", plus the same title and
			// type as extras.
			if (DBFrameUtil.getConfigValue("isLogin").equals("1")) {
				Intent intent = new Intent(getActivity(),
						ZSZW_FXZW_ZXTS_Submit_Activity.class);
				intent.putExtra("viewtitle", "咨询投诉");
				intent.putExtra("type", "1");
				startActivity(intent);
			} else {
				Intent intent = new Intent(this.getActivity(),
						SQ_Login_Activity.class);
				intent.putExtra("nextview", ZSZW_FXZW_ZXTS_Submit_Activity.class.getName());
				intent.putExtra("nextviewtitle", "咨询投诉");
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		} else if (v == llwyts) {
			// This tile uses a fixed address instead of one from the link list.
			Intent intent = new Intent(getActivity(), ZSZW_FXZW_BMDetail_Activity.class);
			intent.putExtra("viewtitle", "我要找茬");
			intent.putExtra(
					"url",
					"http://zwdt.sh.gov.cn/zwdtSW/zwdtSW/zhaocha0/zhaocha.jsp?yincang=Y&access_token=null");
			startActivity(intent);
		} else if (v == llzxyy) {
			Intent intent = new Intent(getActivity(), ZSZW_FXZW_BMDetail_Activity.class);
			intent.putExtra("viewtitle", "我要预约");
			intent.putExtra("url", wyyyUrl);
			startActivity(intent);
		} else if (v == llbsrs) {
			Intent intent = new Intent(getActivity(),
					ZSZW_FXZW_BSRS_List_Activity.class);
			intent.putExtra("viewtitle", "办事人数");
			startActivity(intent);
		} else {
			ToastUtil.toastWorning(getActivity(), "功能暂未开放，建设中...");
		}
	}

	/**
	 * Rebuilds the flipper from list: stop, remove old pages, add new ones, restart. Items are
	 * counted from 1, so i % 4 == 1 starts a new page and remainders 2, 3 and 0 fill slots 2 to 4
	 * of that page. For 6 items: item 1 inflates page one and items 2 to 4 fill it. Item 5
	 * inflates page two and item 6 fills its second slot. Slots 3 and 4 of that last page are left
	 * as the layout has them. An empty list leaves the flipper empty but restarted.
	 */
	private void addRMFW() {
		flipper.stopFlipping();
		flipper.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = null;
		for (int i = 1; i <= list.size(); i++) {
			if (i % 4 == 1) {
				// This page view is reused by the next three iterations. It is added to the
				// flipper at once and filled in afterwards.
				view = inflater.inflate(R.layout.zszw_fxzw_rmfw_item, null);
				view.findViewById(R.id.rmfw_l1).setVisibility(View.VISIBLE);
				ImageView iv1 = (ImageView) view.findViewById(R.id.rmfw_iv1);
				TextView tv1 = (TextView) view.findViewById(R.id.rmfw_tv1);
				LinearLayout ll1 = (LinearLayout) view
						.findViewById(R.id.rmfw_ll1);

				RMFWModel b = list.get(i - 1);
				// Only the file name after the last '/' is URL-encoded, leaving scheme, host and
				// path as they are; for example .../img/a b.png becomes .../img/a+b.png.
				// String.replace swaps every occurrence of that name text in the address.
				String Url = b.ImgUrl.replace(
						b.ImgUrl.substring(b.ImgUrl.lastIndexOf("/") + 1),
						URLEncoder.encode(b.ImgUrl.substring(b.ImgUrl
								.lastIndexOf("/") + 1)));
				fb.display(iv1, Url);
				tv1.setText(b.ItemName);
				// The model is stored on the tile as its tag, so one listener class serves every
				// slot.
				ll1.setTag(list.get(i - 1));
				ll1.setOnClickListener(new RMFWOnClickListener());
				flipper.addView(view);
			} else if (i % 4 == 2) {
				view.findViewById(R.id.rmfw_l2).setVisibility(View.VISIBLE);
				ImageView iv2 = (ImageView) view.findViewById(R.id.rmfw_iv2);
				TextView tv2 = (TextView) view.findViewById(R.id.rmfw_tv2);
				LinearLayout ll2 = (LinearLayout) view
						.findViewById(R.id.rmfw_ll2);

				RMFWModel b = list.get(i - 1);
				String Url = b.ImgUrl.replace(
						b.ImgUrl.substring(b.ImgUrl.lastIndexOf("/") + 1),
						URLEncoder.encode(b.ImgUrl.substring(b.ImgUrl
								.lastIndexOf("/") + 1)));
				fb.display(iv2, Url);
				tv2.setText(b.ItemName);
				ll2.setTag(list.get(i - 1));
				ll2.setOnClickListener(new RMFWOnClickListener());
			} else if (i % 4 == 3) {
				view.findViewById(R.id.rmfw_l3).setVisibility(View.VISIBLE);
				ImageView iv3 = (ImageView) view.findViewById(R.id.rmfw_iv3);
				TextView tv3 = (TextView) view.findViewById(R.id.rmfw_tv3);
				LinearLayout ll3 = (LinearLayout) view
						.findViewById(R.id.rmfw_ll3);

				RMFWModel b = list.get(i - 1);
				String Url = b.ImgUrl.replace(
						b.ImgUrl.substring(b.ImgUrl.lastIndexOf("/") + 1),
						URLEncoder.encode(b.ImgUrl.substring(b.ImgUrl
								.lastIndexOf("/") + 1)));
				fb.display(iv3, Url);
				tv3.setText(b.ItemName);
				ll3.setTag(list.get(i - 1));
				ll3.setOnClickListener(new RMFWOnClickListener());
			} else if (i % 4 == 0) {
				view.findViewById(R.id.rmfw_l4).setVisibility(View.VISIBLE);
				ImageView iv4 = (ImageView) view.findViewById(R.id.rmfw_iv4);
				TextView tv4 = (TextView) view.findViewById(R.id.rmfw_tv4);
				LinearLayout ll4 = (LinearLayout) view
						.findViewById(R.id.rmfw_ll4);

				RMFWModel b = list.get(i - 1);
				String Url = b.ImgUrl.replace(
						b.ImgUrl.substring(b.ImgUrl.lastIndexOf("/") + 1),
						URLEncoder.encode(b.ImgUrl.substring(b.ImgUrl
								.lastIndexOf("/") + 1)));
				fb.display(iv4, Url);
				tv4.setText(b.ItemName);
				ll4.setTag(list.get(i - 1));
				ll4.setOnClickListener(new RMFWOnClickListener());
			}
		}

		flipper.startFlipping();
	}

	/**
	 * Opens the popular service's LinkUrl with its ItemName as title; it depends on the tag set in
	 * addRMFW.
	 */
	class RMFWOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			RMFWModel rm = (RMFWModel) v.getTag();
			Intent intent = new Intent(getActivity(), ZSZW_FXZW_BMDetail_Activity.class);
			intent.putExtra("viewtitle", rm.ItemName);
			intent.putExtra("url", rm.LinkUrl);
			startActivity(intent);

		}

	}

}
