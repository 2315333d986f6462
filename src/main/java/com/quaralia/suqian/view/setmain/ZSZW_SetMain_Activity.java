/*
 * Lets the user choose which columns show on the main screen by ticking rows in a checkbox list,
 * one row per entry of SQConfigKey.itemNames, with rows pre-ticked when their name appears in the
 * stored SQConfigKey.mainstr value. The top-bar action saves the ticked rows to two config keys,
 * returns RESULT_OK and closes the screen. If nothing is ticked, it only shows a warning. The
 * select, deselect and show buttons tick every row, untick every row, or list the ticked rows in a
 * dialog. The activity and MyListAdapter share the same listItems list, so the activity calls
 * notifyDataSetChanged after each bulk change to redraw the rows.
 */
package com.quaralia.suqian.view.setmain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.androidmobile.bizlogic.dbservice.DBFrameUtil;
import com.quaralia.androidmobile.core.control.ToastUtil;
import com.quaralia.mobileframe.sqzszw.R;
import com.quaralia.mobileframe.view.EpointPhoneActivity5;
import com.quaralia.suqian.bizlogic.db.SQConfigKey;
import com.quaralia.suqian.view.main2.ZSZW_Main_Activity;

import java.util.ArrayList;
import java.util.List;

public class ZSZW_SetMain_Activity extends EpointPhoneActivity5
{

	Button select, deselect, show;
	ListView lv;
	MyListAdapter adapter;
	Context mContext;

	private List<Item> listItems;

	/**
	 * Scratch list of the indices of ticked rows. Each handler clears it before filling it, so
	 * earlier contents never carry over.
	 */
	List<Integer> selected = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addSubContentView(R.layout.zszw_setmain_activity);
		setTopbarTitle("栏目定制");

		getTvTopBarRight().setVisibility(View.VISIBLE);
		getTvTopBarRight().setText("确定");
		getTvTopBarRight().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The first pass only finds out whether any row is ticked. The list is cleared
				// again once that is known, and the saved strings are built in a second pass over
				// listItems.
				selected.clear();
				int k = listItems.size();

				for (int i = 0; i < k; i++)
				{
					if (listItems.get(i).checked)
					{
						selected.add(i);
					}
				}
				if (0 != selected.size())
				{
					selected.clear();
					String temp = "";
					String tempids = "";
					for (int i = 0; i < k; i++)
					{
						if (listItems.get(i).checked)
						{
							// The row index i is used straight into itemNames and itemImageIds,
							// because listItems was built in itemNames order. For example, with
							// rows 0 and 2 ticked, temp ends as "name0-img0;name2-img2;" and
							// tempids as "0;2;".
							temp = temp + SQConfigKey.itemNames[i] + "-" + SQConfigKey.itemImageIds[i] + ";";
							tempids = tempids + i + ";";
						}
					}
					DBFrameUtil.setConfigValue(SQConfigKey.mainstr, temp);
					DBFrameUtil.setConfigValue(SQConfigKey.selectmainid, tempids);

					Intent intent = new Intent(ZSZW_SetMain_Activity.this, ZSZW_Main_Activity.class);
					// The result Intent carries no extras. The caller learns only that the
					// selection was saved and must read the config keys itself.
					setResult(RESULT_OK, intent);

					finish();
				} else
				{
					ToastUtil.toastWorning(ZSZW_SetMain_Activity.this, "至少选择一个显示栏目!");
				}
			}
		});
		mContext = this;
		select = (Button) findViewById(R.id.select);
		deselect = (Button) findViewById(R.id.deselect);
		show = (Button) findViewById(R.id.show);

		lv = (ListView) findViewById(R.id.lv);
		// Builds one Item per itemNames entry in the same order, so a list position is also the
		// index into the SQConfigKey arrays. Every row starts unticked with an empty address.
		listItems = new ArrayList<Item>();
		for (int i = 0; i < SQConfigKey.itemNames.length; i++)
		{

			Item item = new Item();
			item.name = SQConfigKey.itemNames[i];
			item.address = "";
			item.checked = false;
			listItems.add(item);
		}

		adapter = new MyListAdapter(listItems);
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Toggles the tapped row's flag. notifyDataSetChanged then makes getView redraw
				// the checkbox from the flag.
				listItems.get(position).checked = !listItems.get(position).checked;
				adapter.notifyDataSetChanged();
			}
		});

		select.setOnClickListener(new Button.OnClickListener()
		{

			public void onClick(View arg0)
			{
				int k = listItems.size();

				for (int i = 0; i < k; i++)
				{
					listItems.get(i).checked = true;
				}
				adapter.notifyDataSetChanged();
			}
		});

		deselect.setOnClickListener(new Button.OnClickListener()
		{

			public void onClick(View arg0)
			{
				int k = listItems.size();

				for (int i = 0; i < k; i++)
				{
					listItems.get(i).checked = false;
				}
				adapter.notifyDataSetChanged();
			}
		});

		show.setOnClickListener(new Button.OnClickListener()
		{

			public void onClick(View v)
			{
				selected.clear();
				int k = listItems.size();
				for (int i = 0; i < k; i++)
				{
					if (listItems.get(i).checked)
					{
						selected.add(i);
					}
				}
				k = selected.size();
				if (0 != k)
				{
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < k; i++)
					{
						int j = selected.get(i);
						sb.append("ID=" + j + " Name =" + listItems.get(j).name + "\n");
					}

					android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(ZSZW_SetMain_Activity.this);
					builder2.setMessage(sb.toString());

					builder2.show();
				} else
				{
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ZSZW_SetMain_Activity.this);
					builder.setMessage("没有选中任何记录");
					builder.show();
				}
			}
		});

		// Restores earlier choices. The stored string has the form "name-imageId;name-imageId;".
		// Each entry is split on ";" and then on "-", and a row is ticked only when the text
		// before the first "-" equals its name exactly.
		String selectids = DBFrameUtil.getConfigValue(SQConfigKey.mainstr);
		Log.i("andli", selectids);
		String[] selectidsArray = selectids.split(";");
		for (int i = 0; i < listItems.size(); i++)
		{
			for (int j = 0; j < selectidsArray.length; j++)
			{
				if (selectidsArray[j].split("-")[0].equals(listItems.get(i).name))
				{
					listItems.get(i).checked = true;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	class MyListAdapter extends BaseAdapter
	{
		public List<Item> items;
		LayoutInflater inflater;

		/**
		 * 分配 inflater
		 * 
		 * @param items
		 */
		public MyListAdapter(List<Item> items)
		{
			this.items = items;
			this.inflater = LayoutInflater.from(mContext);
		}

		public int getCount()
		{
			// Reports zero rows when no list was given, instead of failing.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position)
		{
			return items.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Row ids are plain positions, matching the indices used by the activity's handlers.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			final Item item = items.get(position);
			// Inflates a row and builds its ViewHolder only when there is no recycled view to
			// reuse. The holder is stored in the view's tag, so later calls skip the findViewById
			// lookups.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.zszw_setmain_listview_item, null);
				final ViewHolder holder = new ViewHolder();

				holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);

				holder.tvName.setText(item.name);
				holder.tvAddress.setText(item.address);

				convertView.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.cbCheck.setChecked(item.checked);
			holder.tvName.setText(item.name);
			holder.tvAddress.setText(item.address);

			// Sets a new listener on every bind so that a recycled checkbox writes into the item
			// at its current position. It updates the flag without notifying the adapter, because
			// the checkbox already shows its new state.
			holder.cbCheck.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					CheckBox cb = (CheckBox) v;
					items.get(position).checked = cb.isChecked();
				}
			});
			return convertView;
		}

	}

	static class ViewHolder
	{
		public CheckBox cbCheck;
		public TextView tvName;
		public TextView tvAddress;
	}

	class Item
	{
		private String	name;
		private String	address;
		private Boolean	checked;
	}
}
