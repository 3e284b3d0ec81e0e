/*
 * Base for list adapters backed by mList. The count, the item and the id all come from that list,
 * and an item's id is its position, so ids shift when items are inserted or removed.
 */
package com.obrilor.video.talent.download.xj;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list; subclasses build the rows in getView.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected Activity mContext;
	protected List<T> mList = new ArrayList<T>();

	public ArrayListAdapter(Activity context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
