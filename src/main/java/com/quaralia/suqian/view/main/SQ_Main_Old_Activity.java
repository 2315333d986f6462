/*
 * Shows the app's home screen: five bottom tabs whose content panels sit in one layout, with
 * clicks on tabs, tiles and sub-tab buttons all routed through a single onClick that tells them
 * apart by view identity. Tab 2 holds three sub-tabs that fetch their lists through async tasks
 * the first time their panel is empty. The results come back in refreshMain, keyed by task id, and
 * addButton renders them as a grid of three buttons per row. The static bsIndex records the
 * selected sub-tab and decides which panel a result fills, and a stored "isLogin" config value
 * gates the login-only actions.
 */
package com.quaralia.suqian.view.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.quaralia.suqian.bizlogic.shixiang.Task_MI_GetTaskClass;
import com.quaralia.suqian.bizlogic.shixiang.Task_MI_GetTaskOUList;
import com.quaralia.suqian.bizlogic.shixiang.model.OuListModel;
import com.quaralia.suqian.bizlogic.shixiang.model.TypeListModel;
import com.quaralia.suqian.view.apply.SQ_ApplyList_Activity;
import com.quaralia.suqian.view.mymessage.SQ_MyMessage_Activity;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiang_Activity;
import com.quaralia.suqian.view.user.SQ_LoginDialog_Activity;
import com.quaralia.suqian.view.user.SQ_Login_Activity;
import com.quaralia.fenxian.view.ckdh.ZSZW_FXZW_CKDH_Lc_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SQ_Main_Old_Activity extends EpointPhoneActivity5{
	
	/**
	 * Ids handed to the async tasks and matched in refreshMain to tell which response has arrived.
	 */
	public final static int TaskId_GetMessageCount = 1;
	public final static int TaskId_getBSCategoryData = 2;
	public final static int TaskId_GetOuData = 3;
	
	/**
	 * 1-based index of the selected bottom tab; onClick sets it before its title switch reads it,
	 * and it starts at 1 to match tab 1 being preselected in initTabBtnUI.
	 */
	int pageIndex = 1;
	
	LinearLayout tab1Layout;//首页
	LinearLayout tab2Layout;//办事
	LinearLayout tab3Layout;//满意度
	LinearLayout tab4Layout;//咨询
	LinearLayout tab5Layout;//空间
	/**
	 * Kept in the same 0..4 order as tabBtns and tab_txts so the loop in onClick can toggle a
	 * tab's button, text and panel by one index.
	 */
	LinearLayout[] tabLayouts;//包含5个tab的layout数组
	
	RelativeLayout tab1Btn;//首页
	RelativeLayout tab2Btn;//办事
	RelativeLayout tab3Btn;//满意度
	RelativeLayout tab4Btn;//咨询
	RelativeLayout tab5Btn;//空间
	RelativeLayout[] tabBtns;//包含5个tab按钮的数组
	
	TextView tab1_txt;
	TextView tab2_txt;
	TextView tab3_txt;
	TextView tab4_txt;
	TextView tab5_txt;
	TextView[] tab_txts;//包含5个tab文字的数组
	
	Button exitBtn;//退出按钮
	
	LinearLayout bsLayout;
	LinearLayout sqLayout;
	LinearLayout myLayout;
	LinearLayout ckdhLayout;//查看导航
	
	ImageButton smbsImgBtn;//首页 市民办事
	ImageButton qybsImgBtn;//首页 企业办事
	ImageButton bmfwImgBtn;//首页 部门服务
	
	TextView smbs_txt;//首页 市民办事
	TextView qybs_txt;//首页 企业办事
	TextView bmfw_txt;//首页 部门服务
	
	LinearLayout wdsqLayout;//我的申请
	LinearLayout zxgkLayout;//中心概括
	RelativeLayout wdgzLayout;//我的关注
	RelativeLayout wdyyLayout;//我的预约
	RelativeLayout bdytLayout;//表单预填
	RelativeLayout sjpdjhLayout;//手机排队叫号
	RelativeLayout rmfwLayout;//热门服务
	RelativeLayout dtpdrsLayout;//大厅排队人数
	
	Button smbsBtn;//办事 市民办事
	Button qybsBtn;//办事 企业办事
	Button bmfwBtn;//办事 部门服务
	
	LinearLayout smbslayout;//办事 市民办事 layout
	LinearLayout qybslayout;//办事 企业办事 layout
	LinearLayout bmfwlayout;//办事 部门服务 layout
	
	
	/**
	 * 页面初始数据
	 */
	List<TypeListModel> list = new ArrayList<TypeListModel>(); 
	List<OuListModel> oulist = new ArrayList<OuListModel>(); 
	/**
	 * typecount, typeName and typeId are static and rebuilt by every category or department
	 * response, so they only ever hold the list loaded last, whichever panel it went to.
	 */
	public static int typecount;
	public static String [] typeName;
	public static String [] typeId;
	/**
	 * Selected sub-tab of tab 2: 1 citizen, 2 enterprise, 3 department; refreshMain reads it when
	 * a response arrives to choose the target panel.
	 */
	public static int bsIndex = 1;
	
	/**
	 * 初始化页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds the screen layout; every findViewById lookup in the init methods below relies on
		// these views being present.
		addSubContentView(R.layout.sq_main_activity);
		setTopbarTitle("掌上政务");
		
		getIvTopBarBack().setImageResource(R.drawable.sq_navigation_ewm_selector);
		// The back icon is given an image but hidden, so the top bar shows only the message icon
		// on the right.
		getIvTopBarBack().setVisibility(View.GONE);
		
		getIvTopBarRight().setVisibility(View.VISIBLE);
		getIvTopBarRight().setImageResource(R.drawable.sq_navigation_message_selector);
		// A tap on the right icon reaches onClick, which opens the message list.
		getIvTopBarRight().setOnClickListener(this);
		
		
		//初始化tablayout
		tab1Layout = (LinearLayout) findViewById(R.id.tab1Layout);
		tab2Layout = (LinearLayout) findViewById(R.id.tab2Layout);
		tab3Layout = (LinearLayout) findViewById(R.id.tab3Layout);
		tab4Layout = (LinearLayout) findViewById(R.id.tab4Layout);
		tab5Layout = (LinearLayout) findViewById(R.id.tab5Layout);
		
		tabLayouts = new LinearLayout[5];
		tabLayouts[0] = tab1Layout;
		tabLayouts[1] = tab2Layout;
		tabLayouts[2] = tab3Layout;
		tabLayouts[3] = tab4Layout;
		tabLayouts[4] = tab5Layout;
		
		initTabBtnUI();
		initTab1ViewUI();
		initTab2ViewUI();
		initTab3ViewUI();
		initTab4ViewUI();
		initTab5ViewUI();
	}
	
	private void initTab4ViewUI() {
		
	}

	private void initTab3ViewUI() {
		
	}

	/**
	 * Wires the three sub-tab buttons of tab 2 to onClick; the three panels start empty and are
	 * filled later by addButton.
	 */
	private void initTab2ViewUI() {
		smbsBtn = (Button) findViewById(R.id.smbsBtn);
		qybsBtn = (Button) findViewById(R.id.qybsBtn);
		bmfwBtn= (Button) findViewById(R.id.bmfwBtn);
		bmfwBtn.setOnClickListener(this);
		smbsBtn.setOnClickListener(this);
		qybsBtn.setOnClickListener(this);
		
		smbslayout = (LinearLayout) findViewById(R.id.smbslayout);
		qybslayout = (LinearLayout) findViewById(R.id.qybslayout);
		bmfwlayout = (LinearLayout) findViewById(R.id.bmfwlayout);
	}

	private void initTab5ViewUI() {
		exitBtn = (Button) findViewById(R.id.exitbtn);
		
		
		// Logging out only resets the stored flag to "0" and shows a toast; the button stays
		// visible until clickTab5Btn runs again on the next tab 5 tap.
		exitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DBFrameUtil.setConfigValue("isLogin", "0");
				ToastUtil.toastShort(SQ_Main_Old_Activity.this, "注销成功!");
			}
		});
	}

	/**
	 * Collects the five tab buttons and labels into arrays parallel to tabLayouts, routes their
	 * clicks to onClick and marks tab 1 as selected.
	 */
	private void initTabBtnUI() {
		//初始化tabbtn对象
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
		
		//初始化tabbtn的点击事件
		tab1Btn.setOnClickListener(this);
		tab2Btn.setOnClickListener(this);
		tab3Btn.setOnClickListener(this);
		tab4Btn.setOnClickListener(this);
		tab5Btn.setOnClickListener(this);
		
		//初始化tabbtn字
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
		
		//设置初始状态为选中
		tab1Btn.setEnabled(false);
		tab1_txt.setTextColor(Color.RED);
	}

	private void initTab1ViewUI() {
		bsLayout = (LinearLayout) findViewById(R.id.bslayout);
		// Alpha runs from 0 to 255, so 102 is 40% opacity, 204 is 80% and 178 about 70%.
		bsLayout.getBackground().setAlpha(102);
		
		sqLayout = (LinearLayout) findViewById(R.id.sqlayout);
		sqLayout.getBackground().setAlpha(204);
		
		myLayout = (LinearLayout) findViewById(R.id.mylayout);
		myLayout.getBackground().setAlpha(178);
		
		smbsImgBtn = (ImageButton) findViewById(R.id.smbsImgBtn);
		qybsImgBtn = (ImageButton) findViewById(R.id.qybsImgBtn);
		bmfwImgBtn = (ImageButton) findViewById(R.id.bmfwImgBtn);
		
		smbs_txt = (TextView) findViewById(R.id.smbs_txt);
		qybs_txt = (TextView)findViewById(R.id.qybs_txt);
		bmfw_txt = (TextView) findViewById(R.id.bmfw_txt);
		
		smbsImgBtn.setOnClickListener(this);
		qybsImgBtn.setOnClickListener(this);
		bmfwImgBtn.setOnClickListener(this);
		
		smbs_txt.setOnClickListener(this);
		qybs_txt.setOnClickListener(this);
		bmfw_txt.setOnClickListener(this);
		
		
		// Home tiles; their clicks go to onClick, where some open screens and the rest only show a
		// toast with their name.
		wdsqLayout = (LinearLayout) findViewById(R.id.wdsqLayout);
		zxgkLayout = (LinearLayout) findViewById(R.id.zxgkLayout);
		ckdhLayout = (LinearLayout) findViewById(R.id.ckdhLayout);
		
		wdsqLayout.setOnClickListener(this);
		zxgkLayout.setOnClickListener(this);
		ckdhLayout.setOnClickListener(this);
		
		wdgzLayout = (RelativeLayout) findViewById(R.id.tab1_wdgzLayout);
		wdyyLayout =(RelativeLayout) findViewById(R.id.wdyyLayout);
		bdytLayout =(RelativeLayout) findViewById(R.id.bdytLayout);
		sjpdjhLayout =(RelativeLayout) findViewById(R.id.sjpdjhLayout);
		rmfwLayout =(RelativeLayout) findViewById(R.id.rmfwLayout);
		dtpdrsLayout =(RelativeLayout) findViewById(R.id.dtpdrsLayout);
		
		wdgzLayout.setOnClickListener(this);
		wdyyLayout.setOnClickListener(this);
		bdytLayout.setOnClickListener(this);
		sjpdjhLayout.setOnClickListener(this);
		rmfwLayout.setOnClickListener(this);
		dtpdrsLayout.setOnClickListener(this);
		
	}
	
	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if(taskId == TaskId_GetMessageCount){
			if(checkTaskMsg(obj)){
				// The count is taken from the TotalNumCount attribute of the XML reply and is only
				// logged.
				String count = StringHelp.getXMLAtt((String) getTaskData(obj), "TotalNumCount");
				Log.i("andli", "消息数量="+count);
			}
			return;
		}
		if(taskId == TaskId_getBSCategoryData){
			if(checkTaskMsg(obj)){
				list = (List<TypeListModel>) getTaskData(obj);
				if(list != null && list.size()>0){
					typecount = list.size();
					typeName = new String[list.size()];
					typeId = new String[list.size()];
					for(int i=0;i<list.size();i++){
						typeName[i] = list.get(i).TypeName;
						typeId[i] = list.get(i).TypeID;
					}
					// bsIndex is read at the time the response arrives; a category reply while
					// bsIndex is 3 fills no panel.
					if(bsIndex == 1){
						addButton(smbslayout, list.size(), typeName, typeId);
					}else if(bsIndex == 2){
						addButton(qybslayout, list.size(), typeName, typeId);
					}
					return;
				}
			}
		}
		
		if(taskId == TaskId_GetOuData){
			if(checkTaskMsg(obj)){
				oulist = (List<OuListModel>) getTaskData(obj);
				if(oulist != null && oulist.size()>0){
					typecount = oulist.size();
					typeName = new String[oulist.size()];
					typeId = new String[oulist.size()];
					for(int i=0;i<oulist.size();i++){
						typeName[i] = oulist.get(i).OUName;
						typeId[i] = oulist.get(i).OUGuid;
					}
					
					// Department results are drawn only when the department sub-tab is the
					// selected one.
					if(bsIndex == 3){
						addButton(bmfwlayout, oulist.size(), typeName, typeId);
					}
					return;
				}
			}
		}
	}

	
	private void getMyMessageCount(){
		HashMap<String, Object> params = getTaskParams();
		params.put("PassWord", "PASSWORD_PLACEHOLDER");
		params.put("LoginID", "test0");
		new Task_MI_GetMyMessageCount(this, params, TaskId_GetMessageCount, false);
	}
	
	@Override
	public void onClick(View v) {
		// Tab taps set pageIndex first; tabs 2 and 5 also run their entry setup before the loop
		// below updates the visuals.
		if(v == tab1Btn || v == tab2Btn || v == tab3Btn || v == tab4Btn || v == tab5Btn){
			if(v == tab1Btn){ pageIndex = 1; }
			if(v == tab2Btn){ pageIndex = 2; clickTab2Btn(); }
			if(v == tab3Btn){ pageIndex = 3; }
			if(v == tab4Btn){ pageIndex = 4; }
			if(v == tab5Btn){ pageIndex = 5; clickTab5Btn(); }
			
			// The tapped tab is disabled, shown in red and has its panel shown; every other tab is
			// re-enabled, recoloured from the resource colour and has its panel hidden.
			for(int i=0;i<tabBtns.length;i++){
				if(tabBtns[i] == v){
					tabBtns[i].setEnabled(false);
					tab_txts[i].setTextColor(Color.RED);
					tabLayouts[i].setVisibility(View.VISIBLE);
				}else{
					tabBtns[i].setEnabled(true);
					tab_txts[i].setTextColor(getResources().getColor(R.color.sq_main_sq));
					tabLayouts[i].setVisibility(View.GONE);
				}
			}
		}else
		if(v == getIvTopBarRight()){
			gotoMyMessageView();
		}else
		//企业办事
		if(v == qybs_txt || v==qybsImgBtn){
			gotoBSView("企业办事");
		}else
		//市民办事
		if(v == smbs_txt || v == smbsImgBtn){
			gotoBSView("市民办事");
		}else
		//部门服务
		if(v == bmfw_txt || v == bmfwImgBtn){
			gotoBSView("部门服务");
		}else
		//我的申请
		if(v == wdsqLayout ){
			// Opens the application list directly when logged in; otherwise the login screen gets
			// that activity's class name so it can continue there afterwards.
			if(isLogin()){
				gotoMyApplyView();
			}else{
				gotoLoginView(SQ_ApplyList_Activity.class.getName());
			}
		}else
		//中心概括
		if(v == zxgkLayout ){
			ToastUtil.toastShort(SQ_Main_Old_Activity.this, "中心概括");
		}else
		//查看导航
		if(v == ckdhLayout ){
			Intent intent = new Intent(SQ_Main_Old_Activity.this, ZSZW_FXZW_CKDH_Lc_Activity.class);
			startActivity(intent);
		}else
		//我的关注
		if(v == wdgzLayout ){
				gotoWDGZView();
		}else
		//我的预约
		if(v == wdyyLayout ){
				gotoWDYYView();
		}else
		//表单预填
		if(v == bdytLayout ){
			ToastUtil.toastShort(SQ_Main_Old_Activity.this, "表单预填");
		}else
		//手机排队叫号
		if(v == sjpdjhLayout ){
			ToastUtil.toastShort(SQ_Main_Old_Activity.this, "手机排队叫号");
		}else
		//热门服务
		if(v == rmfwLayout ){
			ToastUtil.toastShort(SQ_Main_Old_Activity.this, "热门服务");
		}else
		//大厅排队人数
		if(v == dtpdrsLayout ){
			ToastUtil.toastShort(SQ_Main_Old_Activity.this, "大厅排队人数");
		}
		
		// Runs after every click. On page 1 any click, including a toast tile, resets the title.
		// On page 2 only tab 2 or a sub-tab button changes anything, so for example a tap on the
		// message icon while on page 2 leaves the title as it is.
		if(pageIndex == 1){
			setTopbarTitle("掌上政务");
		}else if(pageIndex == 2 && (v == tab2Btn || v == smbsBtn || v == qybsBtn || v == bmfwBtn)){
			// On page 2, each sub-tab button other than the one selected is re-enabled and loses
			// its background (tab2Btn selects 市民办事).
			if(v == smbsBtn){
				setSMBSTab();
			}else if(v != tab2Btn){
				smbsBtn.setBackgroundDrawable(null);
				smbsBtn.setEnabled(true);
			}
			
			// Tapping another sub-tab re-enables this button and clears its selected background.
			if(v == qybsBtn){//企业办事
				setQYBSTab();
			}else{
				qybsBtn.setEnabled(true);
				qybsBtn.setBackgroundDrawable(null);
			}
			
			if(v == bmfwBtn){//部门服务
				setBMFWTab();
			}else{
				bmfwBtn.setEnabled(true);
				bmfwBtn.setBackgroundDrawable(null);
			}
		}else
		if(pageIndex == 3){
			setTopbarTitle("满意度");
		}else
		if(pageIndex == 4){
			setTopbarTitle("咨询投诉");
		}else
			if(pageIndex == 5){
				setTopbarTitle("我的空间");
		}
		// Every click is also passed on to the base activity after the local handling.
		super.onClick(v);
	}
	
	
	/**
	 * Entering tab 2 always returns to the citizen sub-tab. The request for "6" is made only while
	 * its panel has no children, so buttons already built are reused instead of refetched.
	 */
	private void clickTab2Btn(){
		setTopbarTitle("市民办事");
		smbsBtn.setEnabled(false);
		smbsBtn.setBackgroundResource(R.drawable.sq_shixiang_tab_button_selector);
		bsIndex = 1;
		smbslayout.setVisibility(View.VISIBLE);
		qybslayout.setVisibility(View.GONE);
		bmfwlayout.setVisibility(View.GONE);
		
		if(smbslayout.getChildCount() == 0){
			getBSCategoryData("6");//获取市民办事数据
		}
	}
	
	private void clickTab5Btn(){
		// The exit button appears only when the stored flag is exactly "1".
		if(DBFrameUtil.getConfigValue("isLogin").equals("1")){
			exitBtn.setVisibility(View.VISIBLE);
		}else{
			exitBtn.setVisibility(View.GONE);
		}
	}

	private void gotoMyApplyView() {
		Intent intent = new Intent(SQ_Main_Old_Activity.this, SQ_ApplyList_Activity.class);
		intent.putExtra("viewtitle", "我的申请");
		startActivity(intent);
	}
	
	/**
	 * The chosen title is both saved in config and passed to the next activity as the viewtitle
	 * extra.
	 */
	private void gotoBSView(String viewtitle){
		// 事项导航按保存的标题选页签
		DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, viewtitle);
		Intent intent = new Intent(SQ_Main_Old_Activity.this, SQ_ShiXiang_Activity.class);
		intent.putExtra("viewtitle", viewtitle);
		startActivity(intent);
	}
	
	private void gotoMyMessageView() {
		Intent intent = new Intent(SQ_Main_Old_Activity.this, SQ_MyMessage_Activity.class);
		startActivity(intent);
	}
	
	private void gotoWDGZView() {
		ToastUtil.toastShort(SQ_Main_Old_Activity.this, "我的关注");
	}
	
	private void gotoWDYYView() {
		ToastUtil.toastShort(SQ_Main_Old_Activity.this, "我的预约");
	}
	
	
	private void gotoLoginDialogView(String nextview) {
		Intent intent = new Intent(SQ_Main_Old_Activity.this, SQ_LoginDialog_Activity.class);
		intent.putExtra("nextview", nextview);
		startActivity(intent);
	}
	
	/**
	 * nextview carries the class name of the screen to continue to after login, for example
	 * SQ_ApplyList_Activity from the my-applications tile.
	 */
	private void gotoLoginView(String nextview) {
		Intent intent = new Intent(SQ_Main_Old_Activity.this, SQ_Login_Activity.class);
		intent.putExtra("nextview", nextview);
		startActivity(intent);
	}
	
	/**
	 * Counts as logged in only when the stored value is exactly "1"; the exit button sets it to
	 * "0".
	 */
	public boolean isLogin(){
		return DBFrameUtil.getConfigValue("isLogin").equals("1");
	}
	
	
	@Override
	public void topbar_backAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定退出吗?");  
		builder.setTitle("提示");  
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			@Override
			public void onClick(DialogInterface dialog, int which) {  
				finish();
			}  
		});  
		builder.setNegativeButton("取消", null);  
		builder.create().show(); 
	}
	
	/**
	 * Requests the department list; its reply comes back in refreshMain under TaskId_GetOuData.
	 */
	public void getOuListData(){
		HashMap<String, Object> params = getTaskParams();
		new Task_MI_GetTaskOUList(SQ_Main_Old_Activity.this, params, TaskId_GetOuData, true);
	}
	
	/**
	 * Requests the category list for the given CategroyType ("6" for the citizen panel, "7" for
	 * enterprise); the reply comes back in refreshMain under TaskId_getBSCategoryData.
	 */
	public void getBSCategoryData(String CategroyType){
		HashMap<String, Object> params = getTaskParams();
		params.put("CategroyType", CategroyType);
		new Task_MI_GetTaskClass(SQ_Main_Old_Activity.this, params, TaskId_getBSCategoryData, true);
	}
	
	/**
	 * Same steps as clickTab2Btn, used when the citizen sub-tab button itself is tapped.
	 */
	private void setSMBSTab(){
		setTopbarTitle("市民办事");
		smbsBtn.setEnabled(false);
		smbsBtn.setBackgroundResource(R.drawable.sq_shixiang_tab_button_selector);
		bsIndex = 1;
		smbslayout.setVisibility(View.VISIBLE);
		qybslayout.setVisibility(View.GONE);
		bmfwlayout.setVisibility(View.GONE);
		if(smbslayout.getChildCount() == 0){
			getBSCategoryData("6");//获取市民办事数据
		}
	}
	
	private void setBMFWTab(){
		setTopbarTitle("部门服务");
		// bsIndex must be 3 before the request goes out, or refreshMain will not draw the
		// department reply.
		bsIndex = 3;
		bmfwBtn.setEnabled(false);
		bmfwBtn.setBackgroundResource(R.drawable.sq_shixiang_tab_button_selector);
		smbslayout.setVisibility(View.GONE);
		qybslayout.setVisibility(View.GONE);
		bmfwlayout.setVisibility(View.VISIBLE);
		if(bmfwlayout.getChildCount() == 0){
			getOuListData();//获取部门类别数据
		}
	}
	
	private void setQYBSTab(){
		setTopbarTitle("企业办事");
		bsIndex = 2;
		qybsBtn.setEnabled(false);
		qybsBtn.setBackgroundResource(R.drawable.sq_shixiang_tab_button_selector);
		smbslayout.setVisibility(View.GONE);
		qybslayout.setVisibility(View.VISIBLE);
		bmfwlayout.setVisibility(View.GONE);
		if(qybslayout.getChildCount() == 0){
			getBSCategoryData("7");//获取企业办事数据
		}
	}
	
	/**
	 * Rebuilds a panel as rows of three equal-width buttons, one per title, with a matching id
	 * from typeids stored as each button's tag. The two arrays must hold at least RealCount
	 * entries.
	 */
	public void addButton(LinearLayout layout, int RealCount, String [] titles, String [] typeids){
		if(layout.getChildCount()>0){
			layout.removeAllViews();
		}
		LinearLayout buttonlayout = new LinearLayout(this);
		buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonlayout.setGravity(Gravity.CENTER);
		
		//根据实际按钮数量计算panel当前行的可容纳按钮数量（必须是3的倍数）
		int count = RealCount;
		if(RealCount%3 == 1){
			count = RealCount + 2;
		}
		if(RealCount%3 == 2){
			count = RealCount + 1;
		}
		
		for(int i=1;i<=count;i++){
			Button button = new Button(this);
			// Ids run 1..count within each call, so panels built by separate calls reuse the same
			// ids.
			button.setId(i);
			button.setLines(1);
			
			if(i <= RealCount){
				button.setText(titles[i-1]);
				// The tag carries the TypeID or OUGuid that the click listener reads.
				button.setTag(typeids[i-1]);
			}else{
				button.setText("测试按钮");
			}
			
			button.setTextSize(16);
			button.setOnClickListener(new shixiangButtonListener(this));
			// Padding buttons are INVISIBLE rather than GONE, so they still take up their share of
			// the row. With RealCount 4, the second row shows one real button in the left third.
			if(i>RealCount){
				button.setVisibility(View.INVISIBLE);
			}
			// Width 0 with weight 1 splits each row evenly across its three buttons.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			params.setMargins(1, 1, 1, 1);
			buttonlayout.addView(button, params);
		
			//根据颜色资源设置按钮的字体颜色
			XmlPullParser xrp = getResources().getXml(R.color.sq_shixiang_categorybutton_text);
			try {
				ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
				button.setTextColor(csl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// layout's child count is the number of rows already added, so backgrounds alternate
			// by row: the first row uses the first selector, the second row the second, and so on.
			if(layout.getChildCount()%2==0){
				button.setBackgroundResource(R.drawable.sq_shixiang_categorybtn1_selector);
			}else{
				button.setBackgroundResource(R.drawable.sq_shixiang_categorybtn2_selector);
			}
			
			// Each third button completes a row, which is added to the panel before a fresh row is
			// started; the empty row left after the last button is never added.
			if(i%3==0 || (count == i && count%3!=0)){//每三个按钮组成一行，加入后新建下一行的线性布局。
				layout.addView(buttonlayout);
				buttonlayout = new LinearLayout(this);
				buttonlayout.setOrientation(LinearLayout.HORIZONTAL);
				buttonlayout.setGravity(Gravity.CENTER);
			}
		}
	}

}
