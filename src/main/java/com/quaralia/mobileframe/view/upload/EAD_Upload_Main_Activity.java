/*
 * Builds an attachment picker that collects files into SelectedFiles and returns them as the
 * "Files" extra when the top-bar "完成" is tapped. One ListView and adapter serve two modes chosen
 * by Flag: mode 1 fills mData with source entries (file browser, camera), and mode 2 copies
 * SelectedFiles into mData. Picking a source starts another activity with a request code, and
 * onActivityResult merges what comes back into SelectedFiles. Camera and recorder output paths are
 * built before the launch and kept in CurrentPhotoName and CurrentRecordName until the result
 * arrives. Mode 2 items open a remove/open menu.
 */
package com.quaralia.mobileframe.view.upload;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.AlertUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.date.DateUtil;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.androidmobile.v5.application.ApplicationUtils;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.mobileframe.view.attach.EAD_AttachBox_Activity;
import com.quaralia.mobileframe.view.filesystem.EAD_FileChoose_Activity;
import com.quaralia.suqian.view.apply.ImageLoader;
import com.quaralia.suqian.view.apply.SQ_ViewPhoto_Activity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述：附件上传Activity
 */
public class EAD_Upload_Main_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {

	Button btn_choosefile, btn_selectedfiles;
	String CurrentRecordName = "";
	String CurrentPhotoName = "";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	final int FILESYSTEM = 1;
	final int TAKEPHOTO = 2;
	final int DOWDNLOADFILE = 3;
	final int RECORD = 4;
	/**
	 * Cap on the selection, checked before a source opens, after file-browser results and before
	 * returning.
	 */
	static int maxFileSize = 10;
	/**
	 * 1 shows the source menu, 2 shows the selected files; the adapter and item clicks both branch
	 * on it.
	 */
	int Flag = 1;
	List<HashMap<String, Object>> SelectedFiles = new ArrayList<HashMap<String, Object>>();
	/**
	 * Backing list for the adapter; rebuilt by InitData or GetSelectedFiles whenever the mode
	 * changes.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	ListView lv;
	LVAdapter madapter = new LVAdapter();
	/**
	 * Passed to every thumbnail load in the adapter.
	 */
	Point mPoint = new Point(70, 70);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_upload_main_view);

		InitUI();
		InitData();
		// Files chosen earlier can be passed back in, so a reopened picker starts with them.
		@SuppressWarnings("unchecked")
		List<HashMap<String, Object>> temp = (List<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("SelectedFiles");
		if (temp != null) {
			for (HashMap<String, Object> map : temp) {
				SelectedFiles.add(map);
			}
		}

		// Overrides the title InitUI set moments before.
		getTvTopBarTitle().setText("上传附件");
		getTvTopBarRight().setText("完成");
		getTvTopBarRight().setVisibility(View.VISIBLE);
		getTvTopBarRight().setOnClickListener(this);

		RefreshButtons();

	}

	public void InitUI() {
		getTvTopBarTitle().setText("选择上传文件");
		btn_choosefile = (Button) findViewById(R.id.btn_choosefile);
		btn_selectedfiles = (Button) findViewById(R.id.btn_selectedfiles);
		btn_choosefile.setOnClickListener(this);
		btn_selectedfiles.setOnClickListener(this);

		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		lv.setAdapter(madapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getTvTopBarRight()) {
			// Equal to the cap is allowed; only more than 10 files blocks returning.
			if (SelectedFiles.size() > maxFileSize)
				ToastUtil.toastWorning(this, "不能选择超过10个文件");
			else {
				Intent mintent = new Intent();
				mintent.putExtra("Files", (Serializable) SelectedFiles);
				setResult(RESULT_OK, mintent);
				finish();
			}

		} else if (v == btn_choosefile) {
			// The buttons switch modes by refilling mData and reattaching the adapter.
			Flag = 1;
			InitData();
			madapter.notifyDataSetChanged();
			lv.setAdapter(madapter);
			RefreshButtons();
		} else if (v == btn_selectedfiles) {
			Flag = 2;
			GetSelectedFiles();
			madapter.notifyDataSetChanged();
			lv.setAdapter(madapter);
			RefreshButtons();
		}
	}

	/**
	 * Only two sources are listed, with "path" holding the tag that onItemClick matches.
	 */
	public void InitData() {
		mData.clear();
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("name", "本地文件");
		param.put("path", "filesystem");
		mData.add(param);

		param = new HashMap<String, Object>();
		param.put("name", "拍照");
		param.put("path", "takephoto");
		mData.add(param);

		madapter.notifyDataSetChanged();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILESYSTEM) {
			if (resultCode == RESULT_OK) {
				List<HashMap<String, Object>> tem = (List<HashMap<String, Object>>) data
						.getSerializableExtra("Files");
				// If the merge goes over the cap, the loop removes index "size" once per added
				// entry, which undoes the whole batch. With 8 selected and 4 new, the total is 12,
				// so index 8 is removed 4 times and the list is back to 8.
				int size = SelectedFiles.size();
				for (HashMap<String, Object> par : tem) {
					// contains uses HashMap equality, so an entry with the same name, path and
					// length is not added twice.
					if (!SelectedFiles.contains(par)) {
						SelectedFiles.add(par);
					}
				}
				if (SelectedFiles.size() > maxFileSize) {
					ToastUtil.toastWorning(this, "操作失败，已选不能超过10个");
					int currentSize = SelectedFiles.size();
					for (int i = size; i < currentSize; i++)
						SelectedFiles.remove(size);
				}
			}
		} else if (requestCode == DOWDNLOADFILE) {
			if (resultCode == RESULT_OK) {
				List<HashMap<String, Object>> tem = (List<HashMap<String, Object>>) data
						.getSerializableExtra("Files");
				// This branch skips the cap check that the file-browser branch makes.
				for (HashMap<String, Object> par : tem) {
					if (!SelectedFiles.contains(par))
						SelectedFiles.add(par);
				}
			}
		} else if (requestCode == TAKEPHOTO) {
			if (resultCode == RESULT_OK) {
				// The camera wrote to the path set in callSystemCamera. The display name is the
				// text after the last "/", so "a/b/x.jpg" gives "x.jpg". The field is then cleared
				// for the next capture.
				if (!CurrentPhotoName.equals("")) {
					HashMap<String, Object> par = new HashMap<String, Object>();
					String filename = CurrentPhotoName.substring(
							CurrentPhotoName.lastIndexOf("/") + 1,
							CurrentPhotoName.length());
					par.put("name", filename);
					par.put("path", CurrentPhotoName);
					par.put("length", GetFileLength(CurrentPhotoName));
					SelectedFiles.add(par);
					CurrentPhotoName = "";
				} else
					CurrentPhotoName = "";
			}
		} else if (requestCode == RECORD) {
			if (resultCode == RESULT_OK) {
				Uri audioUri = data.getData();
				// The recorder's Uri is resolved to a file path through the MediaStore DATA
				// column, or through the Uri's own path when the query returns no cursor.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(audioUri, proj, null,
						null, null);
				String audio_path;
				File mfile;
				if (actualimagecursor == null) {
					audio_path = audioUri.getPath();
					mfile = new File(audio_path);
				} else {
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					actualimagecursor.moveToFirst();
					audio_path = actualimagecursor
							.getString(actual_image_column_index);
					mfile = new File(audio_path);
				}
				if (!mfile.exists()) {
					ToastUtil.toastShort(this, "系统录音出错,找不到录音文件!");
					return;
				}

				try {
					Log.i("audiopath", CurrentRecordName);
					// The recording is copied to the path prepared in StartSystemRecord; a failed
					// copy is only logged, and the entry is still added.
					IOHelp.copyFile(audio_path, CurrentRecordName);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (!CurrentRecordName.equals("")) {
					HashMap<String, Object> par = new HashMap<String, Object>();
					String filename = CurrentRecordName.substring(
							CurrentRecordName.lastIndexOf("/") + 1,
							CurrentRecordName.length());
					par.put("name", filename);
					par.put("path", CurrentRecordName);
					par.put("length", GetFileLength(CurrentRecordName));
					SelectedFiles.add(par);
					CurrentRecordName = "";
				} else
					CurrentRecordName = "";
			}
		}
	}

	public void RefreshButtons() {
		// In mode 1 the menu entries are rebuilt as well, so mData always matches the mode.
		if (Flag == 1) {
			btn_choosefile.setBackgroundColor(getResources().getColor(
					R.color.white));
			btn_selectedfiles.setBackgroundColor(getResources().getColor(
					R.color.grey));
			btn_selectedfiles.setTextColor(getResources().getColor(
					R.color.white));
			btn_choosefile.setTextColor(getResources()
					.getColor(R.color.black));
			InitData();
		} else {
			btn_choosefile.setBackgroundColor(getResources().getColor(
					R.color.grey));
			btn_selectedfiles.setBackgroundColor(getResources().getColor(
					R.color.white));
			btn_choosefile.setTextColor(getResources().getColor(R.color.white));
			btn_selectedfiles.setTextColor(getResources().getColor(
					R.color.black));
		}
	}

	/**
	 * mData gets a copy of the same entry objects in the same order, which lets onItemClick index
	 * SelectedFiles by list position.
	 */
	public void GetSelectedFiles() {
		mData.clear();
		for (HashMap<String, Object> parm : SelectedFiles)
			mData.add(parm);

		madapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mintent = new Intent();
		// In mode 1 "path" is a source tag; in mode 2 it is a real file path.
		String tagvalue = mData.get(position).get("path").toString();
		if (Flag == 1) {
			if (SelectedFiles.size() >= maxFileSize) {
				ToastUtil.toastWorning(this, "已选择10个文件，请先删除部分文件再进行操作");
			} else {
				if (tagvalue.equals("filesystem")) {
					mintent.setClass(this, EAD_FileChoose_Activity.class);
					startActivityForResult(mintent, FILESYSTEM);
				} else if (tagvalue.equals("downloaded")) {
					mintent.setClass(this, EAD_AttachBox_Activity.class);
					startActivityForResult(mintent, DOWDNLOADFILE);
				} else if (tagvalue.equals("takephoto")) {
					callSystemCamera();
				} else if (tagvalue.equals("record")) {
					StartSystemRecord();
				}
			}
		} else {
			// Safe to index SelectedFiles here because mode 2 rows mirror it one to one.
			OperateDialog(SelectedFiles.get(position));
		}
	}

	/**
	 * Menu index 0 removes the entry and refreshes the list, 1 opens it, and 2 only closes the
	 * menu.
	 */
	public void OperateDialog(final HashMap<String, Object> _path) {
		AlertUtil.showAlertMenu(this, "操作", new String[] { "移除", "打开", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							SelectedFiles.remove(_path);
							GetSelectedFiles();
							break;
						case 1:
							String filepath = _path.get("path").toString();
							// Names with .jpg, .jpeg or .png anywhere in the path open in the
							// photo viewer with the whole selection; other files go to
							// IOHelp.doOpenFile.
							if (filepath.lastIndexOf(".jpg") > -1
									|| filepath.lastIndexOf(".jpeg") > -1
									|| filepath.lastIndexOf(".png") > -1) {
								Intent mintent = new Intent(
										EAD_Upload_Main_Activity.this,
										SQ_ViewPhoto_Activity.class);
								mintent.putExtra("SelectedFiles",
										(Serializable) SelectedFiles);
								mintent.putExtra("path", filepath);
								startActivity(mintent);
							} else {
								IOHelp.doOpenFile(
										EAD_Upload_Main_Activity.this,
										filepath);
							}
							break;
						default:
							break;
						}
					}
				});
	}

	public void StartSystemRecord() {
		CurrentRecordName = "";
		String savepath = ApplicationUtils.getAttachStoragePath() + "/"
				+ "Record/";
		File save_path = new File(savepath);
		if (!save_path.exists())
			save_path.mkdirs();

		String formateDate1 = DateUtil.convertDate(new Date(),
				"yyyyMMddHH_mm_ss");

		// The name is built from the current time to the second, so two recordings within one
		// second get the same path.
		CurrentRecordName = savepath + formateDate1 + ".3gpp";

		Intent mintent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		mintent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(CurrentRecordName)));
		startActivityForResult(mintent, RECORD);
	}

	private void callSystemCamera() {
		CurrentPhotoName = "";
		String savepath = ApplicationUtils.getAttachStoragePath() + "/"
				+ "Photo/";
		File save_path = new File(savepath);
		if (!save_path.exists())
			save_path.mkdirs();

		String formateDate1 = DateUtil.convertDate(new Date(),
				"yyyyMMdd_HH_mm_ss");

		// The path is stored before the camera starts because the result intent is not read for a
		// location; onActivityResult uses this field.
		CurrentPhotoName = savepath + formateDate1 + ".jpg";

		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE"); // 照相的Action
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(CurrentPhotoName)));
		// 含义是将拍照所得到的图片存储在指定目录下
		startActivityForResult(intent, TAKEPHOTO);
	}

	public int GetFileType(String filename) {
		int imageid = R.drawable.ico_file_large;
		// Checks run in order and match the extension anywhere in the name, so "a.doc.pdf" gets
		// the Word icon. Unmatched names keep the generic file icon.
		if (filename.lastIndexOf(".doc") > -1)
			imageid = R.drawable.ico_word_large;
		else if (filename.lastIndexOf(".docx") > -1)
			imageid = R.drawable.ico_word_large;
		else if (filename.lastIndexOf(".xlsx") > -1)
			imageid = R.drawable.ico_excel_large;
		else if (filename.lastIndexOf(".xls") > -1)
			imageid = R.drawable.ico_excel_large;
		else if (filename.lastIndexOf(".ppt") > -1)
			imageid = R.drawable.ico_ppt_large;
		else if (filename.lastIndexOf(".rar") > -1)
			imageid = R.drawable.ico_rar_large;
		else if (filename.lastIndexOf(".zip") > -1)
			imageid = R.drawable.ico_zip_large;
		else if (filename.lastIndexOf(".jpg") > -1)
			imageid = R.drawable.ico_jpg_large;
		else if (filename.lastIndexOf(".jpeg") > -1)
			imageid = R.drawable.ico_jpg_large;
		else if (filename.lastIndexOf(".png") > -1)
			imageid = R.drawable.ico_png_large;
		else if (filename.lastIndexOf(".txt") > -1)
			imageid = R.drawable.ico_txt_large;
		else if (filename.lastIndexOf(".pdf") > -1)
			imageid = R.drawable.ico_pdf_large;

		return imageid;
	}

	public String GetFileLength(String filepath) {
		String filelength = "";
		File file = new File(filepath);
		if (file.exists()) {
			long filelen = file.length();
			filelength = FormetFileSize(filelen);
		}
		return filelength;
	}

	/**
	 * Divides by the largest unit the size reaches. With pattern "#.00", 1536 becomes 1.5, shown
	 * as "1.50K", 500 becomes "500.00B", and 0 becomes ".00B".
	 */
	public String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	class ViewHolder {
		TextView tvTitle;
		ImageView ivRight, ivIcon;
		TextView tvLength;
	}

	/**
	 * Renders mData rows; getItem returns the position rather than the entry.
	 */
	class LVAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			LayoutInflater mInflater = LayoutInflater
					.from(EAD_Upload_Main_Activity.this);
			// Each row inflates once, and its views are cached in a ViewHolder kept as the row's
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.catelayout, null);
				holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvInfo);
				holder.ivRight = (ImageView) convertView
						.findViewById(R.id.ivIcon);
				holder.ivIcon = (ImageView) convertView
						.findViewById(R.id.ivFileType);
				holder.tvLength = (TextView) convertView
						.findViewById(R.id.tvFileLength);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (Flag == 1) {
				holder.ivRight.setVisibility(View.VISIBLE);
				holder.ivIcon.setVisibility(View.GONE);
				holder.tvLength.setVisibility(View.GONE);
			} else {
				holder.ivRight.setVisibility(View.GONE);
				holder.ivIcon.setVisibility(View.VISIBLE);
				if (mData.get(position).get("name").toString()
						.lastIndexOf(".jpg") > -1
						|| mData.get(position).get("name").toString()
								.lastIndexOf(".jpeg") > -1
						|| mData.get(position).get("name").toString()
								.lastIndexOf(".png") > -1) {
					// The path is stored as the icon's tag so the async callback can find the
					// matching view with findViewWithTag. If the row has been reused for another
					// file, the lookup fails and the stale bitmap is dropped.
					holder.ivIcon
							.setTag(mData.get(position).get("path").toString());
					Bitmap bitmap = ImageLoader.getInstance().loadImage(
							mData.get(position).get("path").toString(), mPoint,
							new ImageLoader.ImageCallBack() {
								@Override
								public void onImageLoader(Bitmap bitmap,
										String path) {
									ImageView mImageView = (ImageView) lv
											.findViewWithTag(path);
									if (bitmap != null && mImageView != null) {
										mImageView.setImageBitmap(bitmap);
									}
								}
							});
					// Until the thumbnail is ready, the image-type icon from GetFileType is shown.
					if (bitmap != null)
						holder.ivIcon.setImageBitmap(bitmap);
					else
						holder.ivIcon.setImageResource(GetFileType(mData.get(
								position).get("name").toString()));
				} else
					holder.ivIcon.setImageResource(GetFileType(mData.get(
							position).get("name").toString()));
				holder.tvLength.setVisibility(View.VISIBLE);
				// "length" is the formatted size from GetFileLength, which is empty if the file
				// was missing when added.
				holder.tvLength.setText(mData.get(position).get("length")
						.toString());
			}
			holder.tvTitle.setText(mData.get(position).get("name").toString());
			return convertView;
		}
	}

}
