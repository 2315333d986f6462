/*
 * Shows one image for a lobby. onCreate reads the LobbyID extra and sends it as the lobbyname
 * parameter in a server task. refreshMain then takes the Url attribute from the returned XML text
 * and hands it to FinalBitmap for display in the ImageView. The displayer configured first sets
 * the bitmap on success and shows a warning toast if loading fails.
 */
package com.quaralia.suqian.view.sndh;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.sndh.Task_GetImageUrlByLobby;

import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class FXZW_SNDH_LouCenDetail_Activity extends EpointPhoneActivity5 {
	private ImageView iv;
	private static int TaskId_GetUrl = 1;
	private String lobbyname;
	private FinalBitmap fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.fxzw_sndh_loucendetail_activity);
		// The displayer is configured before getUrl runs, since the task result leads to
		// fb.display.
		fb = FinalBitmap.create(this);
		fb.configDisplayer(new Displayer() {
			@Override
			public void loadFailDisplay(View view, Bitmap failBitmap) {
				ToastUtil.toastWorning(FXZW_SNDH_LouCenDetail_Activity.this, "获取失败");

			}

			@Override
			public void loadCompletedisplay(View view, Bitmap bitmap, BitmapDisplayConfig config) {
				((ImageView) view).setImageBitmap(bitmap);
			}
		});
		lobbyname = getIntent().getStringExtra("LobbyID");
		iv = (ImageView) findViewById(R.id.ivlc);
		getUrl();
	}

	private void getUrl() {
		HashMap<String, Object> params = getTaskParams();
		params.put("lobbyname", lobbyname);
		new Task_GetImageUrlByLobby(this, params, TaskId_GetUrl, true);
	}

	@Override
	public void refreshMain(int taskId, Object taskData) {
		super.refreshMain(taskId, taskData);
		// A failed check skips display, so the image view keeps whatever the layout gives it.
		if (taskId == TaskId_GetUrl && checkTaskMsg(taskData)) {
			String url = StringHelp.getXMLAtt(getTaskData(taskData).toString(), "Url");
			fb.display(iv, url);
		}
	}

}
