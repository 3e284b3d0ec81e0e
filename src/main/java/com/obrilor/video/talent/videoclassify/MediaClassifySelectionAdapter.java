/*
 * Draws the rows of the option chooser: each row shows an option title and a check image. The
 * image is visible only where the title equals checkText. Only the three-argument constructor sets
 * the inflater, the list and checkText, and getView needs all three. Matching is done by title
 * text, so every option whose title equals checkText is marked.
 */
package com.obrilor.video.talent.videoclassify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.MainIndexItem;
import com.obrilor.video.talent.utils.LogUtil;

import java.util.ArrayList;

/**
 * 点击title弹出的选择框(适配器).
 */
public class MediaClassifySelectionAdapter extends BaseAdapter {

	private   Context mContext = null; 
	private   LayoutInflater mInflater;
	private   ArrayList<MainIndexItem> filterSelectData;
	private   String  checkText;
	public MediaClassifySelectionAdapter() {
		
	}

	public MediaClassifySelectionAdapter(Context context) {
		mContext = context;
	}
	
 
	public MediaClassifySelectionAdapter(Context context,
			ArrayList<MainIndexItem> filterSelectData,String checkText) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.filterSelectData = filterSelectData;
		this.checkText=checkText;
	}
	
	public int getCount() {
		return filterSelectData.size();
	}

	public Object getItem(int position) {
		// Returns the option's title string, not the MainIndexItem itself.
		return filterSelectData.get(position).getTitle();
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vieHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filter_select_listview_demo, null);
			vieHolder = new ViewHolder();
			vieHolder.selectText = (TextView) convertView.findViewById(R.id.selecttv);
			vieHolder.selectImage = (ImageView) convertView.findViewById(R.id.selectiv);
			convertView.setBackgroundResource(R.drawable.playhistory_item_selector);
			convertView.setTag(vieHolder);
		} else {
			vieHolder = (ViewHolder) convertView.getTag();
		}
		
		if (filterSelectData != null && filterSelectData.size() > 0){
			vieHolder.selectText.setText(filterSelectData.get(position).getTitle());
			LogUtil.i("",""+String.valueOf(filterSelectData.get(position)));
			// checkText must not be null because equals is called on it. Two options with the same
			// title would both show the check.
			if(checkText.equals(filterSelectData.get(position).getTitle())){
				vieHolder.selectImage.setVisibility(View.VISIBLE);
			}else{
				// A recycled row may still show the check from a different option, so the image is
				// hidden explicitly whenever the titles do not match.
				vieHolder.selectImage.setVisibility(View.GONE);
			}
		}
			
		return convertView;
	}

	static class ViewHolder {
		TextView selectText;
		ImageView selectImage;
	}

 
}
