/*
 * Builds program-list rows, each showing a date and a content line split out of a MediaItem's task
 * name at its first ']'. Every bind first resets the row to its normal look and then may grey it
 * out. Outside download mode, the row at mMovie_position is disabled with the played background
 * and grey content. In download mode, a row is disabled and both texts greyed when
 * DownloadDao.isFirst returns false for the item's hash id plus ".mp4". The minimum row height
 * comes from one of four screen-width cases.
 */
package com.obrilor.video.talent.mediainfo;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.db.DownloadDao;
import com.obrilor.video.talent.domain.MediaItem;
import com.obrilor.video.talent.utils.Utils;

import java.util.ArrayList;

/**
 * 适配器
 * 
 * 
 */
public class ItemListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MediaItem> items;
    private LayoutInflater mInflater;
    private int mMovie_position;
    /**
     * Chooses which rule greys rows: the current-position rule when false, the DownloadDao check
     * when true.
     */
    private boolean isDownload;

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public ItemListViewAdapter() {

    }

    public ItemListViewAdapter(Context context, ArrayList<MediaItem> items) {
        this.mContext = context;
        this.items = items;
        mInflater = LayoutInflater.from(mContext);
    }

    public ItemListViewAdapter(Context context, ArrayList<MediaItem> items, int mMovie_position) {
        this.mContext = context;
        this.items = items;
        this.mMovie_position = mMovie_position;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setList(ArrayList<MediaItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        int cou = 0;
        if (items != null) {
            cou = items.size();
        }
        return cou;
    }

    @Override
    public Object getItem(int position) {
        // When items is null, an Integer 0 is returned in place of an item.
        Object o = 0;
        if (items != null) {
            return items.get(position);
        }
        return o;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VidewHolder mVidewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.live_programlistview, null);
            mVidewHolder = new VidewHolder();
            mVidewHolder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            mVidewHolder.item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            mVidewHolder.livedate = (TextView) convertView.findViewById(R.id.livedata);
            mVidewHolder.content = (TextView) convertView.findViewById(R.id.livecontent);
            mVidewHolder.live_content = (TextView) convertView.findViewById(R.id.live_string);
            convertView.setTag(mVidewHolder);
        } else {
            mVidewHolder = (VidewHolder) convertView.getTag();
        }
        // The enabled state, background and text colours are reset on every bind because the row
        // may be recycled from a greyed-out one.
        mVidewHolder.item_layout.setEnabled(true);
        mVidewHolder.item_layout.setBackgroundResource(R.drawable.live_program_item_selector);
        mVidewHolder.content.setTextColor(Color.parseColor("#666666"));
        mVidewHolder.livedate.setTextColor(mContext.getResources().getColor(R.color.episode));
        // With the two-argument constructor mMovie_position is 0, so outside download mode the
        // first row is the one greyed.
        if (position == mMovie_position && isDownload == false) {
            mVidewHolder.item_layout.setEnabled(false);
            mVidewHolder.item_layout.setBackgroundResource(R.drawable.listitem_played);
            mVidewHolder.content.setTextColor(Color.parseColor("#777777"));
        }
        if (items != null && items.size() > 0) {
            MediaItem mItem = items.get(position);
            if (mItem != null) {
                String taskName = mItem.getTaskname();

                // 形如 "[日期]内容" 的名称拆成日期和内容两部分
                if (taskName != null && !taskName.equals("") && taskName.contains("]")) {
                    // Example: "[0512]News" gives index 5, data "0512" and content "News". The
                    // first character is dropped whatever it is. A name starting with ']' gives
                    // index 0 and is skipped, since substring(1, 0) would throw.
                    int index = taskName.indexOf(']');
                    if (index != 0) {
                        String data = taskName.substring(1, index);

                        String content = taskName.substring(index + 1);
                        if (data != null && data != "") {
                            mVidewHolder.livedate.setText(data);
                        }

                        if (content != null && content != "") {
                            mVidewHolder.content.setText(content);
                        }
                    }
                }

                else if (taskName != null) {
                    mVidewHolder.livedate.setText(taskName);
                    mVidewHolder.content.setText("");
                }
            }

            // A new DownloadDao is created for each bound row in download mode. When isFirst
            // returns false, this overrides the reset look, greying the date as well as the
            // content.
            if (isDownload == true) {
                DownloadDao dao = new DownloadDao(mContext);
                if (dao.isFirst(mItem.getHashid() + ".mp4") == false) {

                    mVidewHolder.item_layout.setEnabled(false);
                    mVidewHolder.item_layout
                            .setBackgroundResource(R.drawable.listitem_played);
                    mVidewHolder.content
                            .setTextColor(Color.parseColor("#777777"));
                    mVidewHolder.livedate
                            .setTextColor(Color.parseColor("#777777"));
                }
            }
        }

        // Minimum heights by exact width: 800 gives 143, 720 gives 122, 320 gives 58, and any
        // other width gives 83.
        if (Utils.getWidthPixels(mContext) == 800) {
            mVidewHolder.item_layout.setMinimumHeight(143);
        } else if (Utils.getWidthPixels(mContext) == 720) {
            mVidewHolder.item_layout.setMinimumHeight(122);
        } else if (Utils.getWidthPixels(mContext) == 320) {
            mVidewHolder.item_layout.setMinimumHeight(58);
        } else {
            mVidewHolder.item_layout.setMinimumHeight(83);
        }
        return convertView;
    }

    /**
     * Caches the row's views once per inflated row so reuse skips the findViewById lookups.
     */
    static class VidewHolder {
        RelativeLayout rl_item; // 子组件
        TextView live_content;
        RelativeLayout item_layout;
        TextView livedate;
        TextView content;

    }
}
