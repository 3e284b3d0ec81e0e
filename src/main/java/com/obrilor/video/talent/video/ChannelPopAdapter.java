/*
 * Supplies rows for a popup list of saved filter selections, each row a single TextView. getView
 * turns one FilterHistory into a label by joining the titles of each filter whose key is set and
 * not "all", then cuts off the separator after the last title; the final position always reads
 * "全部" instead. setFilterLists swaps the backing list, and setScreenPixels feeds adjustSize, which
 * picks the row height and text size; until that setter is called the value stays 0 and rows keep
 * the layout's own sizes.
 */
package com.obrilor.video.talent.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.FilterHistory;

import java.util.List;

/**
 * 视频页面筛选视频弹出窗口的Adapter
 * 
 */
public class ChannelPopAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<FilterHistory> filterLists = null;
	/**
	 * Only the value "movie" selects the first branch in getView; it must be non-null, since
	 * getView calls equals on it.
	 */
	private String channelType = "";
	/**
	 * Compared against 480, 540 and 720 in adjustSize.
	 */
	private int mScreenPixels;
	private LayoutInflater mInflater;
	public ChannelPopAdapter(Context c, List<FilterHistory> filterLists, String channeltype) {
		this.mContext = c;
		this.channelType = channeltype;
		this.filterLists = filterLists;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Only replaces the reference and does not call notifyDataSetChanged, so the caller has to do
	 * that for the popup to redraw.
	 */
	public void setFilterLists(List<FilterHistory> filterLists) {
		this.filterLists = filterLists;
	}

	public void setScreenPixels(int pixels) {
		mScreenPixels = pixels;
	}

	/**
	 * Null and empty lists both give 0, so the framework asks getView and getItem only for
	 * positions inside a non-empty list.
	 */
	public int getCount() {
		int count = 0;
		if (filterLists != null && filterLists.size() > 0) {
			count = filterLists.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No null check here; this relies on getCount returning 0 whenever the list is null.
		return filterLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		// Inflates only when there is no recycled row; the holder stored as the tag lets later
		// binds skip findViewById.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = mInflater.inflate(R.layout.channel_tab_left_pop_adapter, null);
			holderView.typeTextView = (TextView) convertView.findViewById(R.id.channel_tab_left_adapter_tv);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		// Cleared first so a recycled row never keeps the previous label when the item is null or
		// has no filter set.
		holderView.typeTextView.setText("");
		if (filterLists != null && filterLists.size() > 0) {
			StringBuffer filterItem = new StringBuffer();
			FilterHistory itemFilterHistory = filterLists.get(position);
			if (itemFilterHistory != null) {
				// Each filter is added only when its key is non-null, non-empty and not "all", so
				// "all" choices leave no trace in the label.
				if (channelType.equals("movie")) {
					if (itemFilterHistory.getCateKey() != null && !"".equals(itemFilterHistory.getCateKey())
							&& !itemFilterHistory.getCateKey().equals("all")) {
						filterItem.append(itemFilterHistory.getCateTitle());
						// Separators differ (" / ", " /", "/"); the final label only depends on
						// where the last "/" falls, not on which filter came last.
						filterItem.append(" / ");
					}
					if (itemFilterHistory.getRegionKey() != null && !"".equals(itemFilterHistory.getRegionKey())
							&& !itemFilterHistory.getRegionKey().equals("all")) {
						filterItem.append(itemFilterHistory.getRegionTitle());
						filterItem.append(" /");
					}
					if (itemFilterHistory.getRdateKey() != null && !"".equals(itemFilterHistory.getRdateKey())
							&& !itemFilterHistory.getRdateKey().equals("all")) {
						filterItem.append(itemFilterHistory.getRdateTitle());
						filterItem.append("/");
					}
					if (itemFilterHistory.getKarmaKey() != null && !"".equals(itemFilterHistory.getKarmaKey())
							&& !itemFilterHistory.getKarmaKey().equals("all")) {
						filterItem.append(itemFilterHistory.getKarmaTitle());
						filterItem.append("/");
					}
					if (itemFilterHistory.getUdateKey() != null && !"".equals(itemFilterHistory.getUdateKey())
							&& !itemFilterHistory.getUdateKey().equals("all")) {
						filterItem.append(itemFilterHistory.getUdateTitle());
						filterItem.append("/");
					}
					if (itemFilterHistory.getHotrankKey() != null && !"".equals(itemFilterHistory.getHotrankKey())
							&& !itemFilterHistory.getHotrankKey().equals("all")) {
						filterItem.append(itemFilterHistory.getHotrankTitle());
						filterItem.append("/");
					}

				} else {
					if (itemFilterHistory.getCateKey() != null && !"".equals(itemFilterHistory.getCateKey())
							&& !itemFilterHistory.getCateKey().equals("all")) {
						filterItem.append(itemFilterHistory.getCateTitle());
						filterItem.append(" / ");
					}
					if (itemFilterHistory.getRegionKey() != null && !"".equals(itemFilterHistory.getRegionKey())
							&& !itemFilterHistory.getRegionKey().equals("all")) {
						filterItem.append(itemFilterHistory.getRegionTitle());
						filterItem.append(" /");
					}
					if (itemFilterHistory.getRdateKey() != null && !"".equals(itemFilterHistory.getRdateKey())
							&& !itemFilterHistory.getRdateKey().equals("all")) {
						filterItem.append(itemFilterHistory.getRdateTitle());
						filterItem.append("/");
					}
					if (itemFilterHistory.getKarmaKey() != null && !"".equals(itemFilterHistory.getKarmaKey())
							&& !itemFilterHistory.getKarmaKey().equals("all")) {
						filterItem.append(itemFilterHistory.getKarmaTitle());
						filterItem.append("/");
					}
					if (itemFilterHistory.getUdateKey() != null && !"".equals(itemFilterHistory.getUdateKey())
							&& !itemFilterHistory.getUdateKey().equals("all")) {
						filterItem.append(itemFilterHistory.getUdateTitle());
						filterItem.append("/");
					}
					if (itemFilterHistory.getHotrankKey() != null && !"".equals(itemFilterHistory.getHotrankKey())
							&& !itemFilterHistory.getHotrankKey().equals("all")) {
						filterItem.append(itemFilterHistory.getHotrankTitle());
						filterItem.append("/");
					}
				}
				// 全部
				if (position == filterLists.size() - 1) {
					holderView.typeTextView.setText("全部");
				} else {
					if (filterItem != null && filterItem.length() > 0) {
						// Cuts at the last "/" to drop the trailing separator: category "A" plus
						// region "B" builds "A / B /", shown as "A / B "; category alone builds "A
						// / ", shown as "A ". The trailing space stays.
						String history = filterItem.toString().substring(0, filterItem.toString().lastIndexOf("/"));
						holderView.typeTextView.setText(history);
					}
				}
			}
		}

		// Runs on every bind, recycled rows included.
		adjustSize(holderView);
		return convertView;
	}

	private void adjustSize(HolderView holderView) {
		// Above 720 gets text 19 and height 101; exactly 540 gets 18 and 50; 481–539 and 541–720
		// get 18 and 101; 480 or below matches nothing and keeps the layout's size.
		if (mScreenPixels > 720) {
			setSize(holderView.typeTextView, 19, 101);
		} else if (mScreenPixels == 540) {
			setSize(holderView.typeTextView, 18, 50);
		} else if ((mScreenPixels > 480 && mScreenPixels < 540) || (mScreenPixels > 540 && mScreenPixels <= 720)) {
			setSize(holderView.typeTextView, 18, 101);
		}
	}

	private void setSize(TextView view, int textSize, int height) {
		// setHeight takes pixels while setTextSize(float) takes scaled sp units, so only the
		// height is in raw pixels.
		view.setHeight(height);
		view.setTextSize(textSize);
	}

	class HolderView {
		TextView typeTextView;
	}
}
