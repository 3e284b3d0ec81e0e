/*
 * Gallery that records user interaction in a shared static flag and accepts a null key event from
 * automatic paging.
 */
package com.obrilor.video.talent.featured;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 首页推荐和大图浏览用的Gallery。用户触摸或滑动时把 ISAUTOFLING 置为false，MainActivity
 * 的自动翻页线程看到后暂停一轮再置回true。
 */
@SuppressWarnings("deprecation")
public class ObrilorGallery extends Gallery {

	/** 是否自动翻页 */
	public static volatile boolean ISAUTOFLING = true;

	public ObrilorGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The flag is set before the default handling, so any touch, a plain tap included, pauses
		// automatic paging.
		ISAUTOFLING = false;
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		ISAUTOFLING = false;
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * MainActivity 自动翻页时传入的 event 为null，这里补一个按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Builds a synthetic ACTION_DOWN with the same key code, so the base class gets a non-null
		// event and moves one item as if the key had been pressed.
		if (event == null) {
			event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		}
		return super.onKeyDown(keyCode, event);
	}
}
