/*
 * Fills a grid with video cells, each showing a poster passed to an image loader, a title, a score
 * split into whole and fractional parts, and an optional description. The width read at
 * construction, or set later with setScreenPixels, scales the poster box and text sizes by
 * width/800 once it passes 540. The no-argument constructor leaves the inflater, loader and list
 * unset, so only the two-argument one yields an adapter that can build cells.
 */
package com.obrilor.video.talent.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.Item;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.util.ArrayList;

public class MovieGridAdapter extends BaseAdapter {
	private static final String TAG = "MovieGridAdapter";
	private Context mContext;
	/**
	 * Read from Utils.getWidthPixels in the constructor; setScreenPixels overrides it for later
	 * binds.
	 */
	private int mScreenPixels;
	private ArrayList<IPageList> items;
	private ImageLoader imageLoader;
	private LayoutInflater mInflater;

	public MovieGridAdapter() {
	}

	public MovieGridAdapter(Context c, ArrayList<IPageList> items) {
		this.mContext = c;
		this.items = items;
		mInflater = LayoutInflater.from(c);
		mScreenPixels = Utils.getWidthPixels(mContext);

		// The loader receives the application context instead of c, plus the loading_picture
		// drawable id.
		imageLoader = new ImageLoader(c.getApplicationContext(), R.drawable.loading_picture);
	}

	/**
	 * Only swaps the reference; a redraw needs notifyDataSetChanged from the caller.
	 */
	public void setList(ArrayList<IPageList> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Any exception while binding is printed and swallowed, and the view as it stands at that
		// point is returned.
		try {
			GridHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.movie_gridview_model, null);
				holder = new GridHolder();

				holder.videoImage = (ImageView) convertView.findViewById(R.id.moviegridviewmodeliv);
				holder.videoTitle = (TextView) convertView.findViewById(R.id.moviegridviewmodeltv);
				holder.gradeleft = (TextView) convertView.findViewById(R.id.gradelefttv);
				holder.graderight = (TextView) convertView.findViewById(R.id.graderighttv);
				holder.description = (TextView) convertView.findViewById(R.id.movie_description);
				holder.playout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
				// Set once at inflate time, so recycled cells keep the selector.
				holder.playout.setBackgroundResource(R.drawable.search_item_selector);
				holder.strokeLayout = (RelativeLayout) convertView.findViewById(R.id.pic_parent_layout);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}

			if (items != null && items.size() > 0) {
				IPageList list = items.get(index);
				// Each element must be an Item; any other IPageList type throws
				// ClassCastException, caught below.
				Item mItem = (Item) list;
				String name = mItem.getName();
				String Tinf = mItem.getTinf();
				String pic = mItem.getPic();
				String Vinf = mItem.getVinf();
				// A null pic leaves all of the cell's views as they were, which for a recycled
				// cell means the previous item's content.
				if (pic != null) {
					holder.videoTitle.setText(name);
					if (Tinf != null && !Tinf.trim().equals("")) {
						// Takes the part before the first "|" and splits it on "." (escaped
						// because split takes a regex): "8.5|x" gives ["8","5"], shown as "8" and
						// ".5". "9" gives one part and "|x" a blank part (null), both hiding the
						// score; limit 0 drops trailing empties, so "8." hides it too.
						String[] str = splitString(splitString(Tinf, "\\|", 2)[0], "\\.", 0);
						if (str != null && str.length > 1) {
							holder.gradeleft.setVisibility(View.VISIBLE);
							holder.graderight.setVisibility(View.VISIBLE);
							holder.gradeleft.setText(str[0]);
							holder.graderight.setText("." + str[1]);
						} else {
							holder.gradeleft.setVisibility(View.GONE);
							holder.graderight.setVisibility(View.GONE);
						}
					} else {
						holder.gradeleft.setVisibility(View.GONE);
						holder.graderight.setVisibility(View.GONE);
					}
					if (Vinf != null && !Vinf.trim().equals("")) {
						holder.description.setVisibility(View.VISIBLE);
						holder.description.setText(Vinf);
					} else {
						holder.description.setVisibility(View.GONE);
					}
					imageLoader.DisplayImage(pic, holder.videoImage);
				}
			}
			// Reapplied on every bind; at 540 or below nothing is set and cells keep the layout's
			// sizes.
			adjustSize(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Returns null for a blank string instead of splitting, and throws on a null originalstr; str
	 * is a regular expression and limit follows String.split.
	 */
	public String[] splitString(String originalstr, String str, int limit) {
		if (originalstr.trim().length() == 0) {
			return null;
		}
		return originalstr.split(str, limit);
	}

	public void setScreenPixels(int screenPixels) {
		this.mScreenPixels = screenPixels;
	}

	private void adjustSize(GridHolder holder) {
		int w = 354;
		int h = 211;
		float titleSize = 17;
		float descriptionSize = 15;
		float gradeSize = 14;
		// title-17 description-15 grade-14
		if (mScreenPixels > 540) {
			// Multiplies before dividing so integer division loses less: at 1080 the width becomes
			// 354*1080/800 = 477, the height 211*1080/800 = 284 and the title size 22.95.
			w = w * mScreenPixels / 800;
			h = h * mScreenPixels / 800;
			titleSize = titleSize * mScreenPixels / 800;
			descriptionSize = descriptionSize * mScreenPixels / 800;
			gradeSize = gradeSize * mScreenPixels / 800;
			setItemSize(holder, w, h);
			setSize(holder, titleSize, descriptionSize, gradeSize);
		}

	}

	private void setItemSize(GridHolder holder, int w, int h) {
		// A fresh LayoutParams carries only width and height, so any rules or margins the layout
		// file gave strokeLayout are not kept.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
		holder.strokeLayout.setLayoutParams(layoutParams);
	}

	private void setSize(GridHolder holder, float titleSize, float descriptionSize, float gradeSize) {
		holder.videoTitle.setTextSize(titleSize);
		holder.description.setTextSize(descriptionSize);
		// The whole-number part uses the title size and the fraction the smaller grade size, so
		// "8" prints larger than ".5".
		holder.gradeleft.setTextSize(titleSize);
		holder.graderight.setTextSize(gradeSize);
	}

	static class GridHolder {
		ImageView videoImage;
		TextView videoTitle;
		TextView gradeleft;
		TextView graderight;
		TextView description;
		RelativeLayout playout;
		RelativeLayout strokeLayout;
	}
}
