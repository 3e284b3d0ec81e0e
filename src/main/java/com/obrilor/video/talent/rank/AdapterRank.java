/*
 * Binds a ranking list to rows of a list widget. Each row shows the 1-based rank, a name, a watch
 * count and a trend icon chosen from the item's trend value. The backing list is held by reference
 * and can be swapped with setList. Row views are recycled through a holder stored in each row
 * view's tag.
 */
package com.obrilor.video.talent.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.ItemRank;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterRank extends BaseAdapter {
	private ArrayList<IPageList> items;
	private LayoutInflater mInflater;
	/**
	 * Maps trend values 1, -1 and 0 to the up, down and flat drawables. Only the two-argument
	 * constructor fills it; the no-argument constructor leaves it and the inflater null.
	 */
	private HashMap<Integer, Integer> mTrends;
	private static final int UP = 1;
	private static final int DOWN = -1;
	private static final int NORMAL = 0;
	private ItemRank mIPageList;

	public AdapterRank() {
	}

	public AdapterRank(Context context, ArrayList<IPageList> items) {
		this.items = items;
		mInflater = LayoutInflater.from(context);
		mTrends = new HashMap<Integer, Integer>();
		mTrends.put(UP, R.drawable.rank_up);
		mTrends.put(DOWN, R.drawable.rank_down);
		mTrends.put(NORMAL, R.drawable.rank_normal);
	}

	/**
	 * Only replaces the reference; nothing here tells the owning view to redraw.
	 */
	public void setList(ArrayList<IPageList> items) {
		this.items = items;
	}

	public int getCount() {
		int count = 0;
		if (items != null) {
			count = items.size();
		}
		return count;
	}

	/**
	 * Returns null instead of failing when no list is set; with a list set, an out-of-range
	 * position throws from ArrayList.get.
	 */
	public Object getItem(int position) {
		Object item = null;
		if (items != null) {
			item = items.get(position);
		}
		return item;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Child views are looked up once per row view and reused from the tag when a row is recycled.
	 * Each item is cast to ItemRank, so the list must hold only that type. Position 0 shows as
	 * "1." and position 9 as "10."; a null name or watch count shows empty text, and a null trend
	 * clears the icon background with resource 0.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		VidewHolder mVidewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ranks, null);
			mVidewHolder = new VidewHolder();
			mVidewHolder.mTxtId = (TextView) convertView.findViewById(R.id.txtId);
			mVidewHolder.mTxtName = (TextView) convertView.findViewById(R.id.txtName);
			mVidewHolder.mTxtWatchNum = (TextView) convertView.findViewById(R.id.txtWatch_num);
			mVidewHolder.mImg_Strend = (ImageView) convertView.findViewById(R.id.img_Strend);
			convertView.setTag(mVidewHolder);
		} else {
			mVidewHolder = (VidewHolder) convertView.getTag();
		}
		mIPageList = (ItemRank) getItem(position);
		mVidewHolder.mTxtId.setText(new StringBuilder(String.valueOf(position + 1)).append(".").toString());
		if (mIPageList.getName() != null)
			mVidewHolder.mTxtName.setText(mIPageList.getName());
		else
			mVidewHolder.mTxtName.setText("");
		if (mIPageList.getWatch_num() != null)
			mVidewHolder.mTxtWatchNum.setText(mIPageList.getWatch_num() + "");
		else
			mVidewHolder.mTxtWatchNum.setText("");
		if (mIPageList.getStrend() != null)
			mVidewHolder.mImg_Strend.setBackgroundResource(mTrends.get(mIPageList.getStrend()));
		else
			mVidewHolder.mImg_Strend.setBackgroundResource(0);

		return convertView;
	}

	static class VidewHolder {
		TextView mTxtId, mTxtName, mTxtWatchNum;
		ImageView mImg_Strend;
	}
}
