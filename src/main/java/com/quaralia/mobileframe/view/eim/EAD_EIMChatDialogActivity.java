/*
 * Shows a chat dialog with one user, whose id arrives in the launching intent's "userguid" extra.
 * On creation it records a history point for that user with EIMDBUtils, using the current time
 * formatted as yyyyMMddHHmmss, and then attaches the list adapter. The send button packs the typed
 * text and the user id into the shared task parameters and starts Task_EIM_MessageSend. Every list
 * row loads that same user's head image.
 */
package com.quaralia.mobileframe.view.eim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

import java.util.Date;
import java.util.HashMap;

public class EAD_EIMChatDialogActivity extends EpointPhoneActivity5 {

	ListView lv;
	Button btSend;
	EditText etMsg;
	String userguid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_eimchatdialogactivity);
		lv = (ListView) findViewById(R.id.lv);
		btSend = (Button) findViewById(R.id.btSend);
		btSend.setOnClickListener(this);
		etMsg = (EditText) findViewById(R.id.etMsgContent);
		// getStringExtra yields null when the extra is absent, and this value is passed unchanged
		// to setEIMHistroy, loadHead and the send parameters.
		userguid = getIntent().getStringExtra("userguid");

		/**
		 * 设置这段时间内的会话记录
		 */
		EIMDBUtils.setEIMHistroy(userguid,
				DateUtil.convertDate(new Date(), "yyyyMMddHHmmss"));

		lv.setAdapter(new LstAdapter());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The base class handles its own views first, so only the send button, matched by
		// identity, is handled here.
		if (v == btSend) {
			HashMap<String, Object> params = getTaskParams();
			// getText returns the EditText's Editable itself, not a String copy, so the task
			// receives that object.
			params.put("msg", etMsg.getText());
			params.put("userguid", userguid);
			// The task is constructed and not stored; nothing here keeps a reference to it or
			// waits on it.
			new Task_EIM_MessageSend(this, params, 2);
		}
	}

	class LstAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 100;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater mInflater = LayoutInflater
					.from(EAD_EIMChatDialogActivity.this.getContext());
			ViewHolder holder = null;
			// A fresh row is inflated only when there is no recycled view; a recycled view already
			// carries its holder as its tag.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.ead_eimchatdialogactivity_adapter, null);
				holder.ivReceiveHead = (ImageView) convertView
						.findViewById(R.id.ivSHead);
				holder.tvReceiveMsg = (TextView) convertView
						.findViewById(R.id.tvSMsg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This runs for new and recycled rows alike, so every row shows the head image of the
			// same userguid.
			EAD_EIMChatActivity.loadHead(userguid, holder.ivReceiveHead);
			return convertView;
		}

		public class ViewHolder {
			public TextView tvReceiveMsg;
			public ImageView ivReceiveHead;
		}
	}

}
