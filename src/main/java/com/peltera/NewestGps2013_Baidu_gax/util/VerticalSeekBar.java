/*
 * Shows a SeekBar standing on end. Measuring and size changes swap width and height, so the base
 * class lays its track along the view's height, and onDraw turns the canvas so that track runs
 * bottom to top. Touches skip the base class: trackTouch turns the finger's height into a progress
 * and passes it to changeProgress. setProgress takes the same path, which re-lays out the thumb
 * and tells the listener only of real changes.
 */
package com.peltera.NewestGps2013_Baidu_gax.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直拖动条: 画法是把 SeekBar 转 90 度, 底部为 0, 顶部为 max.
 * 用自己的监听接口 OnSeekBarChangeListener, 进度改变时回调
 * (拖动时 fromUser 为 true, 代码 setProgress 时为 false).
 */
public class VerticalSeekBar extends SeekBar {
	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// After the −90° turn the x-axis points up, and shifting by the height puts the track's
		// start at the bottom edge.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		changeProgress(progress, false);
	}

	private void changeProgress(int progress, boolean fromUser) {
		int old = getProgress();
		super.setProgress(progress);
		// 按转过的宽高重新摆放滑块
		onSizeChanged(getWidth(), getHeight(), 0, 0);
		// A call that leaves the value unchanged, including one the base class clamps back to the
		// same number, reaches no listener.
		if (mOnSeekBarChangeListener != null && getProgress() != old) {
			mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over a vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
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
			// fall through
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mOnSeekBarChangeListener != null) {
				mOnSeekBarChangeListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	// 触点高度换算成进度: 底部为 0, 顶部为 max
	private void trackTouch(MotionEvent event) {
		int h = getHeight() - getPaddingLeft() - getPaddingRight();
		if (h <= 0) {
			return;
		}
		// Example: with height 200 and max 100, a touch 50 px below the top padding gives progress
		// = 100 − round(100·50/200) = 75; touches past either end clamp to max or 0.
		float y = Math.max(0, Math.min(h, event.getY() - getPaddingRight()));
		changeProgress(getMax() - Math.round(getMax() * y / h), true);
	}
}
