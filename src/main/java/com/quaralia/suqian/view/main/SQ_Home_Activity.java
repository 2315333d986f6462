/*
 * Provides the home tab page. onCreate inflates the layout, and initTab1ViewUI then looks up the
 * views and registers this activity as their click listener; that order matters because the
 * lookups need the inflated layout. onClick sends each view to a branch. The three service buttons
 * and labels store a title in config and switch the static tab host in SQ_Main_TabActivity to
 * TAB2. "My applications" opens directly when config isLogin is "1", and otherwise opens the login
 * screen with the target class and title. Several entries only show a toast. The top-bar back
 * action asks before finishing.
 */
package com.quaralia.suqian.view.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.bizlogic.mymessage.Task_MI_GetMyMessageCount;
import com.quaralia.suqian.view.apply.SQ_ApplyList_Activity;
import com.quaralia.suqian.view.mymessage.SQ_MyMessage_Activity;
import com.quaralia.suqian.view.user.SQ_LoginDialog_Activity;
import com.quaralia.suqian.view.user.SQ_Login_Activity;
import com.quaralia.fenxian.view.ckdh.ZSZW_FXZW_CKDH_Lc_Activity;

import java.util.HashMap;

public class SQ_Home_Activity extends EpointPhoneActivity5{
	
	   /**
	    * Task ids let refreshMain tell which background task is reporting back.
	    */
	   public final static int TaskId_GetMessageCount = 1;//消息数量
	   public final static int TaskId_getBSCategoryData = 2;//办事分类数据
	   public final static int TaskId_GetOuData= 3;
	   
	   int pageIndex = 1;
	   LinearLayout tab1Layout;
	   LinearLayout tab2Layout;
	   LinearLayout tab3Layout;
	   LinearLayout tab4Layout;
	   LinearLayout tab5Layout;
	   
	   /**
		 * 3个My的Layout
		 */
	   LinearLayout bsLayout;
	   LinearLayout sqLayout;
	   LinearLayout myLayout;
	   /**
	    * 3个按钮,3段文字
	    */
	   ImageButton smbsImgBtn;
	   ImageButton qybsImgBtn;
	   ImageButton bmfwImgBtn;
	   TextView smbs_txt;
	   TextView qybs_txt;
	   TextView bmfw_txt;
	   
	   LinearLayout wdsqLayout;
	   LinearLayout zxgkLayout;
	   LinearLayout ckdhLayout;
	   
	   RelativeLayout wdgzLayout;
	   RelativeLayout wdyyLayout;
	   RelativeLayout bdytLayout;
	   RelativeLayout sjpdjhLayout;
	   RelativeLayout rmfwLayout;
	   RelativeLayout dtpdrsLayout;
	   
	   LinearLayout[]tabLayouts;
	
	@Override
	public void onClick(View v) {
		// The right top-bar icon is hidden in onCreate, but it is still registered, so this branch
		// works if the icon is later shown.
		if(v == getIvTopBarRight()){
			gotoMyMessageView();//查看我的消息
		}
		else if(v == qybs_txt ||  v == qybsImgBtn){//企业办事
			gotoBSView("企业办事");
		}
		else if(v == smbs_txt || v == smbsImgBtn){//市民办事
			gotoBSView("市民办事");
		}else if(v == bmfw_txt || v == bmfwImgBtn){//部门服务
			gotoBSView("部门服务");
		}
		else if(v == wdsqLayout){
			if (isLogin()) {
				gotoMyApplyView();//我的申请
			} else {
				// The login screen receives the target activity's class name as "nextview" and its
				// title as "nextviewtitle".
				gotoLoginView(this, SQ_ApplyList_Activity.class.getName(), "我的办件");
			}
		}
		else if(v == zxgkLayout){
			ToastUtil.toastShort(this, "中心概括");
		}
		else if(v == ckdhLayout){
			//跳转到窗口电话列表
			Intent intent = new Intent(this,ZSZW_FXZW_CKDH_Lc_Activity.class);
			startActivity(intent);
		}else if(v == wdgzLayout){
			gotoWDGZView();//我的关注
		}else if(v == wdyyLayout){
			gotoWDYYView();//我的预约
		}else if(v == bdytLayout){
			ToastUtil.toastShort(this, "表单预填");
		}else if(v == sjpdjhLayout){
			ToastUtil.toastShort(this, "手机排队叫号");
		}else if(v == rmfwLayout){
			ToastUtil.toastShort(this, "热门服务");
		}else if(v == dtpdrsLayout){
			ToastUtil.toastShort(this, "大厅排队人数");
		}
		// Every click also reaches the base class after the local branches run.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addSubContentView(R.layout.sq_main_home_activity);
		setTopbarTitle("掌上政务");
		
		// The back icon gets a new image but is then hidden.
		getIvTopBarBack().setImageResource(R.drawable.sq_navigation_ewm_selector);
		getIvTopBarBack().setVisibility(View.GONE);
		
		getIvTopBarRight().setVisibility(View.GONE);
		getIvTopBarRight().setImageResource(R.drawable.sq_navigation_message_selector);
		getIvTopBarRight().setOnClickListener(this);//点击查看我的消息
		
		//初始化控件
		tab1Layout = (LinearLayout)findViewById(R.id.tab1Layout);
		tab2Layout = (LinearLayout)findViewById(R.id.tab2Layout);
		tab3Layout = (LinearLayout)findViewById(R.id.tab3Layout);
		tab4Layout = (LinearLayout)findViewById(R.id.tab4Layout);
		tab5Layout = (LinearLayout)findViewById(R.id.tab5Layout);
		
		tabLayouts = new LinearLayout[]{
				tab1Layout,
				tab2Layout,
				tab3Layout,
				tab4Layout,
				tab5Layout
		};
		
		initTab1ViewUI();
		
	}
	
	/**
	 * 初始化首页UI
	 */
	private void initTab1ViewUI(){
		//背景透明度
		bsLayout = (LinearLayout)findViewById(R.id.bslayout);
		// setAlpha takes 0–255, so 102/255 = 40%, 204/255 = 80% and 178/255 ≈ 70% opacity.
		bsLayout.getBackground().setAlpha(102);//不透明度40%
		sqLayout = (LinearLayout)findViewById(R.id.sqlayout);
		sqLayout.getBackground().setAlpha(204);//不透明度80%
		myLayout = (LinearLayout)findViewById(R.id.mylayout);
		myLayout.getBackground().setAlpha(178);//不透明度70%
		//3个按钮、3段文字
		smbsImgBtn = (ImageButton)findViewById(R.id.smbsImgBtn);
		qybsImgBtn = (ImageButton)findViewById(R.id.qybsImgBtn);
		bmfwImgBtn = (ImageButton)findViewById(R.id.bmfwImgBtn);
		smbs_txt = (TextView)findViewById(R.id.smbs_txt);
		qybs_txt = (TextView)findViewById(R.id.qybs_txt);
		bmfw_txt = (TextView)findViewById(R.id.bmfw_txt);
		//监听事件
		smbsImgBtn.setOnClickListener(this);
		qybsImgBtn.setOnClickListener(this);
		bmfwImgBtn.setOnClickListener(this);
		smbs_txt.setOnClickListener(this);
		qybs_txt.setOnClickListener(this);
		bmfw_txt.setOnClickListener(this);
		
		wdsqLayout = (LinearLayout)findViewById(R.id.wdsqLayout);
		zxgkLayout = (LinearLayout)findViewById(R.id.zxgkLayout);
		ckdhLayout = (LinearLayout)findViewById(R.id.ckdhLayout);
		
		wdsqLayout.setOnClickListener(this);
		zxgkLayout.setOnClickListener(this);
		ckdhLayout.setOnClickListener(this);
		
		wdgzLayout = (RelativeLayout)findViewById(R.id.tab1_wdgzLayout);
		wdyyLayout = (RelativeLayout)findViewById(R.id.wdyyLayout);
        bdytLayout = (RelativeLayout)findViewById(R.id.bdytLayout);
        sjpdjhLayout = (RelativeLayout)findViewById(R.id.sjpdjhLayout);
        rmfwLayout = (RelativeLayout)findViewById(R.id.rmfwLayout);
        dtpdrsLayout = (RelativeLayout)findViewById(R.id.dtpdrsLayout);
        
        wdgzLayout.setOnClickListener(this);
        wdyyLayout.setOnClickListener(this);
        bdytLayout.setOnClickListener(this);
        sjpdjhLayout.setOnClickListener(this);
        rmfwLayout.setOnClickListener(this);
        dtpdrsLayout.setOnClickListener(this);
		
	}
	
	
	
	/**
	 * 任务回调
	 */
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		// The callback only acts on a message-count result that passes checkTaskMsg. It reads the
		// TotalNumCount attribute from the returned XML string and only logs it.
		if (taskId == TaskId_GetMessageCount && checkTaskMsg(obj)) {
			String data = (String) getTaskData(obj);
			String TotalNumCount = StringHelp.getXMLAtt(data, "TotalNumCount");
			Log.i("andli", "消息数量="+TotalNumCount);
		}
	}
	
	private void getMyMessageCount(){
		// The task reports back through refreshMain with TaskId_GetMessageCount.
		HashMap<String, Object> params = getTaskParams();
		params.put("PassWord", "PASSWORD_PLACEHOLDER");
		params.put("LoginID", "test0");
		new Task_MI_GetMyMessageCount(this, params, TaskId_GetMessageCount, false);//获取我的消息数量
	}
	
	private void gotoMyApplyView(){
		Intent intent = new Intent(this, SQ_ApplyList_Activity.class);
		intent.putExtra("viewtitle", "我的办件");
		this.startActivity(intent);
	}
	
	private void gotoBSView(String _viewtitle){
		// The title is stored under TAB2TITLE before the tab switches.
		DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, _viewtitle);//赋值其子页面的标题名
		// This relies on SQ_Main_TabActivity's static tabBtns, tab_txts and tabHost already being
		// set up, with tab_txts at least as long as tabBtns. Index 1, the TAB2 button, is disabled
		// and turned red to mark it selected. Every other button is re-enabled and given the
		// sq_main_sq colour.
		for (int i = 0; i < SQ_Main_TabActivity.tabBtns.length; i++) {
			if(i==1){
				SQ_Main_TabActivity.tabBtns[i].setEnabled(false);//设不可点击
				SQ_Main_TabActivity.tab_txts[i].setTextColor(Color.RED);
			}else{
				SQ_Main_TabActivity.tabBtns[i].setEnabled(true);
				SQ_Main_TabActivity.tab_txts[i].setTextColor(getResources().getColor(R.color.sq_main_sq));
			}
		}
		SQ_Main_TabActivity.tabHost.setCurrentTabByTag(SQ_Main_TabActivity.TAB2);
		
	}
	
	private void gotoMyMessageView(){
		Intent intent = new Intent(this, SQ_MyMessage_Activity.class);
		startActivity(intent);
	}
	private void gotoWDGZView(){
		ToastUtil.toastShort(this, "我的关注");
	}
	private void gotoWDYYView(){
		ToastUtil.toastShort(this, "我的预约");
	}
	
	private void gotoLoginDialogView(Context con,String nextview){
		// Opens the login dialog, passing only the "nextview" extra.
		Intent intent = new Intent(con,SQ_LoginDialog_Activity.class);
		intent.putExtra("nextview", nextview);
		con.startActivity(intent);
	}
	
	/**
	 * 跳转到登陆界面
	 */
	public static void gotoLoginView(Context con, String nextview,String nextviewtitle){
		// Because the method is static, other screens can start login with the same extras given
		// the caller's Context.
		Intent intent = new Intent(con,SQ_Login_Activity.class);
		intent.putExtra("nextview", nextview);
		intent.putExtra("nextviewtitle", nextviewtitle);
		con.startActivity(intent);
	}
	
	/**
	 * 判断是否已经登陆
	 */
	public static boolean isLogin(){
		// Login state is read from config, and any value other than "1" counts as logged out.
		return DBFrameUtil.getConfigValue("isLogin").equals("1");
	}
	
	@Override
	public void topbar_backAction() {
		// Only the positive button finishes the activity. The negative button has no listener, so
		// it just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
