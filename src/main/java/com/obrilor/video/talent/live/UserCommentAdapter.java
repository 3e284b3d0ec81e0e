/*
 * Adapts a list of comment items into rows built from the usercomment layout. Each row shows the
 * user's name, the comment text and the user's picture. The list can be replaced through setList,
 * and the caller follows that with notifyDataSetChanged. Row views are recycled through the
 * VidewHolder stored in each view's tag.
 */
package com.obrilor.video.talent.live;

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

public class UserCommentAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<WonderfulCommentItem> items;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	/**
	 * Only stored and returned through its getter and setter; nothing else in this adapter reads
	 * it.
	 */
	private boolean isDownload;
	
	
	public boolean isDownload() {
		return isDownload;
	}

	public void setDownload(boolean isDownload) {
		this.isDownload = isDownload;
	}

	public UserCommentAdapter( Context context, ArrayList<WonderfulCommentItem> items ) {
		this.mContext = context;
		this.items    = items;
		this.mInflater  = LayoutInflater.from( mContext );
		// The loader gets the application context and uses pic_null as its placeholder image.
		this.imageLoader = new ImageLoader(this.mContext.getApplicationContext(),R.drawable.pic_null);
	}
	
	/**
	 * Sets up the same fields as the two-argument constructor.
	 */
	public UserCommentAdapter( Context context, ArrayList<WonderfulCommentItem> items,int mMovie_position ) {
		this.mContext = context;
		this.items    = items;
		this.mInflater  = LayoutInflater.from( mContext );
		this.imageLoader = new ImageLoader(mContext.getApplicationContext(),R.drawable.pic_null);
	}
	
	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged to redraw the rows.
	 */
	public void setList( ArrayList<WonderfulCommentItem> items ){
		this.items = items;
	}
	
	@Override
	public int getCount() {
		int cou = 0;
		if ( items != null ){
		
			cou = items.size();
		
		}
		return cou;
	}

	@Override
	public Object getItem(int position) {
		// With a null list, the boxed Integer 0 is returned in place of an item.
		Object o = 0;
		if ( items != null ){
			return items.get( position );
		}
		return o;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		VidewHolder mVidewHolder = null;
		
		if ( null == convertView ){
			convertView = mInflater.inflate(R.layout.usercomment, null);
			mVidewHolder = new VidewHolder();
			mVidewHolder.uPic = (ImageView) convertView.findViewById(R.id.mUpics);
			mVidewHolder.uName = (TextView) convertView.findViewById(R.id.uNames);
			mVidewHolder.uStars = (RatingBar) convertView.findViewById(R.id.uStarsbars);
			mVidewHolder.uContent = (TextView) convertView.findViewById(R.id.uContents);
			convertView.setTag(mVidewHolder);
		}else {
			mVidewHolder = (VidewHolder) convertView.getTag();
		}
		
		// Nothing is bound when the list is null or empty, and the row is returned as inflated or
		// recycled.
		if( items != null && items.size() > 0 ){
			
			WonderfulCommentItem mComment = items.get(position);
			
			if(mComment != null){
				
				mVidewHolder.uName.setText(mComment.getUname());
			
				mVidewHolder.uContent.setText(mComment.getContent());
				
				// A null picture URL gets the pic_null placeholder set directly, so a recycled row
				// does not keep the previous user's picture.
				if(mComment.getUhpic() != null){
					String uhpic = mComment.getUhpic();
					imageLoader.DisplayImage( uhpic, mVidewHolder.uPic );
				}else {
					mVidewHolder.uPic.setImageResource(R.drawable.pic_null);
				}
			}	
		}
		
		return convertView;
	}

	static class VidewHolder {
		ImageView uPic;
		TextView uName;
		RatingBar uStars;
		TextView uContent;

	}
	
}
