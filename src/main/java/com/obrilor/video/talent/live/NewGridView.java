/*
 * GridView whose height can grow to fit every row inside a ScrollView; onMeasure reads the flag
 * that setHaveScrollbar sets.
 */
package com.obrilor.video.talent.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView：setHaveScrollbar(false)后按全部内容的高度测量，所有行都显示出来
 */
public class NewGridView extends GridView {
	private boolean haveScrollbar = true;

	public NewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 功能简述:设置是否自己滚动，false时由外层ScrollView滚动
	 */
	public void setHaveScrollbar(boolean haveScrollbar) {
		// Takes effect at the next measure pass, since no new layout is requested here.
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (haveScrollbar) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			// The top two bits of a MeasureSpec hold the mode, so MAX_VALUE >> 2 is the largest
			// size it can carry; AT_MOST lets the grid take its full row height.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		}
	}
}
