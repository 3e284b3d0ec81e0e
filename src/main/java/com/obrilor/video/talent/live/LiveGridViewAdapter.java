/*
 * Builds grid cells from a list of items, each cast to BroadcastsItem, that show the item's name
 * and its small picture through ImageLoader. The count, item and view methods all read mPreItem,
 * the list given to the two-argument constructor. Cells are recycled through a GridHolder kept in
 * each view's tag, so layout lookups happen only when a cell is first inflated.
 */
package com.obrilor.video.talent.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilor.video.talent.IPageList;
import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.BroadcastsItem;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.util.ArrayList;

public class LiveGridViewAdapter extends BaseAdapter {

      private static final String TAG = "MovieGridAdapter";
        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * The caller's list itself, not a copy, so later changes to it show up once the grid
         * redraws.
         */
        private ArrayList<IPageList> mPreItem;
        private ArrayList<IPageList> items;
        public ImageLoader imageLoader;

        public LiveGridViewAdapter(Context pContext) {
            mContext = pContext;
            mInflater = LayoutInflater.from(pContext);
        }

        /**
         * Only this constructor sets mPreItem and imageLoader, and getCount and getView need both.
         */
        public LiveGridViewAdapter(Context pContext, ArrayList<IPageList> mHotItem) {
            mContext = pContext;
            mInflater = LayoutInflater.from(pContext);
            mPreItem = mHotItem;
            imageLoader = new ImageLoader(pContext.getApplicationContext(), R.drawable.tv_logo_bg);
        }
        
        public void setList(ArrayList<IPageList> items) {
       	 this.items = items;
       }

        @Override
        public int getCount() {
            return mPreItem.size();
        }

        @Override
        public Object getItem(int position) {
            return mPreItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so it changes whenever items before this one are added or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridHolder viewHolder = null;
            // A new cell is inflated and its views are looked up once, then stored in the tag; a
            // recycled cell gets the same holder back from its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.gridview_live, null);
                viewHolder = new GridHolder();
                viewHolder.videoImage = (ImageView) convertView.findViewById(R.id.live_pre);
				viewHolder.videoTitle = (TextView) convertView.findViewById(R.id.live_title);
                // The progress bar is built in code rather than taken from the layout and starts
                // hidden; it is only handed to the image loader.
                viewHolder.pb = new ProgressBar(mContext);
                viewHolder.pb.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.search_item_selector);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridHolder) convertView.getTag();
            }
            
            // Every item must be a BroadcastsItem, or this cast throws ClassCastException.
            BroadcastsItem pi = (BroadcastsItem) mPreItem.get(position);
			viewHolder.videoTitle.setText(pi.getName());
           
            // With a null or empty small picture no load starts, and the cell shows the
            // default image.
            imageLoader.DisplayImage(pi.getSmallpic(), viewHolder.videoImage, viewHolder.pb, 204800);
            return convertView;
        }

        static class GridHolder {
            ImageView videoImage;
            TextView videoTitle;
            ProgressBar pb;
        }

        /**
         * Returns null when mStr is empty or only whitespace, and otherwise splits it by the
         * regular expression with the given limit, e.g. ("a,b,c", ",", 2) gives ["a", "b,c"]; a
         * null mStr throws NullPointerException.
         */
        public String[] splitString(String mStr, String regular, int limit) {
            if (mStr.trim().length() == 0) {
                return null;
            } else {
                return mStr.split(regular, limit);
            }

        }

}
