/*
 * Feeds a Gallery with FlowItem posters as an endless loop: the count is reported as
 * Integer.MAX_VALUE whenever there are items, and positions are wrapped onto the real list. Each
 * view shows a placeholder chosen by the isMainOrFeature string, then asks the ImageLoader, built
 * with the matching placeholder, to load the item's image.
 */
package com.obrilor.video.talent.featured;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.FlowItem;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;
import com.obrilor.video.talent.utils.image.DownloadImage;

import java.util.ArrayList;

public class GalleryImageAdapter extends BaseAdapter {
	private Context mContext;
	private String isMainOrFeature;
	private LayoutInflater mInflater;
	private ArrayList<IPageList> items;
	private ImageLoader imageLoader;

	/**
	 * Leaves items null, so getCount reports 0.
	 */
	public GalleryImageAdapter(Context c) {
		mContext = c;
	}

	public GalleryImageAdapter(Context context, ArrayList<IPageList> items,
			String isMainOrFeature) {
		mContext = context;
		this.items = items;
		mInflater = LayoutInflater.from(context);
		this.isMainOrFeature = isMainOrFeature;
		if ("MainActivity".equals(isMainOrFeature)) {
			imageLoader = new ImageLoader(context.getApplicationContext(),
					R.drawable.main_top_load);
		} else {
			imageLoader = new ImageLoader(context.getApplicationContext(),
					R.drawable.feature_loading);
		}
	}

	/**
	 * isMainOrFeature stays null here, so getView uses the feature_loading placeholder.
	 */
	public GalleryImageAdapter(Context context, ArrayList<IPageList> items,
			DownloadImage downloadImage) {
		mContext = context;
		this.items = items;
		mInflater = LayoutInflater.from(context);
		imageLoader = new ImageLoader(context.getApplicationContext(),
				R.drawable.feature_loading);
	}

	public int getCount() {
		return (null != items && 0 < items.size()) ? Integer.MAX_VALUE : 0;
	}

	public Object getItem(int position) {
		try {
			if (null != items && 0 < items.size()) {
				// With 5 items, position 12 maps to 2, and -3 becomes 2 after adding the size; a
				// position below -size stays negative, so get throws, which is caught and yields
				// null.
				if (position < 0) {
					position = position + items.size();
				}

				position = position % items.size();
				return items.get(position);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public long getItemId(int id) {
		return 0;
	}

	// create a ImageView for each image to display
	public View getView(int position, View view, ViewGroup parent) {
		try {
			// Items must be FlowItems; if the list is null or anything fails, the error is printed
			// and the passed-in view is returned, or the newly inflated one if the failure came
			// later.
			position = position % items.size();
			FlowItem mFlowItem = (FlowItem) getItem(position); // 得到特色item信息
			// A fresh view is inflated on every call; the recycled view passed in is not reused.
			view = mInflater.inflate(R.layout.item_feature, null);
			ImageView mPoster = (ImageView) view.findViewById(R.id.imageView1);
			TextView mTxtLoading = (TextView) view.findViewById(R.id.txt_loading);
			ProgressBar mProgressLoading = (ProgressBar) view
					.findViewById(R.id.progressLoading);
			// 设置缩放类型
			mPoster.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			if ("MainActivity".equals(isMainOrFeature)) {
				mPoster.setImageResource(R.drawable.main_top_load);
			} else {
				mPoster.setImageResource(R.drawable.feature_loading);
			}
			imageLoader.DisplayImage(mFlowItem.getImage(), mPoster,
					mProgressLoading, 520 * 1024);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
}
