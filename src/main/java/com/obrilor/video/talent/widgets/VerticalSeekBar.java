/*
 * Makes SeekBar work vertically by giving it swapped dimensions and rotating its drawing, so the
 * base class still lays out a horizontal bar along the view's height. Touches never reach the base
 * class handler. Progress is computed here from the touch Y, set through the overridden
 * setProgress, and reported to this class's own listener type instead of SeekBar's.
 */
package com.obrilor.video.talent.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar (音量条): drawn turned by 90 degrees, the bottom is 0 and the top is the maximum.
 * Touches are tracked vertically and reported to its own listener.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * This separate interface lets callbacks pass a VerticalSeekBar. Only a listener set through
	 * it receives touch events.
	 */
	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 宽高对调, 进度条按竖直长度排布
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The base class measures with swapped specs, as if horizontal, and the result is swapped
		// back.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas c) {
		// Together these map a base drawing point (x, y) to (y, height - x). Base x = 0 lands at
		// the bottom and base x = height at the top.
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// 重新按竖直尺寸摆放滑块
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// Returning false lets a disabled bar's touches go to its parent.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStartTrackingTouch(this);
			}
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		// Cancel ends tracking without moving the progress.
		case MotionEvent.ACTION_CANCEL:
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		// Consumes every action while enabled, including ones not handled above.
		return true;
	}

	/** 触点高度换算成进度: 底部为0, 顶部为最大值 */
	private void trackTouch(MotionEvent event) {
		int height = getHeight();
		// Before layout the height is 0, and this avoids dividing by it.
		if (height <= 0) {
			return;
		}
		// Example: max 100, height 200, y 50 gives 100 - 25 = 75. A touch above the top, at y -10,
		// gives 105 and is clamped to 100.
		int progress = getMax() - (int) (getMax() * event.getY() / height);
		if (progress < 0) {
			progress = 0;
		} else if (progress > getMax()) {
			progress = getMax();
		}
		setProgress(progress);
		if (mOnSeekBarChangeListener != null) {
			// Reported as fromUser true on every tracked event, even when the progress did not
			// change.
			mOnSeekBarChangeListener.onProgressChanged(this, progress, true);
		}
	}
}
