/*
 * Feeds the left column of a filter popup: one row per MainIndexContent, showing its type title.
 * The row whose index equals mSiftTypePosition gets the focus background and every other row gets
 * the plain one. The list and the selected index come in through the constructor. The index can be
 * changed later with setmSiftTypePosition, but the highlight only moves once the caller asks the
 * list to redraw, for example with notifyDataSetChanged.
 */
package com.obrilor.video.talent.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.MainIndexContent;
import com.obrilor.video.talent.utils.Utils;

import java.util.ArrayList;

/**
 * <pre>
 * 筛选popwindow左侧通用的adapter.
 * </pre>
 * 
 */
public class SiftLeftPopAdapter extends BaseAdapter
{
    private Context mContext;
    private ArrayList<MainIndexContent> mFilterData;
    private LayoutInflater mLayoutInflater;
    /**
     * Index of the highlighted row; it stays 0 with the one-argument constructor. A value at or
     * above the list size leaves every background untouched.
     */
    private int mSiftTypePosition;
    
    /**
     * Starts with an empty list, so getCount is 0; this class has no setter that replaces the
     * list.
     */
    public SiftLeftPopAdapter(Context context)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mFilterData = new ArrayList<MainIndexContent>();
    }
    
    /**
     * <pre>
     * 构造函数.
     * </pre>
     * 
     * @param context
     *            context.
     * @param filterData
     *            筛选数据.
     * @param siftTypePosition
     *            filterData的索引.
     */
    public SiftLeftPopAdapter(Context context, ArrayList<MainIndexContent> filterData, int siftTypePosition)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        // The caller's list is kept by reference, so changes the caller makes to it appear on the
        // next redraw.
        mFilterData = filterData;
        mSiftTypePosition = siftTypePosition;
    }
    
    public int getmSiftTypePosition()
    {
        return mSiftTypePosition;
    }
    
    public void setmSiftTypePosition(int mSiftTypePosition)
    {
        this.mSiftTypePosition = mSiftTypePosition;
    }
    
    @Override
    public int getCount()
    {
        return mFilterData.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mFilterData.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            // The row is inflated without a parent, so the inflater does not apply the XML root's
            // layout parameters. The holder is cached in the tag so that recycled rows skip the
            // findViewById lookups.
            convertView = mLayoutInflater.inflate(R.layout.sift_left_item, null);
            viewHolder = new ViewHolder();
            viewHolder.siftTypeTextView = (TextView) convertView.findViewById(R.id.sift_type);
            viewHolder.siftTypeLayout = (LinearLayout) convertView.findViewById(R.id.sifttyelayout);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (mFilterData != null && mFilterData.size() > 0 && viewHolder.siftTypeTextView != null && position < mFilterData.size())
        {
            MainIndexContent itemContent = mFilterData.get(position);
            if (itemContent != null)
            {
                String type_title = itemContent.getTypetile();
                // An empty title leaves the text as it was, so a recycled row can keep the title
                // of the row it showed before.
                if (!Utils.isEmpty(type_title))
                {
                    viewHolder.siftTypeTextView.setText(type_title);
                }
            }
            // Example: with 4 types and mSiftTypePosition 1, row 1 gets siftleftfocusbg and rows
            // 0, 2 and 3 get siftleftbg. With mSiftTypePosition 4, no row is recolored.
            if (mSiftTypePosition < mFilterData.size())
            {
                if (mSiftTypePosition == position)
                {
                    viewHolder.siftTypeLayout.setBackgroundResource(R.color.siftleftfocusbg);
                }
                else
                {
                    viewHolder.siftTypeLayout.setBackgroundResource(R.color.siftleftbg);
                }
            }
        }
        return convertView;
    }
    
    public static class ViewHolder
    {
        TextView siftTypeTextView;
        LinearLayout siftTypeLayout;
    }
}
