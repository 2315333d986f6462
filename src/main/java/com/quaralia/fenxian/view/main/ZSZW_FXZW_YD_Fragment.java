/*
 * Lets the user choose a starting position and a destination, then opens a route-detail screen
 * with both. onActivityCreated inflates the layout, wires the click handlers and starts a
 * background task that may pre-fill the starting position. onActivityResult records the choices
 * made in two picker activities. onClick launches a picker for each field, or opens the route
 * screen. The strings myPosition and destination are the shared state, and an empty string means
 * the user has not chosen a value yet.
 */
package com.quaralia.fenxian.view.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.AlertUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.string.StringHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointSuperFragment;
import com.quaralia.mobileframe.view.application.EpointAndroidApplication;
import com.quaralia.suqian.bizlogic.sndh.Task_GetApIpByMacIP;
import com.quaralia.suqian.view.sndh.FXZW_SNDH_Destination_Activity;
import com.quaralia.suqian.view.sndh.FXZW_SNDH_LuXianDetail_Activity;
import com.quaralia.suqian.view.sndh.FXZW_SNDH_Main_Activity;

import java.util.HashMap;

public class ZSZW_FXZW_YD_Fragment extends EpointSuperFragment {
	/**
	 * Same id that getInfo passes to the task, so refreshMain can tell which result has arrived.
	 */
	private static int TaskId_GetInfo = 1;// 获取相关值信息
	/**
	 * Request codes let onActivityResult tell which of the two picker activities returned.
	 */
	private static int mypositionCode = 10;// 我的位置
	private static int destinationCode = 11;// 目的地
	private TextView tv_myPosition;
	private TextView tv_destination;
	private Button btn_search;
	private ImageView iv_dh;
	/**
	 * Search refuses to continue while either of these equals "".
	 */
	private String myPosition = "";
	private String destination = "";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EpointAndroidApplication.fragmentList.add(this);
		addSubContentView(R.layout.fxzw_sndh_search_activity);
		getLlTopBar().setVisibility(View.GONE);

		// Views are looked up on the host activity rather than on a fragment root view, so the
		// layout added just above must already be attached.
		iv_dh = (ImageView) getActivity().findViewById(R.id.iv_dh);
		iv_dh.setImageBitmap(getImageBitMap());
		iv_dh.setOnClickListener(this);

		tv_myPosition = (TextView) getActivity().findViewById(R.id.sndh_myposition);
		tv_myPosition.setOnClickListener(this);

		tv_destination = (TextView) getActivity().findViewById(R.id.sndh_destination);
		tv_destination.setOnClickListener(this);

		btn_search = (Button) getActivity().findViewById(R.id.sndh_search);
		btn_search.setOnClickListener(this);

		// Runs after tv_myPosition is assigned, because refreshMain writes into that view when the
		// task returns.
		getInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Compares object identity against the stored views, so only these four views trigger an
		// action.
		if (v == tv_myPosition) {
			startActivityForResult(new Intent(getActivity(), FXZW_SNDH_Main_Activity.class), mypositionCode);
		} else if (v == tv_destination) {
			startActivityForResult(new Intent(getActivity(), FXZW_SNDH_Destination_Activity.class), destinationCode);
		} else if (v == iv_dh) {
			Intent intent = new Intent(getActivity(), FXZW_SNDH_Main_Activity.class);
			// Opens the same activity as the position picker but adds a "detail" extra and expects
			// no result, so onActivityResult is never reached from here.
			intent.putExtra("detail", "detail");
			startActivity(intent);
		} else if (v == btn_search) {
			// The starting position is checked first, so only one warning shows even when both
			// fields are empty.
			if (myPosition.equals("")) {
				ToastUtil.toastWorning(getActivity(), "请选择我的位置");
			} else {
				if (destination.equals("")) {
					ToastUtil.toastWorning(getActivity(), "请选择目标位置");
				} else {
					Intent intent = new Intent(getActivity(), FXZW_SNDH_LuXianDetail_Activity.class);
					intent.putExtra("my", myPosition);
					intent.putExtra("de", destination);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void refreshMain(int taskId, Object obj) {
		super.refreshMain(taskId, obj);
		if (taskId == TaskId_GetInfo) {
			// 接口方法执行
			if (checkTaskMsg(obj)) {
				String bs = getTaskData(obj).toString();
				// The attribute GetLc="1" means the server supplied a position in Lc. Any other
				// value shows the Reminder text in a dialog and leaves myPosition unchanged.
				if (StringHelp.getXMLAtt(bs, "GetLc").equals("1")) {
					myPosition = StringHelp.getXMLAtt(bs, "Lc");
					tv_myPosition.setText(myPosition);
				} else {
					AlertUtil.showMesRemind(getActivity(), "提醒", StringHelp.getXMLAtt(bs, "Reminder"), "确定");
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK updates a field, so a cancelled picker keeps the previous choice.
		if (requestCode == mypositionCode && resultCode == Activity.RESULT_OK) {
			tv_myPosition.setText(data.getStringExtra("position") + " " + data.getStringExtra("detail"));
			// The label joins the two parts with a space, but the stored value does not. For
			// position "A" and detail "B", the screen shows "A B" and myPosition becomes "AB". For
			// the destination, only position is stored.
			myPosition = data.getStringExtra("position") + data.getStringExtra("detail");
		}
		if (requestCode == destinationCode && resultCode == Activity.RESULT_OK) {
			tv_destination.setText(data.getStringExtra("position") + " " + data.getStringExtra("detail"));
			destination = data.getStringExtra("position");
		}
	}

	/**
	 * Scales the drawable to the display width and keeps its aspect ratio. For a 400x300 bitmap on
	 * a 1080-wide display, newHeight = 1080*300/400 = 810, so both scale factors are 2.7. Integer
	 * division truncates newHeight before the factors are computed.
	 */
	public Bitmap getImageBitMap() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_fxzw_sndh_main);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = display.getWidth();
		int newHeight = display.getWidth() * height / width;
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newBitmap;
	}

	/**
	 * Sends only the base task parameters. The result comes back through refreshMain with
	 * TaskId_GetInfo.
	 */
	private void getInfo() {
		HashMap<String, Object> params = getTaskParams();
		new Task_GetApIpByMacIP(this, params, TaskId_GetInfo, true);
	}

}
