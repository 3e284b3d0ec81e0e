/*
 * Fills a list-style view with still pictures, one ImageView per StillPicturesItem. Each bind
 * passes the item's middle picture to ImageLoader, which was built with the application context
 * and the same drawable the image view uses as its background. The screen width is read once in
 * the constructor. On screens narrower than 480 pixels every image is given a fixed 110 by 110
 * size.
 */
package com.obrilor.video.talent.mediainfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.StillPicturesItem;
import com.obrilor.video.talent.utils.Utils;
import com.obrilor.video.talent.utils.asyncloadimage.ImageLoader;

import java.util.List;

/**
 * 适配器
 * 
 * 
 */
public class ItemStillPictureInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<StillPicturesItem> stillPictureItems;
    private LayoutInflater mInflater;
    /**
     * Captured once at construction and never refreshed, so a later change in width is not seen by
     * adjustSize.
     */
    private int deviceWidthPixels = 0;
    private ImageLoader imageLoader;

    public ItemStillPictureInfoAdapter(Context context, List<StillPicturesItem> stillPictureLists) {
        mContext = context;
        stillPictureItems = stillPictureLists;
        mInflater = LayoutInflater.from(mContext);
        deviceWidthPixels = Utils.getWidthPixels(context);
        imageLoader = new ImageLoader(context.getApplicationContext(), R.drawable.item_stillpicture_bg);
    }

    public void setStillPictureItems(List<StillPicturesItem> stillPictureItems) {
        this.stillPictureItems = stillPictureItems;
    }

    @Override
    public int getCount() {
        // A null or empty list both give a count of 0.
        if (stillPictureItems != null && stillPictureItems.size() > 0) {
            return stillPictureItems.size();
        }
        return 0;
    }

    @Override
    public StillPicturesItem getItem(int position) {
        // No null check: this expects a non-null list and a position inside it.
        return stillPictureItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        StillPicturesItem item = stillPictureItems.get(position);
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mInflater.inflate(R.layout.item_stillpicture_adapter, null);
            holderView.imageView = (ImageView) convertView.findViewById(R.id.item_stillpicture_adapter_iv);
            holderView.imageView.setBackgroundResource(R.drawable.item_stillpicture_bg);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Runs on every bind. At widths of 480 or more nothing is set, so the inflated layout's
        // own size is kept.
        adjustSize(holderView);
        // Called for recycled views too, so the ImageView is pointed at the current item's picture
        // each time it is shown.
        imageLoader.DisplayImage(item.getMiddle_pic(), holderView.imageView);
        return convertView;
    }

    class HolderView {
        ImageView imageView;
    }

    private void adjustSize(HolderView holder) {
        if (deviceWidthPixels < 480) {
            setItemSize(holder, 110, 110);
        }
    }

    private void setItemSize(HolderView holder, int width, int height) {
        // RelativeLayout.LayoutParams assume the ImageView's parent in item_stillpicture_adapter
        // is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        holder.imageView.setLayoutParams(params);
    }
}
