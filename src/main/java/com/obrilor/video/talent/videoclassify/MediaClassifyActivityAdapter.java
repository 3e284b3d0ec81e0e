/*
 * Lists filter categories, one row each, with the category title on the left and the title of its
 * chosen option on the right. positionIndex is kept parallel to filterData: entry i is the index
 * of the chosen option inside category i's list. setPositionList changes that choice, and getView
 * reads it on the next redraw. Only the two-argument constructor creates the inflater, stores the
 * data and fills positionIndex, so only an adapter built that way can draw rows.
 */
package com.obrilor.video.talent.videoclassify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.MainIndexContent;
import com.obrilor.video.talent.domain.MainIndexItem;

import java.util.ArrayList;

/**
 * 筛选条件列表(适配器).
 */
public class MediaClassifyActivityAdapter extends BaseAdapter{

	private   Context mContext = null; 
	private   LayoutInflater mInflater;
	private   ArrayList<MainIndexContent> filterData;
	private   MainIndexItem mainIndexItem;
	private   MainIndexContent mainIndexContent;
	private   ArrayList<MainIndexItem> mainIndexItemList;
	private String type = "";
	/**
	 * One selected-option index per category row, in the same order as filterData.
	 */
	private  ArrayList<Integer> positionIndex;
	public MediaClassifyActivityAdapter() {
		positionIndex=new ArrayList<Integer>();
	}

	public MediaClassifyActivityAdapter(Context context) {
		mContext = context;
		positionIndex=new ArrayList<Integer>();
	}
	
 
	/**
	 * Each category starts with its first option, so positionIndex gets one 0 per category and has
	 * the same size as filterData.
	 */
	public MediaClassifyActivityAdapter(Context context,
			ArrayList<MainIndexContent> filterData) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.filterData = filterData;
		positionIndex = new ArrayList<Integer>();  
		for(int i = 0;i<filterData.size();i++){
			positionIndex.add(0);
		}
	}
	
	/**
	 * selectId is a row index and must be below the number of categories, because ArrayList.set
	 * throws IndexOutOfBoundsException on a slot that does not exist.
	 */
	public void setPositionList(int selectId, Integer obj) {
		positionIndex.set(selectId, obj);
	}
	
	public ArrayList<Integer> getPositionList() {
		return positionIndex;
	}

	public int getCount() {
		return filterData.size();
	}

	public Object getItem(int position) {
		return filterData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vieHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filter_listview_demo, null);
			vieHolder = new ViewHolder();
			vieHolder.lefttv = (TextView) convertView.findViewById(R.id.topictv);
			vieHolder.righttv = (TextView) convertView.findViewById(R.id.rangetv);
			convertView.setBackgroundResource(R.drawable.playhistory_item_selector);
			convertView.setTag(vieHolder);
		} else {
			vieHolder = (ViewHolder) convertView.getTag();
		}
		
		if (filterData != null && filterData.size() > 0){
			mainIndexContent = filterData.get(position);
			System.out.println("mainIndexContent------------------------->"+mainIndexContent.getTypetile());
			vieHolder.lefttv.setText(mainIndexContent.getTypetile());
			mainIndexItemList = mainIndexContent.getList();
			// Uses the stored index to pick the option. For example, with positionIndex [0, 2],
			// row 1 shows the title of the third item in category 1's list.
			mainIndexItem = mainIndexItemList.get(positionIndex.get(position));
			type = mainIndexItem.getTitle();
			vieHolder.righttv.setText(type);
		}
		
		return convertView;
	}

	static class ViewHolder {
		TextView lefttv;
		TextView righttv;
	}

}
