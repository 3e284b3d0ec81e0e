/*
 * Adapts a list of TV channel items into grid cells built from the tv_gridview_live layout. Each
 * cell shows the channel's current live program title, cut short when long, and its icon loaded by
 * the image loader. Views are recycled through the GridHolder stored in each cell's tag.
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

import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.TvItem;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.util.ArrayList;

public class TvLiveGridViewAdapter extends BaseAdapter {

	private static final String TAG = "MovieGridAdapter";
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<IPageList> items;
	public ImageLoader imageLoader;
	
	public TvLiveGridViewAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		
	}

	/**
	 * This constructor creates the image loader that getView uses, with tv_logo_bg as the
	 * placeholder until an icon loads.
	 */
	public TvLiveGridViewAdapter(Context ctx, ArrayList<IPageList> items) {
		this.mContext = ctx;
		this.mInflater = LayoutInflater.from(mContext);
		this.items = items;
		this.imageLoader = new ImageLoader(ctx.getApplicationContext(),R.drawable.tv_logo_bg);
	}

	@Override
	public int getCount() {
		// The item list handed to the constructor is the one counted here.
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		GridHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tv_gridview_live, null);
			mHolder = new GridHolder();
			mHolder.small_pic = (ImageView) convertView.findViewById(R.id.small_pic);
			mHolder.content_pic = (ImageView) convertView.findViewById(R.id.tv_pic);
			mHolder.videoTitle = (TextView) convertView.findViewById(R.id.tv_live_title);
			mHolder.shadow_Rel = (RelativeLayout) convertView.findViewById(R.id.tv_live_title_bg);
			// The selector background is set once at inflation, so recycled cells keep it without
			// setting it again.
			convertView.setBackgroundResource( R.drawable.search_item_selector );
			convertView.setTag(mHolder);
		} else {
			mHolder = (GridHolder) convertView.getTag();
		}
		
		// The cast assumes every IPageList entry in this adapter is a TvItem.
		TvItem item = (TvItem) items.get(pos);
		
		mHolder.small_pic.setVisibility( View.VISIBLE );
		
		// Titles longer than 13 characters are cut to their first 13 plus "...". For example, a
		// 20-character title becomes 16 characters, and a 13-character title is left as it is.
		String livePro = item.getLiveProgram();
		if(livePro.length()>13){
			livePro = livePro.substring(0, 13)+"...";
		}
		mHolder.videoTitle.setText(livePro);
		this.imageLoader.DisplayImage(item.getTvIcon(), mHolder.content_pic);

		return convertView;
	}

	/**
	 * Returns null when the string is empty or only whitespace. Otherwise it splits the string on
	 * the delimiter, read as a regular expression, into at most max pieces when max is positive.
	 */
	public String[] splitString(String originalstr, String delimiter, int max){
		String[] resStrings = null;
		if( originalstr.trim().length() == 0 )
		{
			resStrings = null;
		}
		else
		{
			resStrings = originalstr.split(delimiter,max);
		}
		return resStrings;
	}



	static class GridHolder {
		ImageView small_pic;
		ImageView content_pic;
		TextView videoTitle;
		RelativeLayout shadow_Rel;
	}

}
