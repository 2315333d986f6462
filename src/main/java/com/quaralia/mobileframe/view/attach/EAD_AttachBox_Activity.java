/*
 * Lists downloaded attachments and returns one to the caller. onCreate walks the attachment
 * storage directory in name order, keeps only plain files, and stores each as a map of name,
 * absolute path and readable size; an inline adapter shows the name and size. Tapping a row sends
 * that map back under "Files" with RESULT_OK and closes the screen.
 */
package com.quaralia.mobileframe.view.attach;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.io.FileSorter;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 已下载的附件：列出附件目录中的文件，点选一个以"Files"返回
 */
public class EAD_AttachBox_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {
	ListView lv;
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_attachmanager_activity);
		setTopbarTitle("已下载附件");
		for (File file : FileSorter.sortByName(ApplicationUtils.getAttachStoragePath())) {
			// Subdirectories are skipped, so a directory that is empty or holds only folders gives
			// an empty list.
			if (file.isFile()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", file.getName());
				map.put("path", file.getAbsolutePath());
				// The byte count is turned into a short readable string here and is not kept as a
				// number.
				map.put("length", Formatter.formatFileSize(this, file.length()));
				mData.add(map);
			}
		}
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		lv.setAdapter(new BaseAdapter() {
			public int getCount() {
				return mData.size();
			}

			public Object getItem(int position) {
				return mData.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(EAD_AttachBox_Activity.this)
							.inflate(R.layout.catelayout, null);
					// These are set only when a row is first inflated. Recycled rows keep the
					// hidden icon and file image, and only the two texts are refreshed for each
					// position.
					convertView.findViewById(R.id.ivIcon).setVisibility(View.GONE);
					((ImageView) convertView.findViewById(R.id.ivFileType))
							.setImageResource(R.drawable.ico_file_large);
				}
				((TextView) convertView.findViewById(R.id.tvInfo)).setText(mData
						.get(position).get("name").toString());
				((TextView) convertView.findViewById(R.id.tvFileLength)).setText(mData
						.get(position).get("length").toString());
				return convertView;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A list is returned even for one choice, so callers read a single shape under "Files".
		// ArrayList, HashMap and the String values are all Serializable.
		List<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>();
		files.add(mData.get(position));
		Intent intent = new Intent();
		intent.putExtra("Files", (Serializable) files);
		setResult(RESULT_OK, intent);
		finish();
	}
}
