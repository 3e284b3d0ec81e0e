/*
 * Gallery adapter that builds one full-size picture page for each item in a still-picture list. A
 * separate setter swaps the list, and a ProgressBar is handed to the image loader alongside each
 * ImageView.
 */
package com.obrilor.video.talent.mediainfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.StillPicturesItem;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.util.List;

/**
 * 大图浏览适配器
 */
public class BroseLargerAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Can be null, in which case getCount reports 0. It is replaced by setStillPictureItems, after
	 * which the caller must call notifyDataSetChanged.
	 */
	private List<StillPicturesItem> stillPictureItems;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public BroseLargerAdapter(Context mContext,
			List<StillPicturesItem> stillPictureLists) {
		super();
		this.mContext = mContext;
		this.stillPictureItems = stillPictureLists;
		mInflater = LayoutInflater.from(mContext);
		// 加载数据进程
		imageLoader = new ImageLoader(mContext.getApplicationContext(), 0);
	}

	public void setStillPictureItems(List<StillPicturesItem> stillPictureItems) {
		this.stillPictureItems = stillPictureItems;
	}

	@Override
	public int getCount() {
		// A null or empty list both yield 0, so the gallery shows nothing rather than failing.
		if (stillPictureItems != null && stillPictureItems.size() > 0) {
			return stillPictureItems.size();
		}
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public StillPicturesItem getItem(int position) {
		// No null check here, unlike getCount, so this is only valid when getCount is above zero.
		return stillPictureItems.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StillPicturesItem item = stillPictureItems.get(position);
		// A new row is inflated on every call and convertView is ignored, so no view is reused
		// between positions.
		convertView = mInflater.inflate(R.layout.browse_larger_item, null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.borwse_larger_item_iv);
		ProgressBar progressBar = (ProgressBar) convertView
				.findViewById(R.id.borwse_larger_item_progress);
		// The loader gets the item's large picture URL together with the row's ImageView and
		// ProgressBar.
		imageLoader.DisplayImage(item.getLarge_pic(), imageView, progressBar,
				384000);
		return convertView;
	}
}
