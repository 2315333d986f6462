/*
 * Lets the user browse external storage, starting at its root, and pick files to return to the
 * caller. GetData rebuilds mData for one directory: a back row comes first, then one map per entry
 * with the keys type, path, name and img, and file rows also get length. Opening a folder pushes
 * its path onto TrackStrings, and the back row pops that stack. Selection lives in SelectedList,
 * which the row click, the row checkbox, the select-all button and the selected-items menu all
 * edit. The top-bar right button returns SelectedList as the "Files" extra with RESULT_OK, unless
 * more than 10 files are selected.
 */
package com.quaralia.mobileframe.view.filesystem;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.core.control.AlertUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.androidmobile.core.io.FileSorter;
import com.quaralia.androidmobile.core.io.IOHelp;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.view.apply.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EAD_FileChoose_Activity extends EpointPhoneActivity5 implements
		AdapterView.OnItemClickListener {

	/**
	 * 1 means the next press selects every file in the current listing and sets the button text to
	 * "全否"; 2 means the next press clears the whole selection.
	 */
	int ALLSELECTEEDFLAG = 1;
	// 按钮
	Button btn_allselect, btn_selected;
	// 列表（含标题）
	ListView lv;
	// 变量
	final int FILE_TYPE_DIR = 1;
	/**
	 * These codes are stored under the "type" key of each row map and compared in onItemClick,
	 * onClick and getView.
	 */
	final int FILE_TYPE_File = 2;
	final int FILE_TYPE_BACK = 3;
	/**
	 * Row maps for the directory on screen, indexed by adapter position; index 0 is always the
	 * back row.
	 */
	List<HashMap<String, Object>> mData = new ArrayList<HashMap<String, Object>>();
	/**
	 * HashMap.contains and remove compare maps by content, not by identity. Because GetData clears
	 * only mData, a selection made in one folder persists while browsing elsewhere, and a rebuilt
	 * identical map for the same file still matches it.
	 */
	List<HashMap<String, Object>> SelectedList = new ArrayList<HashMap<String, Object>>();
	LVAdapter madapter = new LVAdapter();
	String CurrentPath = "";

	/**
	 * Stack of visited directory paths: the root is at the bottom and the last element is the
	 * directory currently shown.
	 */
	List<String> TrackStrings = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.ead_filechoose_view);
		// 变量初始化
		lv = (ListView) findViewById(R.id.lv);
		lv.setOnItemClickListener(this);

		CurrentPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// 初始化数据
		TrackStrings.clear();
		// Seeding the stack with the root is what lets BackLogic finish the screen when the size
		// is 1.
		TrackStrings.add(CurrentPath);
		GetData(CurrentPath);

		lv.setAdapter(madapter);

		btn_allselect = (Button) findViewById(R.id.btn_allselecte);
		btn_allselect.setOnClickListener(this);

		btn_selected = (Button) findViewById(R.id.btn_selected);
		btn_selected.setOnClickListener(this);

		getTvTopBarTitle().setText("本地文件");
		getTvTopBarRight().setText("确定");
		getTvTopBarRight().setVisibility(View.VISIBLE);
		getTvTopBarRight().setOnClickListener(this);

	}

	/**
	 * Entries keep whatever order FileSorter.sortByName returns, and notifyDataSetChanged
	 * refreshes the list after the rebuild.
	 */
	public void GetData(String _path) {
		mData.clear();
		List<File> files = FileSorter.sortByName(_path);
		// 加入返回按钮
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", FILE_TYPE_BACK);
			// The empty path is never used for loading, but onItemClick calls toString on it, so
			// the key must not be null.
			map.put("path", "");
			map.put("name", "返回");
			map.put("img", R.drawable.ico_back_large);
			mData.add(map);
		}
		for (File currentFile : files) {
			if (currentFile.isDirectory()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("type", FILE_TYPE_DIR);
				map.put("path", currentFile.getAbsolutePath());
				map.put("name", currentFile.getName());
				map.put("img", R.drawable.ico_folder_large);
				mData.add(map);
			} else {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("type", FILE_TYPE_File);
				map.put("path", currentFile.getAbsolutePath());
				map.put("name", currentFile.getName());
				map.put("img", GetFileType(currentFile.getName()));
				// Only file rows have "length"; getView reads it only when the type is
				// FILE_TYPE_File.
				map.put("length", GetFileLength(currentFile.getAbsolutePath()));
				mData.add(map);
			}
		}
		madapter.notifyDataSetChanged();
	}

	/**
	 * Returns an empty string when the path no longer exists.
	 */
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
	 * The thresholds are 1024, 1024² and 1024³. For example, 500 gives "500.00B" and 1536 gives
	 * 1536/1024 = 1.5, "1.50K". The "#.00" pattern drops the leading zero, so 0 bytes gives
	 * ".00B".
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == getTvTopBarRight()) {
			// Exactly 10 files are accepted; 11 or more only shows the warning, and the screen
			// stays open.
			if (SelectedList.size() > 10) {
				ToastUtil.toastWorning(this, "不能选择超过10个文件");
			} else {
				Intent mintent = new Intent();
				mintent.putExtra("Files", (Serializable) SelectedList);
				setResult(Activity.RESULT_OK, mintent);
				finish();
			}
		} else if (v == btn_allselect) {
			if (ALLSELECTEEDFLAG == 1) {
				ALLSELECTEEDFLAG = 2;
				btn_allselect.setText("全否");

				// 全选
				for (HashMap<String, Object> map : mData) {
					int filetype = (Integer) map.get("type");
					if (filetype == FILE_TYPE_File) {
						if (!SelectedList.contains(map)) {
							SelectedList.add(map);
						}
					}
				}

			} else {
				ALLSELECTEEDFLAG = 1;
				btn_allselect.setText("全选");
				// 全删
				SelectedList.clear();
			}
			madapter.notifyDataSetChanged();
			Log.i("selectednumber", SelectedList.size() + "");
		} else if (v == btn_selected) {

			if (SelectedList.size() != 0) {
				// 数组加载信息
				String[] items = new String[SelectedList.size()];
				// Menu items follow SelectedList order, so the "which" index in the callback maps
				// straight back to the same map.
				for (int i = 0; i < SelectedList.size(); i++) {
					items[i] = SelectedList.get(i).get("name").toString();
				}
				AlertUtil.showAlertMenu(EAD_FileChoose_Activity.this, "已选列表",
						items, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								OperateDialog(SelectedList.get(which));
							}
						});

			} else {
				ToastUtil.toastShort(this, "未选则文件！");
			}

		}
	}

	// 列表操作对话框
	public void OperateDialog(final HashMap<String, Object> _path) {
		// Choosing 0 removes the map and refreshes the checkboxes, 1 opens the file at its path,
		// and 2 ("取消") matches no case and does nothing.
		AlertUtil.showAlertMenu(EAD_FileChoose_Activity.this, "操作", new String[] {
				"移除", "打开", "取消" }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 主要操作
				switch (which) {
				case 0:
					// 移除
					SelectedList.remove(_path);
					madapter.notifyDataSetChanged();
					break;
				case 1:// 打开
					String filepath = _path.get("path").toString();
					IOHelp.doOpenFile(EAD_FileChoose_Activity.this, filepath);
					break;
				}
			}
		});
	}

	//点击首页列表item事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mData directly, because the adapter's count is mData.size().
		HashMap<String, Object> map = mData.get(position);
		int FileType = (Integer) map.get("type");
		String path = map.get("path").toString();
		if (FileType == FILE_TYPE_DIR) {
			CurrentPath = path;
			TrackStrings.add(path);
			GetData(CurrentPath);
		} else if (FileType == FILE_TYPE_File) {
			// A toggle: a second tap on the same file deselects it, and notifyDataSetChanged then
			// updates its checkbox.
			if (SelectedList.contains(map)) {
				SelectedList.remove(map);
			} else {
				SelectedList.add(map);
			}
			madapter.notifyDataSetChanged();
		} else if (FileType == FILE_TYPE_BACK) {
			// 返回逻辑
			BackLogic();
		}
	}

	/**
	 * Pops one level. For example, with [/sdcard, /sdcard/A, /sdcard/A/B] the current path becomes
	 * /sdcard/A and the last entry is removed. At size 1 the screen finishes, and no branch runs
	 * for size 0.
	 */
	public void BackLogic() {
		int backsize = TrackStrings.size();
		if (backsize == 1) {
			// 主界面返回逻辑
			this.finish();
		} else if (backsize >= 2) {
			// 其他界面返回逻辑
			CurrentPath = TrackStrings.get(backsize - 2);
			TrackStrings.remove(backsize - 1);
			GetData(CurrentPath);
		}
	}

	class LVAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.i("DataSize", mData.size() + "");
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row map, so row data is read from mData rather than
			// through getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			LayoutInflater mlayout = LayoutInflater.from(EAD_FileChoose_Activity.this);
			ViewHolder holder = null;
			// View-holder pattern: child lookups happen only when a row is first inflated, and
			// later the holder is read back from the tag.
			if (contentView == null) {
				holder = new ViewHolder();
				contentView = mlayout.inflate(R.layout.ead_filechoose_item_view,
						null);
				holder.tvTitle = (TextView) contentView
						.findViewById(R.id.tv_title);
				holder.cbSelect = (CheckBox) contentView
						.findViewById(R.id.cb_select);
				holder.ivIcon = (ImageView) contentView
						.findViewById(R.id.iv_icon);
				holder.tvLength = (TextView) contentView
						.findViewById(R.id.tv_length);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			final HashMap<String, Object> map = mData.get(position);
			String FileName = map.get("name").toString();
			int type = (Integer) map.get("type");
			// 复用的视图可能带有上一项图片的标签和点击，先清除
			holder.ivIcon.setTag(null);
			holder.ivIcon.setOnClickListener(null);
			holder.ivIcon.setClickable(false);
			// Only file rows show the checkbox and the size.
			if (type == FILE_TYPE_File) {
				holder.cbSelect.setVisibility(View.VISIBLE);
				holder.tvLength.setVisibility(View.VISIBLE);
				holder.tvLength.setText(map.get("length").toString());
				// lastIndexOf > -1 is a substring test, so a name such as "a.jpg.txt" also takes
				// the thumbnail branch.
				if (FileName.lastIndexOf(".jpg") > -1
						|| FileName.lastIndexOf(".jpeg") > -1
						|| FileName.lastIndexOf(".png") > -1) {
					holder.ivIcon.setTag(mData.get(position).get("path")
							.toString());
					// The requested size is mPoint, 70 by 70. A non-null return is shown at once;
					// otherwise the type icon is shown and the callback later updates only a view
					// still tagged with this path.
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
					if (bitmap != null) {
						holder.ivIcon.setImageBitmap(bitmap);
					} else {
						// 默认图片
						int imageres = (Integer) map.get("img");
						holder.ivIcon.setImageResource(imageres);
					}

					// Tapping the thumbnail opens the file whose path is in the view's tag, rather
					// than toggling selection.
					holder.ivIcon.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							IOHelp.doOpenFile(EAD_FileChoose_Activity.this, view
									.getTag().toString());
						}
					});
				} else {
					int imageres = (Integer) map.get("img");
					holder.ivIcon.setImageResource(imageres);
				}

			} else {
				// 不是文件就不显示其他图标,显示第一个图标
				holder.cbSelect.setVisibility(View.GONE);
				holder.tvLength.setVisibility(View.GONE);
				int imageres = (Integer) map.get("img");
				holder.ivIcon.setImageResource(imageres);
			}
			// 复用的视图可能带有上一项的监听，先解除再设置复选框状态
			holder.cbSelect.setOnCheckedChangeListener(null);
			// 添加复选框状态
			if (SelectedList.contains(map)) {
				holder.cbSelect.setChecked(true);
			} else {
				holder.cbSelect.setChecked(false);
			}
			// The checkbox edits SelectedList directly without calling notifyDataSetChanged, since
			// the box already shows its new state. The contains guard keeps a map from being added
			// twice.
			holder.cbSelect
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								if (!SelectedList.contains(map)) {
									SelectedList.add(map);
								}
							} else {
								SelectedList.remove(map);
							}
						}
					});
			holder.tvTitle.setText(FileName);
			return contentView;
		}
	}

	// 获取对应文件图标
	public int GetFileType(String filename) {
		int imageid = R.drawable.ico_file_large;
		if (filename.lastIndexOf(".doc") > -1) {
			imageid = R.drawable.ico_word_large;
		} else if (filename.lastIndexOf(".docx") > -1) {
			imageid = R.drawable.ico_word_large;
		} else if (filename.lastIndexOf(".xlsx") > -1) {
			imageid = R.drawable.ico_excel_large;
		} else if (filename.lastIndexOf(".xls") > -1) {
			imageid = R.drawable.ico_excel_large;
		} else if (filename.lastIndexOf(".ppt") > -1) {
			imageid = R.drawable.ico_ppt_large;
		} else if (filename.lastIndexOf(".rar") > -1) {
			imageid = R.drawable.ico_rar_large;
		} else if (filename.lastIndexOf(".zip") > -1) {
			imageid = R.drawable.ico_zip_large;
		} else if (filename.lastIndexOf(".jpg") > -1) {
			imageid = R.drawable.ico_jpg_large;
		} else if (filename.lastIndexOf(".jpeg") > -1) {
			imageid = R.drawable.ico_jpg_large;
		} else if (filename.lastIndexOf(".png") > -1) {
			imageid = R.drawable.ico_png_large;
		} else if (filename.lastIndexOf(".txt") > -1) {
			imageid = R.drawable.ico_txt_large;
		} else if (filename.lastIndexOf(".pdf") > -1) {
			imageid = R.drawable.ico_pdf_large;
		}
		return imageid;
	}

	/**
	 * Stored as the tag of each row view so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tvTitle;
		CheckBox cbSelect;
		ImageView ivIcon;
		TextView tvLength;
	}

	// 加载图片
	Point mPoint = new Point(70, 70);
}
