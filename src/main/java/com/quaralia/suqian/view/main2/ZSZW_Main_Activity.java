/*
 * Builds a home screen that shows configured menu entries as swipeable grid pages in a ViewPager,
 * with page dots, a page counter and toolbar buttons for messages, menu setup, settings,
 * login/logout, about, help and update checks. Menu entries come from a stored config string of
 * "name-imageId" items separated by ";", parsed in initUI and again in onActivityResult after the
 * menu setup screen returns RESULT_OK. Each run of up to pagesize entries becomes one DragGrid
 * page. Background task results come back through refreshMain, keyed by task id. Grid taps
 * dispatch on the tapped item's label text.
 */
package com.quaralia.suqian.view.main2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.v5.frame.Task_UploadErrLog;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.about.EAD_About_Activity;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.bizlogic.mymessage.Task_MI_GetMyMessageCount;
import com.quaralia.suqian.bizlogic.update.Task_CheckUpdate;
import com.quaralia.suqian.view.apply.SQ_ApplyList_Activity;
import com.quaralia.suqian.view.help.ZSZW_Help_Activity;
import com.quaralia.suqian.view.main.SQ_Home_Activity;
import com.quaralia.suqian.view.mymessage.SQ_MyMessage_Activity;
import com.quaralia.suqian.view.policiesregulations.ZSZW_InfoList_Activity;
import com.quaralia.suqian.view.setmain.ZSZW_SetMain_Activity;
import com.quaralia.suqian.view.setting.ZSZW_Setting_Activity;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiang_Activity;
import com.quaralia.suqian.view.sndh.FXZW_SNDH_Search_Activity;
import com.quaralia.fenxian.view.ckdh.ZSZW_FXZW_CKDH_Lc_Activity;
import com.quaralia.suqian.view.zixuntousu.SQ_Main_ZXTS_Activity;
import com.quaralia.suqian.widget.main.DragGrid;
import com.quaralia.suqian.widget.main.MainGridViewAdapter;
import com.quaralia.suqian.widget.main.MainPageModel;
import com.quaralia.suqian.widget.main.MainViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZSZW_Main_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener, View.OnClickListener,
		ViewPager.OnPageChangeListener {

	// 设置首页 RequsetCode
	public static final int RequsetCode_SetMain = 1001;

	/**
	 * Result id for the unread-count task started in onResume and handled in refreshMain.
	 */
	private static final int TaskId_GetMessageCount = 1;
	ImageView loginImageView;
	ImageView exitImageView;

	// 图标按钮
	ImageView msgImageView;// 我的消息
	ImageView ewmImageView;// 二维码
	ImageView addImageView;// 添加新插件按钮
	ImageView settingImageView;// 设置按钮
	ImageView aboutusImageView;// 关于我们
	ImageView helpImageView;// 帮助文件
	ImageView refreshImageView;// 版本更新

	MainViewPage mMainViewPage;
	TextView current_user;
	TextView msgnum_txt;
	TextView pagenum_txt;
	LinearLayout msgnumLayout;
	LinearLayout pagesize_ll;// 存放显示页数的线性布局

	/**
	 * Number of parsed menu entries; together with pagesize it decides how many grid pages are
	 * built.
	 */
	int itemnums = 0;
	/**
	 * Page count shown in the counter and dots; stays 1 unless the entries overflow one page.
	 */
	int pagenums = 1;
	int pagesize = 8;// 一页显示几个菜单
	private ViewPager viewpager;// 显示多个gridview的viewpager

	private ImageView pagenumImageView;

	@Override
	protected void onResume() {
		// Rebuilds the header and grid pages from stored config on every resume, so login state
		// and menu changes made elsewhere show up.
		initUI();
		// The unread count is only fetched when the stored isLogin flag is exactly "1", using the
		// saved login id and password.
		if (!TextUtils.isEmpty(DBFrameUtil.getConfigValue("isLogin"))
				&& DBFrameUtil.getConfigValue("isLogin").equals("1")) {
			// 登录后取未读消息数
			HashMap<String, Object> params = getTaskParams();
			params.put("LoginID", DBFrameUtil.getConfigValue("loginid"));
			params.put("PassWord", DBFrameUtil.getConfigValue("pw_un"));
			new Task_MI_GetMyMessageCount(this, params, TaskId_GetMessageCount, false);
		}
		// msgnumLayout, which the count result writes to, is already assigned because onCreate
		// always runs before the first onResume.
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.zszw_main_activity);
		topBarHide();

		// initUI must run before anything uses the page views, since it assigns them and attaches
		// the pager adapter.
		initUI();

		msgnumLayout = (LinearLayout) findViewById(R.id.msglayout);
		// The unread badge stays hidden until refreshMain receives a non-zero count.
		msgnumLayout.setVisibility(View.GONE);
		msgnum_txt = (TextView) findViewById(R.id.msgnum_txt);

		// Ids 5555 and 5556 are not matched in refreshMain, so their results only reach the
		// parent's refreshMain.
		new Task_UploadErrLog(this, getTaskParams(), 5555, false);

		new Task_CheckUpdate(this, getTaskParams(), 5556, false);

	};

	@Override
	public void refreshMain(int taskId, Object obj) {
		// Task 1 carries the unread-message count as an XML attribute named TotalNumCount.
		if (taskId == TaskId_GetMessageCount) {
			if (checkTaskMsg(obj)) {
				String data = (String) getTaskData(obj);
				String totalcount = StringHelp.getXMLAtt(data, "TotalNumCount");

				// An empty or "0" count hides the badge, e.g. "3" shows the badge with 3 and "0"
				// hides it.
				if (!TextUtils.isEmpty(totalcount) && !totalcount.equals("0")) {
					msgnumLayout.setVisibility(View.VISIBLE);
					msgnum_txt.setText(totalcount);
				} else {
					msgnumLayout.setVisibility(View.GONE);
				}
			}
		}
		// 手动检查新版本
		else if (taskId == 5557 && obj.equals("")) {
			Toast.makeText(this, "已经是最新版本！", Toast.LENGTH_LONG).show();
		}

		// Every result, matched or not, is passed on to the parent afterwards.
		super.refreshMain(taskId, obj);
	}

	/**
	 * Inflates one page holding a DragGrid of the given entries and registers this activity as its
	 * item listener, so taps on any page reach onItemClick.
	 */
	private View getGridView(String[] itemNames, int[] itemImageIds) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.zszw_main1_gridview, null);
		DragGrid gridview1 = (DragGrid) view
				.findViewById(R.id.first_main_gridview);

		MainGridViewAdapter gridviewAdt1 = new MainGridViewAdapter(this,
				getItemList(itemNames, itemImageIds));
		gridview1.setAdapter(gridviewAdt1);
		gridview1.setOnItemClickListener(this);

		return view;

	}

	/** 初始化GridView数据 **/
	List<MainPageModel> getItemList(String[] itemNames, int[] itemImages) {
		List<MainPageModel> list = new ArrayList<MainPageModel>();
		for (int i = 0; i < itemNames.length; i++) {
			MainPageModel bean = new MainPageModel();
			bean.setName(itemNames[i]);
			bean.setId(itemImages[i]);
			list.add(bean);
		}
		return list;
	}

	private void initUI() {
		current_user = (TextView) findViewById(R.id.current_user);
		exitImageView = (ImageView) findViewById(R.id.exitbtn);
		loginImageView = (ImageView) findViewById(R.id.loginbtn);
		// Shows the welcome text and logout button when isLogin ends with "1"; otherwise shows
		// only the login button.
		if (DBFrameUtil.getConfigValue("isLogin").endsWith("1")) {
			current_user.setText("欢迎你，" + DBFrameUtil.getConfigValue("displayname")
					+ "!");
			exitImageView.setVisibility(View.VISIBLE);
			loginImageView.setVisibility(View.GONE);
		} else {
			exitImageView.setVisibility(View.GONE);
			loginImageView.setVisibility(View.VISIBLE);
		}

		viewpager = (ViewPager) findViewById(R.id.act_main_viewpager);// 显示多个gridview的viewpage

		pagenumImageView = (ImageView) findViewById(R.id.act_main_pagenum);
		pagenumImageView.setOnClickListener(this);

		// 每项格式为 "名称-图片ID"，以 ";" 分隔
		String[] itemstrs = DBFrameUtil.getConfigValue(SQConfigKey.mainstr)
				.split(";");
		int[] itemImageIds = new int[itemstrs.length];
		String[] itemNames = new String[itemstrs.length];

		String[] temp;
		for (int i = 0; i < itemstrs.length; i++) {
			temp = itemstrs[i].split("-");
			itemImageIds[i] = Integer.valueOf(temp[1]);
			itemNames[i] = temp[0];
		}
		itemnums = itemNames.length;

		List<View> gridviews = new ArrayList<View>();
		// Up to pagesize entries fit on a single grid page, so no splitting is needed.
		if (itemnums <= pagesize) {
			gridviews.add(getGridView(itemNames, itemImageIds));
		} else {

			if (itemnums % pagesize == 0) {
				pagenums = itemnums / pagesize;
			} else {
				// Rounds up: with 10 entries and pagesize 8, (8 - 2 + 10) / 8 = 2 pages.
				pagenums = (pagesize - itemnums % pagesize + itemnums)
						/ pagesize;
			}
			String itemstr = "";
			String itemidstr = "";
			// Names and ids are gathered into ";"-joined strings, then split back into arrays
			// whenever a page fills or the list ends.
			for (int i = 0; i < itemnums; i++) {
				itemstr += itemNames[i] + ";";
				itemidstr += itemImageIds[i] + ";";
				// A full page is flushed when i+1 is a multiple of pagesize; with 10 entries this
				// flushes at i = 7 (8 entries) and the else branch flushes the last 2 at i = 9.
				if (i > 0 && (i + 1) % pagesize == 0) {
					String[] itmes = itemstr.split(";");
					String[] itemids = itemidstr.split(";");
					int[] imgids = new int[itemids.length];
					for (int q = 0; q < imgids.length; q++) {
						imgids[q] = Integer.valueOf(itemids[q]);
					}
					gridviews.add(getGridView(itmes, imgids));
					itemstr = "";
					itemidstr = "";
				} else if (i == itemNames.length - 1) {
					String[] itmes = itemstr.split(";");
					String[] itemids = itemidstr.split(";");
					int[] imgids = new int[itemids.length];
					for (int q = 0; q < imgids.length; q++) {
						imgids[q] = Integer.valueOf(itemids[q]);
					}
					gridviews.add(getGridView(itmes, imgids));
				}
			}
		}

		Log.i("andli", "页数=" + pagenums);

		mMainViewPage = new MainViewPage(gridviews);

		viewpager.setAdapter(mMainViewPage);
		viewpager.setOnPageChangeListener(this);

		msgImageView = (ImageView) findViewById(R.id.msgbtn);
		ewmImageView = (ImageView) findViewById(R.id.ewmbtn);
		addImageView = (ImageView) findViewById(R.id.addbtn);
		settingImageView = (ImageView) findViewById(R.id.settingbtn);
		aboutusImageView = (ImageView) findViewById(R.id.aboutusbtn);
		helpImageView = (ImageView) findViewById(R.id.helpbtn);
		refreshImageView = (ImageView) findViewById(R.id.refreshbtn);

		pagenum_txt = (TextView) findViewById(R.id.pagenum_txt);

		// The current page number is wrapped in <big> so it renders larger than the total, e.g.
		// "1/2".
		pagenum_txt.setText(Html.fromHtml("<big>" + "1" + "</big>" + "/"
				+ pagenums));

		pagesize_ll = (LinearLayout) findViewById(R.id.ll_pagesize);
		// Draws the dots with the first page marked, matching the pager's starting page.
		initpages(pagenums, 0);

		msgImageView.setOnClickListener(this);
		ewmImageView.setOnClickListener(this);
		addImageView.setOnClickListener(this);
		settingImageView.setOnClickListener(this);
		exitImageView.setOnClickListener(this);
		aboutusImageView.setOnClickListener(this);
		helpImageView.setOnClickListener(this);
		refreshImageView.setOnClickListener(this);
		loginImageView.setOnClickListener(this);
	}

	/**
	 * 初始化 几页
	 * 
	 */
	private void initpages(int pageNum, int current) {
		pagesize_ll.removeAllViews();
		if (pageNum != 1) {
			// 一个循环代表一个小圆点
			for (int i = 0; i < pageNum; i++) {
				ImageView iv = new ImageView(pagesize_ll.getContext());
				if (i == current) {
					iv.setImageResource(R.drawable.img_currentpage_mark);
				} else {
					iv.setImageResource(R.drawable.img_page_mark);
				}
				iv.setPadding(5, 0, 5, 0);
				pagesize_ll.addView(iv);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Dispatch relies on the label text in the tapped cell, not on position, so the order of
		// entries in the config string does not matter.
		TextView tv = ((TextView) view
				.findViewById(R.id.main_gridview_item_name));

		String text = tv.getText().toString();

		Intent intent = new Intent();

		// The three service entries open the same screen and differ only in the label stored under
		// TAB2TITLE before it starts.
		if (text.equals("个人办事")) {
			DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, text);
			intent.setClass(this, SQ_ShiXiang_Activity.class);
			startActivity(intent);
		} else if (text.equals("企业办事")) {
			DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, text);
			intent.setClass(this, SQ_ShiXiang_Activity.class);
			startActivity(intent);
		} else if (text.equals("部门服务")) {
			DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, text);
			intent.setClass(this, SQ_ShiXiang_Activity.class);
			startActivity(intent);
		} else if (text.equals("我的办件")) {
			// Without login, gotoLoginView receives the target class name and title instead of
			// starting the screen directly.
			if (DBFrameUtil.getConfigValue("isLogin").equals("1")) {
				intent.setClass(this, SQ_ApplyList_Activity.class);
				intent.putExtra("viewtitle", "我的办件");
				startActivity(intent);
			} else {
				SQ_Home_Activity.gotoLoginView(this, SQ_ApplyList_Activity.class.getName(),"我的办件");
			}
		} else if (text.equals("窗口电话")) {
			intent.setClass(this, ZSZW_FXZW_CKDH_Lc_Activity.class);
			intent.putExtra("viewtitle", "窗口电话");
			startActivity(intent);
		} else if (text.equals("政策法规")) {

			intent.setClass(this, ZSZW_InfoList_Activity.class);
			// Both info-list entries open the same screen, told apart only by their CateNum and
			// title extras.
			intent.putExtra("CateNum", "003001");
			intent.putExtra("viewtitle", "政策法规");
			startActivity(intent);
		} else if (text.equals("中心简介")) {

			intent.setClass(this, ZSZW_InfoList_Activity.class);
			intent.putExtra("CateNum", "001");
			intent.putExtra("viewtitle", "中心简介");
			startActivity(intent);
		} else if (text.equals("咨询投诉")) {
			intent.setClass(this, SQ_Main_ZXTS_Activity.class);
			intent.putExtra("viewtitle", "咨询投诉");
			startActivity(intent);

		} else if (text.equals("室内导航")) {
			intent.setClass(this, FXZW_SNDH_Search_Activity.class);
			intent.putExtra("viewtitle", "室内导航");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == pagenumImageView) {
			// The indicator only toggles between the first two pages; from any page other than the
			// first it jumps back to the first.
			if (viewpager.getCurrentItem() == 0) {
				viewpager.setCurrentItem(1);
			} else {
				viewpager.setCurrentItem(0);
			}
		} else if (v == msgImageView) {
			if (DBFrameUtil.getConfigValue("isLogin").equals("1")) {
				Intent intent = new Intent(ZSZW_Main_Activity.this,
						SQ_MyMessage_Activity.class);
				startActivity(intent);
			} else {
				SQ_Home_Activity.gotoLoginView(this, SQ_MyMessage_Activity.class.getName(),"我的消息");
			}

		} else if (v == ewmImageView) {
			// 二维码按钮不做处理
		} else if (v == addImageView) {

			Intent intent = new Intent(ZSZW_Main_Activity.this,
					ZSZW_SetMain_Activity.class);
			// A RESULT_OK from this screen makes onActivityResult rebuild the grid pages from the
			// updated config.
			startActivityForResult(intent, RequsetCode_SetMain);

		} else if (v == settingImageView) {
			Intent intent = new Intent(ZSZW_Main_Activity.this,
					ZSZW_Setting_Activity.class);
			startActivity(intent);
		} else if (v == exitImageView) {

			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					ZSZW_Main_Activity.this);
			builder.setMessage("确定注销当前账号吗?");
			builder.setTitle("提示");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Logging out clears the saved flag and credentials, so onResume stops
							// fetching the unread count and the login-gated entries send the user
							// to the login screen.
							DBFrameUtil.setConfigValue("isLogin", "0");
							DBFrameUtil.setConfigValue("loginid", "");
							DBFrameUtil.setConfigValue("pw_un", "");

							current_user.setText("");
							exitImageView.setVisibility(View.GONE);
							loginImageView.setVisibility(View.VISIBLE);

						}
					});
			builder.setNegativeButton("取消", null);
			builder.create().show();

		} else if (v == aboutusImageView) {

			startActivity(new Intent(ZSZW_Main_Activity.this,
					EAD_About_Activity.class));

		}
		else if (v == helpImageView) {

			Intent intent = new Intent(ZSZW_Main_Activity.this,
					ZSZW_Help_Activity.class);
			startActivity(intent);

		} else if (v == refreshImageView) {

			// Uses id 5557 so refreshMain can tell this manual check apart from the automatic one
			// started in onCreate.
			new Task_CheckUpdate(this, getTaskParams(), 5557, false);

		} else if (v == loginImageView) {
			SQ_Home_Activity.gotoLoginView(this, null,null);
		}
	}

	/**
	 * 配置分页显示的动画
	 */
	private void setpage() {
		Animation animation = AnimationUtils
				.loadAnimation(this, R.anim.page_in);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				int i = viewpager.getCurrentItem();
				// The first page uses one indicator background and every other page the second
				// one.
				if (i == 0) {
					pagenumImageView
							.setBackgroundResource(R.drawable.img_zszw_main_page_one);
					pagenum_txt.setText(Html.fromHtml("<big>" + "1"
							+ "</big>" + "/" + pagenums));
				} else {
					pagenumImageView
							.setBackgroundResource(R.drawable.img_zszw_main_page_two);
					// Shows the 1-based page, e.g. the third page (index 2) reads "3/" followed by
					// pagenums.
					pagenum_txt.setText(Html.fromHtml("<big>" + (i + 1)
							+ "</big>" + "/" + pagenums));
				}

				initpages(pagenums, i);

				Animation animation2 = AnimationUtils.loadAnimation(
						ZSZW_Main_Activity.this, R.anim.page_to);
				pagenumImageView.startAnimation(animation2);

			}
		});
		pagenumImageView.startAnimation(animation);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The counter and dots update only after the page_in animation ends, not at the moment of
		// selection.
		setpage();

	}

	/**
	 * Asks for confirmation before finishing the activity.
	 */
	@Override
	public void topbar_backAction() {
		// 退出..
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				ZSZW_Main_Activity.this);
		builder.setMessage("确定退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ZSZW_Main_Activity.this.finish();
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case RequsetCode_SetMain:
			if (resultCode == RESULT_OK) {
				// Clears the pager's current pages before a new adapter is set with the rebuilt
				// ones.
				viewpager.removeAllViews();

				// Repeats initUI's parsing and paging of the stored menu string, with the same
				// format and the same errors on bad items.
				String[] itemstrs = DBFrameUtil
						.getConfigValue(SQConfigKey.mainstr).split(";");
				int[] itemImageIds = new int[itemstrs.length];
				String[] itemNames = new String[itemstrs.length];

				String[] temp;
				for (int i = 0; i < itemstrs.length; i++) {
					temp = itemstrs[i].split("-");
					itemImageIds[i] = Integer.valueOf(temp[1]);
					itemNames[i] = temp[0];
				}

				itemnums = itemNames.length; 
				List<View> gridviews = new ArrayList<View>();
				if (itemnums <= pagesize) {
					// Resets the page count to 1 in case an earlier menu needed more pages.
					pagenums=1; 
					gridviews.add(getGridView(itemNames, itemImageIds)); 
				} else {
					if (itemnums % pagesize == 0) {
						pagenums = itemnums / pagesize;
					} else {
						pagenums = (pagesize - itemnums % pagesize + itemnums)
								/ pagesize;
					}
					String itemstr = "";
					String itemidstr = "";
					for (int i = 0; i < itemnums; i++) {
						itemstr += itemNames[i] + ";";
						itemidstr += itemImageIds[i] + ";";
						if (i > 0 && (i + 1) % pagesize == 0) {
							String[] itmes = itemstr.split(";");
							String[] itemids = itemidstr.split(";");
							int[] imgids = new int[itemids.length];
							for (int q = 0; q < imgids.length; q++) {
								imgids[q] = Integer.valueOf(itemids[q]);
							}
							gridviews.add(getGridView(itmes, imgids));
							itemstr = "";
							itemidstr = "";
						} else if (i == itemNames.length - 1) {
							String[] itmes = itemstr.split(";");
							String[] itemids = itemidstr.split(";");
							int[] imgids = new int[itemids.length];
							for (int q = 0; q < imgids.length; q++) {
								imgids[q] = Integer.valueOf(itemids[q]);
							}
							gridviews.add(getGridView(itmes, imgids));
						}
					}
				}

				Log.i("andli", "页数=" + pagenums);

				// The dots and counter are reset to the first page to match the new adapter.
				initpages(pagenums, 0);

				pagenum_txt.setText(Html.fromHtml("<big>" + "1" + "</big>"
						+ "/" + pagenums));

				mMainViewPage = new MainViewPage(gridviews);

				viewpager.setAdapter(mMainViewPage);
			}
			break;
		default:
			break;
		}

		// Called for every request code, including ones this activity does not handle.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
