/*
 * List adapter over a string array that inflates one row per item, each with a name label and a
 * count label. Only the first row shows the count passed to the constructor, and only when it is
 * non-null, non-empty and not "0". getView reuses rows through a ViewHolder stored in the view's
 * tag.
 */
package com.obrilor.video.talent.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilor.video.talent.R;

public class ProgramActivityAdapter extends BaseAdapter {
	private String[] selectItem;
	private LayoutInflater mInflater;
	private String focusnum;

	/**
	 * With this constructor the array stays null, so getCount returns 0 and the list has no rows.
	 */
	public ProgramActivityAdapter() {
	}

	public ProgramActivityAdapter(Context context, String[] selectItem,
			String count) {
		mInflater = LayoutInflater.from(context);
		this.selectItem = selectItem;
		this.focusnum = count;
	}

	@Override
	public int getCount() {
		int cou = 0;
		if (selectItem != null) {
			cou = selectItem.length;
		}
		return cou;
	}

	@Override
	public Object getItem(int position) {
		Object cou = null;
		if (selectItem != null) {
			cou = selectItem[position];
		}

		return cou;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.liveitem_demo, null);
			viewHolder = new ViewHolder();
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.itemname);
			viewHolder.itemCount = (TextView) convertView
					.findViewById(R.id.itemcount);
			// The pressed-state background is set only when a row is first inflated; recycled rows
			// keep it.
			convertView.setBackgroundResource(R.drawable.live_item_press);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (selectItem[position] != null) {
			viewHolder.itemName.setText(selectItem[position]);
		}
		if (position == 0) {
			if (focusnum == null || "0".equals(focusnum) || "".equals(focusnum)) {
				viewHolder.itemCount
						.setVisibility(convertView.GONE);
			}else {
				viewHolder.itemCount.setText(focusnum);
				viewHolder.itemCount.setVisibility(View.VISIBLE);
			}
		}else{
			// Rows are recycled, so a view that once showed the count at position 0 must be hidden
			// explicitly here.
			viewHolder.itemCount.setVisibility(convertView.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView itemName;
		TextView itemCount;
	}
}
