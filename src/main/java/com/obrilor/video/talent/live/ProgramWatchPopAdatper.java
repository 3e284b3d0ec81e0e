/*
 * Adapts a list of focus tags into rows for a pop-up list. Each row is built from the
 * program_watch_pop_adapter layout and shows the tag's name, plus a lazily loaded tag picture on
 * every row except the first. The list is given to the constructor and can be swapped through
 * setProgramFocusTagLists. After a swap the caller has to call notifyDataSetChanged, because the
 * setter only replaces the reference.
 */
package com.obrilor.video.talent.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.ProgramWatchFocusTagItem;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.util.List;

public class ProgramWatchPopAdatper extends BaseAdapter {
	
	private Context mContext;
	private List<ProgramWatchFocusTagItem> programFocusTagLists;
	private LayoutInflater mInflater;
	// 延迟加载
	private ImageLoader imageLoader;
	
	
	public ProgramWatchPopAdatper(Context context, List<ProgramWatchFocusTagItem> lists) {
		this.mContext = context;
		this.programFocusTagLists = lists;
		this.mInflater = LayoutInflater.from(mContext);
		// The loader gets the application context, so it does not hold on to an Activity, and
		// shows pic_null until a picture arrives.
		imageLoader = new ImageLoader(context.getApplicationContext(),R.drawable.pic_null);
	}
	
	/**
	 * Only replaces the reference; the list does not refresh until notifyDataSetChanged is called.
	 */
	public void setProgramFocusTagLists(List<ProgramWatchFocusTagItem> tags) {
		this.programFocusTagLists = tags;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (programFocusTagLists!=null&&programFocusTagLists.size()>0)?programFocusTagLists.size():0;
	}

	@Override
	public ProgramWatchFocusTagItem getItem(int position) {
		return programFocusTagLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		ProgramWatchFocusTagItem watchFocusTag = programFocusTagLists.get(position);
		
		if (convertView == null) {
			holderView = new HolderView();
			convertView = this.mInflater.inflate(R.layout.program_watch_pop_adapter, null);
			holderView.imageView = (ImageView) convertView.findViewById(R.id.program_watch_pop_imageview);
			holderView.tagTextView = (TextView) convertView.findViewById(R.id.program_watch_pop_tag_textview);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		
		// Row 0 hides both the image and the sibling view at index 1 of the image's RelativeLayout
		// parent; the other rows make them visible again. Both branches set visibility because
		// recycled views carry the state of the row they last showed. For example, a view first
		// used for row 0 and reused for row 3 would otherwise keep its image hidden.
		if(position == 0) {
			holderView.imageView.setVisibility(View.INVISIBLE);
			RelativeLayout mLayout = (RelativeLayout) holderView.imageView.getParent();
			View view = mLayout.getChildAt(1);
			view.setVisibility(View.INVISIBLE);
		} else {
			holderView.imageView.setVisibility(View.VISIBLE);
			RelativeLayout mLayout = (RelativeLayout) holderView.imageView.getParent();
			View view = mLayout.getChildAt(1);
			view.setVisibility(View.VISIBLE);
			// The picture is loaded only for rows past the first, since row 0 never shows it.
			imageLoader.DisplayImage(watchFocusTag.getTagpic(), holderView.imageView);
		}
		holderView.tagTextView.setText(watchFocusTag.getName());
		
		return convertView;
	}
	
	class HolderView {
		ImageView imageView;
		TextView tagTextView;
	}
	
}
