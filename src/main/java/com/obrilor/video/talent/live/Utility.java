package com.obrilor.video.talent.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 放在ScrollView里时使用
 */
public class Utility {

	/**
	 * 功能简述:把ListView的高度设为所有子项高度加分隔线高度之和。还没有Adapter时不做任何事
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = listAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// With no rows the height is 0; a negative value would mean MATCH_PARENT or WRAP_CONTENT.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(count - 1, 0));
		listView.setLayoutParams(params);
	}
}
