/*
 * Feeds the right column of a filter popup: the MainIndexItem options of one type, each row
 * showing its title. The row at mSiftRightPosition shows the arrow and the focus background. The
 * full constructor takes a MainIndex and picks the option list from its content list at the
 * left-column index; the short constructor takes an option list directly. Setters let the caller
 * swap the options or the selected indexes, after which the list must be redrawn before rows
 * change. mCondPosition is only stored and handed back; nothing in this class reads it.
 */
package com.obrilor.video.talent.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.video.talent.R;
import com.obrilor.video.talent.domain.MainIndex;
import com.obrilor.video.talent.domain.MainIndexContent;
import com.obrilor.video.talent.domain.MainIndexItem;
import com.obrilor.video.talent.utils.Utils;

import java.util.ArrayList;

/**
 * <pre>
 * 筛选poppindow右侧通用的adapter.
 * </pre>
 * 
 */
public class SiftRightPopAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    private MainIndex mMainIndex;
    private ArrayList<MainIndexContent> mSiftContent;
    private MainIndexContent mMainIndexContext;
    private ArrayList<MainIndexItem> mSelectData;
    private int mSiftLeftPostion;// 左侧选择视频类型的索引.
    private int mSiftRightPosition;// 右侧选择筛选条件的默认选择索引.
    private ArrayList<Integer> mCondPosition;
    private String mtitle;
    private String mKey;
    
    /**
     * Leaves mMainIndex, mSiftContent and mCondPosition null. mSiftRightPosition stays 0, so the
     * first option is the one marked.
     */
    public SiftRightPopAdapter(Context context, ArrayList<MainIndexItem> SelectData)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mSelectData = SelectData;
    }
    
    /**
     * <pre>
     * 构造函数.
     * </pre>
     * 
     * @param context
     *            上下文信息.
     * @param mainIndex
     *            类型信息.
     * @param SiftLeftPosition
     *            左侧选择视频类型的索引.
     * @param SiftRightPosition
     *            右侧选择筛选条件的默认选择索引.
     * @param condPosition
     *            筛选条件匹配的字段
     */
    public SiftRightPopAdapter(Context context, MainIndex mainIndex, int SiftLeftPosition, int SiftRightPosition, ArrayList<Integer> condPosition)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mMainIndex = mainIndex;
        mSiftLeftPostion = SiftLeftPosition;
        mSiftRightPosition = SiftRightPosition;
        mSiftContent = mainIndex.getContentList();
        mCondPosition = condPosition;
        // A missing content list or an out-of-range left index leaves mSelectData null, and
        // getCount then returns 0. Example: with a content list of 3 and SiftLeftPosition 3, the
        // column is empty.
        if (mSiftContent != null && SiftLeftPosition >= 0 && SiftLeftPosition < mSiftContent.size())
        {
            mMainIndexContext = mSiftContent.get(SiftLeftPosition);
            if (mMainIndexContext != null)
            {
                mSelectData = mMainIndexContext.getList();
            }
        }
    }
    
    public ArrayList<Integer> getmCondPosition()
    {
        return mCondPosition;
    }
    
    public void setmCondPosition(ArrayList<Integer> mCondPosition)
    {
        this.mCondPosition = mCondPosition;
    }
    
    @Override
    public int getCount()
    {
        // A null option list counts as empty, so the list view shows no rows instead of failing.
        return mSelectData != null ? mSelectData.size() : 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        return mSelectData != null ? mSelectData.get(position) : null;
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    public int getmSiftLeftPostion()
    {
        return mSiftLeftPostion;
    }
    
    public void setmSiftLeftPostion(int mSiftLeftPostion)
    {
        this.mSiftLeftPostion = mSiftLeftPostion;
    }
    
    public int getmSiftRightPosition()
    {
        return mSiftRightPosition;
    }
    
    public void setmSiftRightPosition(int mSiftRightPosition)
    {
        this.mSiftRightPosition = mSiftRightPosition;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.sift_right_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.selectText = (TextView) convertView.findViewById(R.id.sift_condition_tv);
            viewHolder.selectImage = (ImageView) convertView.findViewById(R.id.sift_condition_arrow);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.siftrightlayout);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Nothing is drawn unless the selected index is below the option count. Example: with 5
        // options and mSiftRightPosition 5, recycled rows keep what they last showed and new rows
        // show the layout defaults. A negative index passes this check but marks no row.
        if (mSelectData != null && mSiftRightPosition < mSelectData.size() && viewHolder.selectImage != null
                && viewHolder.linearLayout != null)
        {
            // Example: with mSiftRightPosition 2, row 2 shows the arrow on siftrightfocusbg. Every
            // other row hides the arrow on siftrightbg, and GONE means the hidden arrow takes no
            // space.
            if (position == mSiftRightPosition)
            {
                viewHolder.selectImage.setVisibility(View.VISIBLE);
                viewHolder.linearLayout.setBackgroundResource(R.color.siftrightfocusbg);
            }
            else
            {
                viewHolder.selectImage.setVisibility(View.GONE);
                viewHolder.linearLayout.setBackgroundResource(R.color.siftrightbg);
            }
            MainIndexItem mainIndexItem = mSelectData.get(position);
            if (mainIndexItem != null)
            {
                String condition = mainIndexItem.getTitle();
                // An empty title keeps the previous text of a recycled row.
                if (!Utils.isEmpty(condition) && viewHolder.selectText != null)
                {
                    viewHolder.selectText.setText(condition);
                }
            }
        }
        return convertView;
    }
    
    public MainIndex getmMainIndex()
    {
        return mMainIndex;
    }
    
    public void setmMainIndex(MainIndex mMainIndex)
    {
        this.mMainIndex = mMainIndex;
    }
    
    public ArrayList<MainIndexItem> getmSelectData()
    {
        return mSelectData;
    }
    
    /**
     * Replaces only the rows; mMainIndex and mSiftLeftPostion are not updated to match.
     */
    public void setmSelectData(ArrayList<MainIndexItem> mSelectData)
    {
        this.mSelectData = mSelectData;
    }
    
    /**
     * <pre>
     * siftRight的ViewHolder.
     * </pre>
     * 
     */
    public static class ViewHolder
    {
        TextView selectText;
        ImageView selectImage;
        LinearLayout linearLayout;
    }
}
