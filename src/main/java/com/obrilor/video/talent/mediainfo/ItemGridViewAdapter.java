/*
 * Builds the cells of an episode grid, one per MediaItem, each showing the item's task name with
 * two localized resource strings removed. The background drawable depends on the column and the
 * mode: every fifth cell (positions 4, 9, 14…) uses the right-hand style and the rest use the
 * left-hand style. Outside download mode, the cell at mMovie_position gets the pressed drawable.
 * In download mode, a cell whose task name is a key in the map passed to setEpisode is disabled
 * instead. Cell height is fixed only for screens 800 or 720 pixels wide.
 */
package com.obrilor.video.talent.mediainfo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.utils.LogUtil;
import com.obrilor.video.talent.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 适配器
 * 
 * 
 */
public class ItemGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MediaItem> items;
	private DownloadDao dao;
	private LayoutInflater mInflater;
	/**
	 * Index of the highlighted cell. With the two-argument constructor it stays 0, so the first
	 * cell is highlighted when not in download mode.
	 */
	private int mMovie_position;
	private boolean isDownload;// 是否点击下载集数进入播放
	/**
	 * Looked up by the raw task name. A key that maps to null counts as absent.
	 */
	private HashMap<String, String> mEpisode;

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public void setEpisode(HashMap<String, String> mEpisode) {
		this.mEpisode = mEpisode;
	}

	public ItemGridViewAdapter() {
	}

	public ItemGridViewAdapter(Context context, ArrayList<MediaItem> items) {
		mContext = context;
		this.items = items;
		dao = new DownloadDao(mContext);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public ItemGridViewAdapter(Context context, ArrayList<MediaItem> items,
			int mMovie_position) {
		mContext = context;
		this.items = items;
		this.mMovie_position = mMovie_position;
		dao = new DownloadDao(mContext);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public void setList(ArrayList<MediaItem> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		int cou = 0;
		if (items != null) {
			cou = items.size();
		}
		return cou;
	}

	@Override
	public Object getItem(int position) {
		// When items is null, an Integer 0 is returned in place of an item. With a list present,
		// an out-of-range position throws from ArrayList.get.
		Object o = 0;
		if (items != null) {
			return items.get(position);
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VidewHolder mVidewHolder;
		if (convertView == null) {
			mVidewHolder = new VidewHolder();
			convertView = mInflater.inflate(R.layout.item_episode_gridview,
					null);
			mVidewHolder.text = (TextView) convertView
					.findViewById(R.id.txt_item_episode);
			convertView.setTag(mVidewHolder);
		} else {
			mVidewHolder = (VidewHolder) convertView.getTag();

		}
		// Colour and enabled state are reset first because convertView may be a recycled cell that
		// was disabled and set to white text in download mode.
		mVidewHolder.text.setTextColor(Color.BLACK);
		mVidewHolder.text.setEnabled(true);
		// Picks the column style. Position 9 gives 10 % 5 == 0, so it gets the right style;
		// position 7 gives 8 % 5 == 3, so it gets the left style.
		if ((position + 1) % 5 == 0) {
			mVidewHolder.text
					.setBackgroundResource(R.drawable.btn_right_episode_selector);
			// The pressed drawable replaces the selector only for the current episode and only
			// outside download mode.
			if (position == mMovie_position && isDownload == false) {

				mVidewHolder.text
						.setBackgroundResource(R.drawable.btn_right_episode_press_new);

			}
		} else {
			mVidewHolder.text
					.setBackgroundResource(R.drawable.btn_left_episode_selector);
			if (position == mMovie_position && isDownload == false) {

				mVidewHolder.text
						.setBackgroundResource(R.drawable.btn_left_episode_press_new);

			}
		}
		if (items != null && items.size() > 0) {
			MediaItem mItem = items.get(position);
			if (mItem != null) {
				String mTaskname = mItem.getTaskname();
				if (mTaskname != null) {
					// String.replace removes every occurrence of each resource string, so only
					// what remains of the name is shown.
					String text = mTaskname.replace(mContext.getResources()
							.getString(R.string.di), "");
					text = text.replace(mContext.getResources().getString(
							R.string.episode), "");
					mVidewHolder.text.setText(text);
					LogUtil.v("ItemGridViewAdapter", "------  " + text);
					// The map is checked with the unstripped task name, not the displayed text.
					if (isDownload == true && mEpisode != null
							&& mEpisode.get(mTaskname) != null) {
						mVidewHolder.text.setEnabled(false);
						// The left pressed drawable is used here whatever the cell's column.
						mVidewHolder.text
								.setBackgroundResource(R.drawable.btn_left_episode_press_new);
						mVidewHolder.text.setTextColor(Color.WHITE);
					}
				}
			}

		}
		// Heights are set only for widths of exactly 800 or 720 pixels; other widths keep the
		// height from the layout.
		if (Utils.getWidthPixels(mContext) == 800) {
			mVidewHolder.text.setHeight(140);
		} else if (Utils.getWidthPixels(mContext) == 720) {
			mVidewHolder.text.setHeight(126);
		}

		return convertView;
	}

	static class VidewHolder {

		TextView text;
	}

}
