/*
 * Shows a configurable grid of entries on the main screen, built from the mainstr config string,
 * and opens a screen by the label of the tapped cell. The top bar's left icon logs out after a
 * confirmation or goes to login, and its right icon opens a four-item menu. Startup launches
 * error-log upload (5555) and update check (5556) tasks; the menu can start a manual check (5557).
 * refreshMain reacts only to 5557. After the column setup screen returns OK, onActivityResult
 * rebuilds the grid in place.
 */
package com.quaralia.suqian.view.main2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.v5.frame.Task_UploadErrLog;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.about.EAD_About_Activity;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.bizlogic.update.Task_CheckUpdate;
import com.quaralia.suqian.view.apply.SQ_ApplyList_Activity;
import com.quaralia.suqian.view.main.SQ_Home_Activity;
import com.quaralia.suqian.view.main2.adapter.ZSZW_FXZW_Main_Adapter;
import com.quaralia.suqian.view.policiesregulations.ZSZW_InfoList_Activity;
import com.quaralia.suqian.view.setmain.ZSZW_SetMain_Activity;
import com.quaralia.suqian.view.setting.ZSZW_FXZW_FeedBack_Activity;
import com.quaralia.suqian.view.shixiang.SQ_ShiXiang_Activity;
import com.quaralia.suqian.view.sndh.FXZW_SNDH_Search_Activity;
import com.quaralia.fenxian.view.ckdh.ZSZW_FXZW_CKDH_Lc_Activity;
import com.quaralia.suqian.view.zixuntousu.SQ_Main_ZXTS_Activity;
import com.quaralia.suqian.widget.dialog.QuickActionDialog;
import com.quaralia.suqian.widget.main.MainPageModel;

import java.util.ArrayList;
import java.util.List;

public class ZSZW_FXZW_Main_Activity extends EpointPhoneActivity5 implements OnItemClickListener
{
	private GridView gv;
	/**
	 * This object is handed to the adapter and later cleared and refilled in place rather than
	 * replaced, followed by notifyDataSetChanged.
	 */
	private List<MainPageModel> list = new ArrayList<MainPageModel>();
	private ZSZW_FXZW_Main_Adapter adapter;
	/**
	 * Request code for ZSZW_SetMain_Activity, matched in onActivityResult.
	 */
	public static final int RequsetCode_SetMain = 1001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.zwdt_fxzw_main_activity);
		setTopbarTitle(getString(R.string.main_title));
		getIvTopBarBack().setImageResource(R.drawable.img_fxzw_main_per);
		getIvTopBarRight().setVisibility(View.VISIBLE);
		getIvTopBarRight().setImageResource(R.drawable.img_fxzw_main_menu);
		getIvTopBarRight().setOnClickListener(this);
		
		// Entries are separated by ';' and each one splits on '-' into a name and an integer image
		// id. For example, "A-12;B-34" gives names [A, B] and ids [12, 34]. An entry with no '-'
		// throws ArrayIndexOutOfBoundsException, and a non-numeric id throws
		// NumberFormatException.
		String[] itemstrs = DBFrameUtil.getConfigValue(SQConfigKey.mainstr).split(";");
		int[] itemImageIds = new int[itemstrs.length];
		String[] itemNames = new String[itemstrs.length];
		for (int i = 0; i < itemstrs.length; i++)
		{
			String[] temp = itemstrs[i].split("-");
			itemImageIds[i] = Integer.valueOf(temp[1]);
			itemNames[i] = temp[0];
		}
		initItem(itemNames, itemImageIds);
		// Fills icons and titles before the right-hand button can be tapped, because the menu
		// reads them.
		initMenu();
		gv = (GridView) findViewById(R.id.gv);
		adapter = new ZSZW_FXZW_Main_Adapter(list, this);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		// The distinct task IDs let refreshMain tell results apart.
		new Task_UploadErrLog(this, getTaskParams(), 5555, false);
		new Task_CheckUpdate(this, getTaskParams(), 5556, false);
	}
	
	@Override
	public void refreshMain(int TaskID, Object ret)
	{
		// Only the manual check (5557) shows the latest-version toast when its result is "", so
		// the startup check stays silent. Every ID, including 5557, is then passed on to super.
		if ((TaskID == 5557) && ret.equals(""))
		{
			Toast.makeText(this, "已经是最新版本！", Toast.LENGTH_LONG).show();
		}
		super.refreshMain(TaskID, ret);
	}
	
	/** 弹出窗口中四个按钮的图片ID和标题 **/
	private int[] icons;
	private String[] titles;
	
	private void initMenu()
	{
		icons = new int[] { R.drawable.img_fxzw_main_lmsz, R.drawable.img_fxzw_main_wtfk, R.drawable.img_fxzw_main_about, R.drawable.img_fxzw_main_updata };
		titles = new String[] { "栏目定制", "问题反馈", "关于我们", "软件更新" };
	}
	
	/**
	 * 初始化 item 图片名称
	 */
	private void initItem(String[] itemNames, int[] itemImages)
	{
		// Item i takes the name and image id at the same index; both arrays are sized from the
		// same itemstrs, so their lengths match.
		for (int i = 0; i < itemNames.length; i++)
		{
			MainPageModel bean = new MainPageModel();
			bean.setName(itemNames[i]);
			bean.setId(itemImages[i]);
			list.add(bean);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == getIvTopBarBack())
		{
			// Treats a stored login value ending in "1" as logged in. Confirming clears isLogin,
			// loginid and pw_un, while cancelling leaves them unchanged.
			if (DBFrameUtil.getConfigValue("isLogin").endsWith("1"))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("确定注销当前账号吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						DBFrameUtil.setConfigValue("isLogin", "0");
						DBFrameUtil.setConfigValue("loginid", "");
						DBFrameUtil.setConfigValue("pw_un", "");
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
			else
			{
				// Passes null target and title, so login has no follow-up screen, unlike the
				// "我的办件" branch, which passes both.
				SQ_Home_Activity.gotoLoginView(this, null, null);
			}
		}
		else if (v == getIvTopBarRight())
		{
			new QuickActionDialog(ZSZW_FXZW_Main_Activity.this, v, icons, titles, new QuickActionDialog.OnItemClickListener()
			{
				
				@Override
				public void onClick(int position)
				{
					// Positions follow the titles order. Position 0 opens setup for a result so
					// the grid can be rebuilt, 1 opens feedback, 2 opens about, and 3 starts an
					// update check whose ID 5557 enables the toast in refreshMain.
					if (position == 0)
					{
						Intent intent = new Intent(ZSZW_FXZW_Main_Activity.this, ZSZW_SetMain_Activity.class);
						ZSZW_FXZW_Main_Activity.this.startActivityForResult(intent, RequsetCode_SetMain);
					}
					else if (position == 1)
					{
						ZSZW_FXZW_Main_Activity.this.startActivity(new Intent(ZSZW_FXZW_Main_Activity.this, ZSZW_FXZW_FeedBack_Activity.class));
					}
					else if (position == 2)
					{
						ZSZW_FXZW_Main_Activity.this.startActivity(new Intent(ZSZW_FXZW_Main_Activity.this, EAD_About_Activity.class));
					}
					else if (position == 3)
					{
						new Task_CheckUpdate(ZSZW_FXZW_Main_Activity.this, getTaskParams(), 5557, false);
					}
					
				}
			});
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Dispatch is keyed on the label shown in the cell, not on its position, so a reordered
		// grid still routes correctly. Any label not matched below does nothing.
		TextView tv = (TextView) view.findViewById(R.id.hmzw_title);
		String text = tv.getText().toString();
		Intent intent = new Intent();
		if (text.equals("个人办事"))
		{
			// All three business entries open SQ_ShiXiang_Activity; they differ only in the
			// TAB2TITLE value stored first.
			DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, text);
			intent.setClass(this, SQ_ShiXiang_Activity.class);
			this.startActivity(intent);
		}
		else if (text.equals("企业办事"))
		{
			DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, text);
			intent.setClass(this, SQ_ShiXiang_Activity.class);
			this.startActivity(intent);
		}
		else if (text.equals("部门服务"))
		{
			DBFrameUtil.setConfigValue(SQConfigKey.TAB2TITLE, text);
			intent.setClass(this, SQ_ShiXiang_Activity.class);
			this.startActivity(intent);
		}
		else if (text.equals("我的办件"))
		{
			// Needs an exact "1". When logged out, the target class name and title go to
			// gotoLoginView.
			if (DBFrameUtil.getConfigValue("isLogin").equals("1"))
			{
				intent.setClass(this, SQ_ApplyList_Activity.class);
				intent.putExtra("viewtitle", text);
				this.startActivity(intent);
			}
			else
			{
				SQ_Home_Activity.gotoLoginView(this, SQ_ApplyList_Activity.class.getName(), text);
			}
		}
		else if (text.equals("窗口电话"))
		{
			intent.setClass(this, ZSZW_FXZW_CKDH_Lc_Activity.class);
			intent.putExtra("viewtitle", text);
			this.startActivity(intent);
		}
		else if (text.equals("政策法规"))
		{
			intent.setClass(this, ZSZW_InfoList_Activity.class);
			// The two ZSZW_InfoList_Activity entries differ only in the CateNum and title they
			// pass.
			intent.putExtra("CateNum", "003001");
			intent.putExtra("viewtitle", text);
			this.startActivity(intent);
		}
		else if (text.equals("中心简介"))
		{
			intent.setClass(this, ZSZW_InfoList_Activity.class);
			intent.putExtra("CateNum", "001");
			intent.putExtra("viewtitle", text);
			this.startActivity(intent);
		}
		else if (text.equals("咨询投诉"))
		{
			intent.setClass(this, SQ_Main_ZXTS_Activity.class);
			intent.putExtra("viewtitle", text);
			this.startActivity(intent);
		}
		else if (text.equals("室内导航"))
		{
			intent.setClass(this, FXZW_SNDH_Search_Activity.class);
			intent.putExtra("viewtitle", text);
			this.startActivity(intent);
		}
	}
	
	/**
	 * 页面跳转后，重新加载主页面栏目
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			case RequsetCode_SetMain:
				// resultCode是设置成功后的返回的状态，RequsetCode_SetMain 代表从设置页面跳转过来的
				if (resultCode == Activity.RESULT_OK)
				{
					// 重新加载主页面栏目,主页面刷新
					String[] itemstrs = DBFrameUtil.getConfigValue(SQConfigKey.mainstr).split(";");
					int[] itemImageIds = new int[itemstrs.length];
					String[] itemNames = new String[itemstrs.length];
					for (int i = 0; i < itemstrs.length; i++)
					{
						String[] temp = itemstrs[i].split("-");
						itemImageIds[i] = Integer.valueOf(temp[1]);
						itemNames[i] = temp[0];
					}
					// Clearing first keeps the rebuilt items from being appended after the old
					// ones. The parsing repeats the onCreate rules, so the same malformed entries
					// throw here.
					list.clear();
					initItem(itemNames, itemImageIds);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
		// super is called for every request code, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
