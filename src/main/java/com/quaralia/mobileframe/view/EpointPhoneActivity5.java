/*
 * Base activity that wraps every screen in a shared top bar and a content frame, then routes
 * background task results back through refreshMain. onCreate inflates the common layout, binds the
 * bar widgets and registers two broadcast receivers; onDestroy unregisters them. Subclasses put
 * their own layout into the content frame, override searchAction, segAction or topbar_backAction,
 * and use checkTaskMsg and getTaskData to read task results. The top-right menu starts an update
 * check whose result comes back through refreshMain under the same task id.
 */
package com.quaralia.mobileframe.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.androidmobile.core.superview.EpointActivityBase5;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.view.about.EAD_About_Activity;
import com.quaralia.mobileframe.view.mqconnect.EAD_MqttStatusAlert_Activity;
import com.quaralia.mobileframe.view.personchoose.PersonChooseCallBack;
import com.quaralia.suqian.bizlogic.EncryptUtil;
import com.quaralia.suqian.bizlogic.update.Task_CheckUpdate;
import com.quaralia.suqian.view.setting.ZSZW_FXZW_FeedBack_Activity;
import com.quaralia.suqian.view.user.SQ_Login_Activity;
import com.quaralia.suqian.view.user.SQ_Register_Activity;
import com.quaralia.suqian.widget.dialog.QuickActionDialog;

import java.util.HashMap;
import java.util.List;

/**
 * Activity基类，提供顶部栏、内容区域、广播接收及task通用处理
 */
public class EpointPhoneActivity5 extends Activity implements
		OnClickListener, EpointActivityBase5 {
	// 人员选择回调
	public static PersonChooseCallBack chooseCallBack;
	// 当前人员选择类型
	public static String chooseTag;
	// 公共界面控件
	private LayoutInflater inflater;
	private RelativeLayout llTopBar;
	private ImageButton ivTopBarRight;
	private ImageButton ivTopBarBack;
	private TextView tvTopBarTitle;
	private TextView tvTopBarRight;
	/** 中间按钮布局 */
	private FrameLayout flTopMiddle;
	private FrameLayout flContent;

	/**
	 * Parallel arrays filled by showMenu and handed to QuickActionDialog, so the icon at index i
	 * belongs to the title at index i.
	 */
	private int[] icons;
	private String[] titles;
	/**
	 * Refreshed from the stored "isLogin" config value each time showMenu runs.
	 */
	boolean islogin = false;

	/**
	 * Lets a single app-wide broadcast close every open screen built on this base class, since
	 * each instance registers its own copy in onCreate.
	 */
	public BroadcastReceiver closeAppBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ApplicationUtils.getCloseAppBroadcastReceiverName())) {
				finish();// 收到关闭应用广播，结束当前activity
			}
		}
	};

	/**
	 * On a lost-connection broadcast, this receiver opens the status alert screen, so the alert
	 * appears on whichever of these activities is alive.
	 */
	public BroadcastReceiver mqttLostBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ApplicationUtils.getMqttLostBroadcastReceiverName())) {
				// mqtt断开连接
				Intent ite = new Intent(EpointPhoneActivity5.this.getContext(),
						EAD_MqttStatusAlert_Activity.class);
				// Passes on the broadcast's "msg" and "type" extras; type falls back to 0 when the
				// sender omitted it.
				ite.putExtra("msg", intent.getStringExtra("msg"));
				ite.putExtra("type", intent.getIntExtra("type", 0));
				startActivity(ite);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		inflater = LayoutInflater.from(this);
		flContent = (FrameLayout) findViewById(R.id.flContent);// 内容区域
		tvTopBarTitle = (TextView) findViewById(R.id.tvTopBarTitle);
		ivTopBarRight = (ImageButton) findViewById(R.id.ivTopBarRight);
		ivTopBarBack = (ImageButton) findViewById(R.id.ivTopBarBack);
		// Only the icon changes; a tap still goes through onClick to topbar_backAction, which
		// finishes the activity.
		if (!ApplicationUtils.isPhone()) {
			ivTopBarBack.setImageResource(R.drawable.img_topbar_delete);// 平板默认返回按钮修改为关闭按钮
		}
		ivTopBarBack.setOnClickListener(this);
		tvTopBarRight = (TextView) findViewById(R.id.tvTopBarRight);
		llTopBar = (RelativeLayout) findViewById(R.id.llTopBar);
		flTopMiddle = (FrameLayout) findViewById(R.id.flMiddle);

		// The caller may set the initial title through the "viewtitle" extra; subclasses can
		// replace it later with setTopbarTitle.
		String defaultTitle = getIntent().getStringExtra("viewtitle");
		setTopbarTitle(defaultTitle);

		// Both receivers are registered here and unregistered in onDestroy, so the two steps have
		// to stay paired.
		registAppCloseReceiver();// 注册关闭应用广播
		registMqttLostReceiver();// 注册mqtt断开广播
	}

	private void registAppCloseReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ApplicationUtils
				.getCloseAppBroadcastReceiverName());
		registerReceiver(closeAppBroadcastReceiver, myIntentFilter);// 注册接受广播
	}

	private void registMqttLostReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ApplicationUtils
				.getMqttLostBroadcastReceiverName());
		registerReceiver(mqttLostBroadcastReceiver, myIntentFilter);// 注册接受广播
	}

	// 隐藏整个TopBar
	public void topBarHide() {
		llTopBar.setVisibility(View.GONE);
	}

	/**
	 * 设置windows的背景图片为颜色资源文件或者图片资源文件
	 * 
	 * @param resid
	 */
	public void setBackground(int resid) {
		flContent.setBackgroundResource(resid);
	}

	/**
	 * title顶部条目的标题
	 * 
	 * @param title
	 */
	public void setTopbarTitle(String title) {
		tvTopBarTitle.setText(title);
	}

	/**
	 * 设置内容区域
	 * 
	 * @param layoutContent
	 *            子内容view
	 */
	public void addSubContentView(View layoutContent) {
		// The child fills the content frame; calling this again stacks another view on top instead
		// of replacing the first one.
		flContent.addView(layoutContent, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置内容区域
	 * 
	 * @param layoutContent
	 */
	public void addSubContentView(int layoutContent) {
		// Inflated with no parent, so the LayoutParams are supplied when the view is added to the
		// frame.
		View contentView = inflater.inflate(layoutContent, null);
		addSubContentView(contentView);
	}

	/**
	 * 设置顶部栏的主题色
	 * 
	 * @param type
	 */
	public void setAppTheme(int type) {
		llTopBar.setBackgroundResource(R.color.daoqilan);
		// mutate() makes the white filter apply only to this button's drawable, not to other uses
		// of the same image resource.
		ivTopBarBack.getDrawable().mutate()
				.setColorFilter(getResources().getColor(R.color.white),
						PorterDuff.Mode.SRC_ATOP);
		ivTopBarRight.getDrawable().mutate()
				.setColorFilter(getResources().getColor(R.color.white),
						PorterDuff.Mode.SRC_ATOP);
		tvTopBarTitle.setTextColor(getResources().getColor(R.color.white));
		tvTopBarRight.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Created only by registTopSeg; until that runs they are null, so onClick never matches them.
	 */
	private Button btseg1, btseg2, btseg3;

	/**
	 * For a segment tap, the chosen button gets the highlight and the other two are cleared before
	 * segAction gets index 0, 1 or 2.
	 */
	public void onClick(View v) {
		if (v == ivTopBarBack) {
			topbar_backAction();
		} else if (v == btseg1) {
			btseg1.setBackgroundResource(R.drawable.img_top_seg_bg3);
			btseg2.setBackgroundResource(R.color.transparent);
			btseg3.setBackgroundResource(R.color.transparent);
			segAction(0);
		} else if (v == btseg2) {
			btseg2.setBackgroundResource(R.drawable.img_top_seg_bg3);
			btseg1.setBackgroundResource(R.color.transparent);
			btseg3.setBackgroundResource(R.color.transparent);
			segAction(1);
		} else if (v == btseg3) {
			btseg3.setBackgroundResource(R.drawable.img_top_seg_bg3);
			btseg1.setBackgroundResource(R.color.transparent);
			btseg2.setBackgroundResource(R.color.transparent);
			segAction(2);
		}
	}

	/**
	 * Both the top-bar back button and the hardware back key (onKeyDown) end here, so one override
	 * changes both.
	 */
	public void topbar_backAction() {
		finish();
	}

	public TextView getTvTopBarTitle() {
		return tvTopBarTitle;
	}

	public TextView getTvTopBarRight() {
		return tvTopBarRight;
	}

	public ImageButton getIvTopBarRight() {
		return ivTopBarRight;
	}

	public ImageButton getIvTopBarBack() {
		return ivTopBarBack;
	}

	public RelativeLayout getLlTopBar() {
		return llTopBar;
	}

	/**
	 * @return the flTopMiddle
	 */
	public FrameLayout getFlTopMiddle() {
		return flTopMiddle;
	}

	///////////////////////////////////////////////////////////////////
	///////////// 界面主控模块--主要负责任务调配
	///////////////////////////////////////////////////////////////////

	/**
	 * 负责调配所有task的唯一入口
	 * 
	 * @param taskId
	 * @param obj
	 */
	public void refreshMain(int taskId, Object obj) {
		// Each background task reports its result here, keyed by the id it was started with;
		// update() uses 666666.
		switch (taskId) {
		case 666666:// 检查更新
			// An empty-string result means the check found nothing newer, so the user sees the
			// "already latest" toast; any other value does nothing here.
			if (obj.equals("")) {
				Toast.makeText(this, "已经是最新版本！",
						Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}

	}

	public Context getContext() {
		return this;
	}

	// 所有task通用的参数
	public HashMap<String, Object> getTaskParams() {
		// Adds a "validata" token, built by EncryptUtil from the AppKey and AppSecret string
		// resources, to the map ApplicationUtils provides.
		HashMap<String, Object> params = ApplicationUtils.getPassMap(this);
		params.put("validata", EncryptUtil.getToken(
				getString(R.string.AppKey),
				getString(R.string.AppSecret)));
		return params;
	}

	/**
	 * task检查消息正确与否
	 */
	public boolean checkTaskMsg(Object obj) {
		boolean result = false;
		// Task results are lists: index 0 is a status flag string, index 1 a message and index 2
		// the payload read by getTaskData.
		List<?> list = (List<?>) obj;
		String flag = (String) list.get(0);
		String msg = StringHelp.filterCDATA(list.get(1).toString());// 滤掉cdata
		// Example: ["0", "bad input", ...] shows a short toast saying "bad input" and returns
		// false; ["0", "", ...] returns false with no toast; any other flag returns true.
		if (flag.equals("0")) {// 出现业务逻辑层面的问题
			if (msg.length() > 0) {
				ToastUtil.toastShort(getContext(), msg);
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 获取task处理之后的数据
	 */
	public Object getTaskData(Object obj) {
		// Reads index 2 of the task result list; call it after checkTaskMsg has returned true.
		List<?> list = (List<?>) obj;
		return list.get(2);
	}

	/**
	 * 注册通用的搜索搜索框控件--注意检查XML中的搜索框ID必须如下指定 #android:id="@+id/etKeyWord"
	 * #android:id="@+id/btSearch"
	 */
	public void registerSearchBar() {
		final EditText etKeyword = (EditText) findViewById(R.id.etKeyWord);
		// Shows a search key on the soft keyboard, so pressing it fires IME_ACTION_SEARCH in the
		// listener below.
		etKeyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);// 设置软键盘的搜索键
		etKeyword.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		final Button btSearch = (Button) findViewById(R.id.btSearch);

		etKeyword.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					doSearch(etKeyword, btSearch);
					break;
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		etKeyword.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The search button is visible only while the keyword box has focus.
				if (hasFocus) {
					btSearch.setVisibility(View.VISIBLE);
				} else {
					btSearch.setVisibility(View.GONE);
				}
			}
		});

		btSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				doSearch(etKeyword, btSearch);
			}
		});

	}

	/**
	 * Every key press returns false, so back is handled only through topbar_backAction.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			topbar_backAction();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println(getClass().getName() + "被销毁");
		// Unregistering matches the registration in onCreate.
		unregisterReceiver(closeAppBroadcastReceiver);
		unregisterReceiver(mqttLostBroadcastReceiver);
	}

	//////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////////
	/////////////// 以下为内部私有方法
	///////////////////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////

	private void doSearch(EditText etKeyword, Button btSearch) {
		// Passes the typed text to the subclass hook, then hides the keyboard.
		searchAction(etKeyword.getText().toString());
		hideKeyBoard(etKeyword);
	}

	public void hideKeyBoard(EditText et) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * Empty by default; subclasses that call registerSearchBar override it to run the query.
	 */
	public void searchAction(String keyWord) {

	}

	/**
	 * Empty by default; receives index 0 to 2 from the segment buttons set up by registTopSeg.
	 */
	public void segAction(int index) {

	}

	/**
	 * Replaces the title with a segmented control inside the middle frame; segtitles needs at
	 * least two entries.
	 */
	public void registTopSeg(String[] segtitles) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(
				R.layout.ead_topbar_middlebutton_layout, null);
		getFlTopMiddle().addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		getFlTopMiddle().setVisibility(View.VISIBLE);
		getTvTopBarTitle().setVisibility(View.GONE);

		// Looked up through the activity after the view is added to the middle frame, so the IDs
		// resolve against the inflated segment layout.
		btseg1 = (Button) findViewById(R.id.btSeg1);
		btseg2 = (Button) findViewById(R.id.btSeg2);
		btseg3 = (Button) findViewById(R.id.btSeg3);

		btseg1.setOnClickListener(this);
		btseg2.setOnClickListener(this);
		btseg3.setOnClickListener(this);

		// The third button is only shown when a third title is given; with two titles it stays as
		// the layout defines it.
		btseg1.setText(segtitles[0]);
		btseg2.setText(segtitles[1]);
		if (segtitles.length > 2) {
			btseg3.setText(segtitles[2]);
			btseg3.setVisibility(View.VISIBLE);
		}
	}

	public void showMenu(View v) {
		// Reads the stored "isLogin" flag; only the value "1" counts as logged in.
		islogin = DBFrameUtil.getConfigValue("isLogin").equals("1");
		if (islogin) {
			titles = new String[] { "软件更新", "关于我们" };
			icons = new int[] {
					R.drawable.img_fxzw_menu_rjgx,
					R.drawable.img_fxzw_menu_gywm };
		} else {
			icons = new int[] {
					R.drawable.img_fxzw_menu_rjgx,
					R.drawable.img_fxzw_menu_gywm };
			titles = new String[] { "软件更新", "关于我们" };
		}
		// Position 0 runs the update check and position 1 opens the about screen, matching the
		// order of the titles array.
		new QuickActionDialog(this, v, icons, titles,
				new QuickActionDialog.OnItemClickListener() {
					public void onClick(int position) {
						switch (position) {
						case 0:
							update();
							break;
						case 1:
							about();
							break;
						default:
							break;
						}
					}
				});
	}

	private void zhzc() {
		Intent intent = new Intent(this, SQ_Register_Activity.class);
		startActivity(intent);
	}

	private void zhdl() {
		Intent intent = new Intent(this, SQ_Login_Activity.class);
		startActivity(intent);
	}

	private void exit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定注销当前账号吗?");
		builder.setTitle("提示");
		// After confirmation, the stored login flag is set to "0" and the saved "loginid" and
		// "pw_un" values are emptied; Cancel only closes the dialog.
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DBFrameUtil.setConfigValue("isLogin", "0");
						DBFrameUtil.setConfigValue("loginid", "");
						DBFrameUtil.setConfigValue("pw_un", "");
					}

				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	private void update() {
		// The result comes back to refreshMain under id 666666.
		new Task_CheckUpdate(this, getTaskParams(), 666666, false);
	}

	private void yjfk() {
		startActivity(new Intent(this, ZSZW_FXZW_FeedBack_Activity.class));
	}

	private void about() {
		startActivity(new Intent(this, EAD_About_Activity.class));
	}

	protected void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method reports that it is active, using the
		// view's application window token.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

		}
	}
}
