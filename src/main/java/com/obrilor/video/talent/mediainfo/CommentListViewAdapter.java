/*
 * List adapter that shows "wonderful" comments, each with an avatar, user name, a read-only 5-star
 * rating and text. Rows are recycled through a ViewHolder stored as the view's tag, and avatars
 * are fetched through an ImageLoader that has a placeholder drawable.
 */
package com.obrilor.video.talent.mediainfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.WonderfulCommentItem;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.util.ArrayList;

/**
 * 精彩评论适配器
 */
public class CommentListViewAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<WonderfulCommentItem> items;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * Only stored and returned through its getter and setter in this class.
	 */
	private boolean isDownload;

	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	/**
	 * Leaves the context, inflater and loader null, so one of the other constructors is needed
	 * before getView can inflate rows.
	 */
	public CommentListViewAdapter() {

	}

	public CommentListViewAdapter(Context mContext,
			ArrayList<WonderfulCommentItem> items) {
		this.mContext = mContext;
		this.items = items;
		this.mInflater = LayoutInflater.from(this.mContext);
		imageLoader = new ImageLoader(mContext.getApplicationContext(),
				R.drawable.pic_null);
	}

	/**
	 * Does the same setup as the two-argument constructor; the int argument is not kept.
	 */
	public CommentListViewAdapter(Context mContext,
			ArrayList<WonderfulCommentItem> items, int mMovie_position) {
		this.mContext = mContext;
		this.items = items;
		this.mInflater = LayoutInflater.from(this.mContext);
		// 加载数据进程
		imageLoader = new ImageLoader(mContext.getApplicationContext(),
				R.drawable.pic_null);
	}

	/**
	 * 更新数据
	 * 
	 * @param mCommentItems
	 */
	public void setList(ArrayList<WonderfulCommentItem> mCommentItems) {
		// Only swaps the reference; the list refreshes after the caller calls
		// notifyDataSetChanged.
		this.items = mCommentItems;
	}

	/**
	 * 获取条目总数
	 */
	public int getCount() {
		int cou = 0;
		if (items != null) {
			cou = items.size();
		}
		return cou;
	}

	/**
	 * 获取条目对象
	 */
	public Object getItem(int position) {
		// When there is no list, this returns the Integer 0 rather than null.
		Object o = 0;
		if (items != null) {
			o = items.get(position);
		}
		return o;
	}

	/**
	 * 条目ID
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回适配器视图
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		VidewHolder mVidewHolder;
		// A view is inflated and its children looked up only when none is recycled; otherwise the
		// cached holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.wondercomment, null);
			mVidewHolder = new VidewHolder();
			mVidewHolder.uPic = (ImageView) convertView
					.findViewById(R.id.mUpics);
			mVidewHolder.uName = (TextView) convertView
					.findViewById(R.id.uNames);
			mVidewHolder.uStars = (RatingBar) convertView
					.findViewById(R.id.uStarsbars);
			mVidewHolder.uContent = (TextView) convertView
					.findViewById(R.id.uContents);
			convertView.setTag(mVidewHolder);
		} else {
			mVidewHolder = (VidewHolder) convertView.getTag();
		}
		if (items != null && items.size() > 0) {
			WonderfulCommentItem mComment = items.get(position);
			if (mComment != null) {
				mVidewHolder.uName.setText(mComment.getUname());
				mVidewHolder.uContent.setText(mComment.getContent());
				// A null star value hides the bar with INVISIBLE, which keeps its space so the row
				// height stays the same.
				if (mComment.getStars() != null) {
					mVidewHolder.uStars.setVisibility(View.VISIBLE);
					mVidewHolder.uStars.setNumStars(5);
					mVidewHolder.uStars.setEnabled(false);
					float rating;
					// A non-numeric value falls back to 4.5, e.g. "4" shows 4.0 stars and "abc"
					// shows 4.5.
					try {
						rating = Float.valueOf(mComment.getStars());
					} catch (Exception e) {
						e.printStackTrace();
						rating = 4.5f;
					}
					mVidewHolder.uStars.setRating(rating);
				} else {
					mVidewHolder.uStars.setVisibility(View.INVISIBLE);
				}
				// With no avatar URL the placeholder is set explicitly, so a recycled row does not
				// keep the previous user's picture.
				if (mComment.getUhpic() != null) {
					String uhpic = mComment.getUhpic();
					imageLoader.DisplayImage(uhpic, mVidewHolder.uPic);
				} else {
					mVidewHolder.uPic.setImageResource(R.drawable.pic_null);
				}
			}
		}
		return convertView;
	}

	/**
	 * Caches the four child views of a row so recycled rows skip findViewById.
	 */
	static class VidewHolder {
		ImageView uPic;
		TextView uName;
		RatingBar uStars;
		TextView uContent;
	}
}
