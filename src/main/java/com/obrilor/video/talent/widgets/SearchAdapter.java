/*
 * Shows an array of strings as a list, one string per row, using the item_search layout. A null
 * array gives zero rows. getItem returns the raw string at the given position, and every row
 * reports the same id. Recycled rows reuse their holder and only have their text replaced.
 */
package com.obrilor.video.talent.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrilor.video.talent.R;

/**
 * 搜索列表adapter.
 */

public class SearchAdapter extends BaseAdapter {
	String[] listTips=null;
    private Context context;
    private LayoutInflater mInflater;
	public SearchAdapter(String[] lt,Context ctx)
	{
		this.listTips=lt;
		this.context=ctx;
		mInflater = LayoutInflater.from(context);
	}


    public int getCount() {
    	int count = 0;
        // A null array counts as empty, so the list shows nothing instead of failing.
        if (listTips != null) {
            count = listTips.length;
        }
        return count;
    }


    public Object getItem(int position) {
        return listTips[position];
    }

    public long getItemId(int position) {
        // Every row reports id 0, so callers have to identify rows by position, as the search
        // screen's click listener does.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        VidewHolder mVidewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_search, null);
            mVidewHolder = new VidewHolder();
            mVidewHolder.item_txt = (TextView) convertView.findViewById(R.id.txt_search);
            convertView.setTag(mVidewHolder);
        } else {
            mVidewHolder = (VidewHolder) convertView.getTag();
        }       
        // The text is set on every call, so a recycled row never keeps an old string.
        mVidewHolder.item_txt.setText(listTips[position]);
        return convertView;
    }

   static class VidewHolder {
        TextView item_txt;
    }
}
