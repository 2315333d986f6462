/*
 * Settings screen for data sync, feedback, update check, cache notice, the about page,
 * notification settings and logout. Each row uses the activity as its click listener, and onClick
 * picks the action by comparing the tapped view to the stored fields. The info labels are
 * refreshed on every resume. Results of started tasks come back through refreshMain, keyed by task
 * id: a finished sync refreshes the labels, and an update check with an empty result shows an
 * "already latest" toast.
 */
package com.quaralia.suqian.view.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.phoneutil.PhoneHelp;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.androidmobile.v5.frame.Task_CheckUpdate;
import com.quaralia.androidmobile.v5.frame.Task_QuestionFeedback;
import com.quaralia.androidmobile.v5.syn.SynTask;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.about.EAD_About_Activity;
import com.quaralia.mobileframe.view.application.UIUtils;
import com.quaralia.mobileframe.view.setting.EAD_NotificationSetting_Activity;

import java.util.HashMap;

public class ZSZW_Setting_Activity extends EpointPhoneActivity5
{

	private Button				btQuitApp;									// 退出登陆
	private RelativeLayout		rlSjtbBlock;								// 数据同步
	private RelativeLayout		rlWtfkBlock;								// 问题反馈
	private RelativeLayout		rlRjgxBlock;								// 软件更新
	private RelativeLayout		rlHcqlBlock;								// 缓存清理
	private RelativeLayout		rlXxtzBlock;								// 消息通知
	private RelativeLayout		rlAbout;									// 关于...

	private TextView			tvNotificationInfo;						// 消息通知信息提示

	private TextView			tvSjtbInfo;								// 数据同步信息提示
	private TextView			tvRjsjInfo;								// 软件升级信息提示

	/**
	 * Task ids that refreshMain matches on. The update check uses the literal 5556 both when it
	 * starts and in refreshMain, so the two values must stay the same.
	 */
	private final static int	synTaskId					= 1;
	private final static int	QuestionFeedbackTask		= 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (ApplicationUtils.isPhone())
		{
			// The theme is applied before super.onCreate so that it affects the views built from
			// there on.
			setTheme(android.R.style.Theme_Holo_Light);
		}
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.zszw_setting_activity);
		setTopbarTitle("系统设置");

		btQuitApp = (Button) findViewById(R.id.btQuitApp);
		btQuitApp.setOnClickListener(this);

		tvSjtbInfo = (TextView) findViewById(R.id.tvSjtbInfo);
		tvRjsjInfo = (TextView) findViewById(R.id.tvRjsjInfo);
		rlSjtbBlock = (RelativeLayout) findViewById(R.id.rlSjtbBlock);
		rlSjtbBlock.setOnClickListener(this);
		rlWtfkBlock = (RelativeLayout) findViewById(R.id.rlWtfkBlock);
		rlWtfkBlock.setOnClickListener(this);
		rlRjgxBlock = (RelativeLayout) findViewById(R.id.rlRjgxBlock);
		rlRjgxBlock.setOnClickListener(this);
		rlHcqlBlock = (RelativeLayout) findViewById(R.id.rlHcqlBlock);
		rlHcqlBlock.setOnClickListener(this);
		rlAbout = (RelativeLayout) findViewById(R.id.rlAbout);
		rlAbout.setOnClickListener(this);

		tvNotificationInfo = (TextView) findViewById(R.id.tvNotificationInfo);
		rlXxtzBlock = (RelativeLayout) findViewById(R.id.rlXxtzBlock);
		rlXxtzBlock.setOnClickListener(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Refreshes on every resume, so that values changed on other screens, such as the
		// notification setting, show when the user returns.
		refreshInfoData();
	}

	// 刷新左右两侧信息提示部分
	private void refreshInfoData()
	{
		// 数据同步信息显示
		tvSjtbInfo.setText(DBFrameUtil.getConfigValue("dsTime"));

		// 软件升级信息显示
		tvRjsjInfo.setText(PhoneHelp.getVersionName(this));

		// 判断并显示消息通知信息
		String AndroidPushType = DBFrameUtil.getConfigValue("AndroidPushType");
		// The notification row is shown only when the push-type config contains "1" or "2". It
		// then reads "开启" when messageNotification is exactly "1" and "关闭" otherwise. For any
		// other push type, the row and its ivXXTS icon are hidden, and no later refresh shows them
		// again.
		if (AndroidPushType.contains("1") || AndroidPushType.contains("2"))
		{
			// 显示右侧消息通知信息
			String notificationEnable = DBFrameUtil.getConfigValue("messageNotification");
			tvNotificationInfo.setText((notificationEnable.equals("1") ? "开启" : "关闭"));
		} else
		{
			rlXxtzBlock.setVisibility(View.GONE);
			findViewById(R.id.ivXXTS).setVisibility(	View.GONE);
		}
	}

	public static void quitLogin(Context context)
	{
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);

		if (v == btQuitApp)
		{
			// Logout only sets the isLogin config value to "0" and closes this screen.
			DBFrameUtil.setConfigValue("isLogin", "0");
			finish();
		}
		else if (v == rlSjtbBlock)
		{
			new SynTask(this, getTaskParams(), synTaskId, true);
		}
		else if (v == rlWtfkBlock)
		{
			UIUtils.showInputDialog(this, "反馈", "提交", new UIUtils.IEpointInputDialog()
			{
				@Override
				public void submit(String text)
				{
					// The dialog text is compared to "" without trimming, so text made only of
					// spaces is sent as feedback.
					if (text.equals(""))
						ToastUtil.toastShort(ZSZW_Setting_Activity.this, "反馈内容不能为空!");
					else
					{
						HashMap<String, Object> params = getTaskParams();
						params.put("feedbackcontent", text);
						// The task id is QuestionFeedbackTask, which refreshMain does not handle,
						// so nothing on this screen reacts to the result.
						new Task_QuestionFeedback(ZSZW_Setting_Activity.this, params, QuestionFeedbackTask, false);
					}
				}
			});
		}
		else if (v == rlRjgxBlock)
		{
			new Task_CheckUpdate(this, getTaskParams(), 5556, false);
		}
		else if (v == rlHcqlBlock)
		{
			// 显示清理完成的TOST
			Toast.makeText(ZSZW_Setting_Activity.this, "清理完成！", Toast.LENGTH_SHORT).show();
		}
		else if (v == rlAbout)
		{
			Intent intent = new Intent(ZSZW_Setting_Activity.this, EAD_About_Activity.class);
			startActivity(intent);
		}
		else if (v == rlXxtzBlock)
			{
			Intent intent = new Intent(ZSZW_Setting_Activity.this, EAD_NotificationSetting_Activity.class);
			startActivity(intent);
		}
	}

	@Override
	public void refreshMain(int taskId, Object obj)
	{
		super.refreshMain(taskId, obj);

		if (taskId == synTaskId)
		{
			// 刷新右侧信息提示
			refreshInfoData();
		}
		else if (taskId == 5556 && obj.equals(""))
		{
			Toast.makeText(ZSZW_Setting_Activity.this, "已经是最新版本！",Toast.LENGTH_LONG).show();
		}
	}
}
