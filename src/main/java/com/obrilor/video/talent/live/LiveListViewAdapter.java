/*
 * Builds list rows for a list of items, each cast to BroadcastsItem, that show the item's name and
 * its big picture through ImageLoader. The row count and the rows come from the list passed to the
 * constructor. Rows are recycled through a VidewHolder kept in each view's tag.
 */
package com.obrilor.video.talent.live;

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

public class LiveListViewAdapter extends BaseAdapter {

        /**
         * The activity is the context for the inflater and for each row's progress bar.
         */
        private LiveShowActivity mActivity;
        /**
         * The caller's list itself, not a copy, so changes to it appear in later rows.
         */
        private ArrayList<IPageList> ingItem;
        private LayoutInflater mInflater;
        public ImageLoader imageLoader;

        public LiveListViewAdapter(LiveShowActivity pContext, ArrayList<IPageList> mIngItem) {
            mActivity = pContext;
            mInflater = LayoutInflater.from(pContext);
            ingItem = mIngItem;
            imageLoader = new ImageLoader(pContext.getApplicationContext(), R.drawable.tv_logo_bg);
        }

        @Override
        public int getCount() {
            return ingItem.size();
        }

        @Override
        public Object getItem(int position) {
            return ingItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it does not stay with an item when the list changes.
            return position;
        }

        @Override

        public View getView(int position, View convertView, ViewGroup parent) {
            VidewHolder mVidewHolder = null;
            // Only a new row is inflated and has its views looked up; a recycled row reads its
            // holder back from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.listview_live, null);
                mVidewHolder = new VidewHolder();
                mVidewHolder.showContent_img = (ImageView) convertView
						.findViewById(R.id.live_ing);
                mVidewHolder.liveTitle_txt = (TextView) convertView
						.findViewById(R.id.liveTitle);
                // This bar is built in code, not in the row layout, and starts hidden; only the
                // image loader gets it.
                mVidewHolder.pb = new ProgressBar(mActivity);
                mVidewHolder.pb.setVisibility(View.GONE);
                convertView.setTag(mVidewHolder);
            } else {
                mVidewHolder = (VidewHolder) convertView.getTag();
            }
            // Every item must be a BroadcastsItem, or this cast throws ClassCastException.
            BroadcastsItem pi = (BroadcastsItem) ingItem.get(position);
            mVidewHolder.liveTitle_txt.setText(pi.getName());
            
            // Without a big picture no load starts, so the row shows the default image.
            imageLoader.DisplayImage(pi.getBigpic(), mVidewHolder.showContent_img, mVidewHolder.pb, 960 * 240);
            return convertView;
        }

        static class VidewHolder {
        	 ImageView showContent_img; 
        	 ProgressBar pb;
        	 TextView liveTitle_txt;
        }

}
