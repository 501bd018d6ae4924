/*
 * Hand-drawn on/off switch: a track (the bg image when on, otherwise a rounded rectangle) and a
 * square knob (slipImg or a white circle). ACTION_DOWN records the x position, ACTION_MOVE marks a
 * drag once movement exceeds a quarter of the height, and ACTION_UP either sets the state from the
 * side of release or treats the gesture as a click that flips it. switched updates the state,
 * redraws and notifies the listener, while setSwitchState only redraws.
 */
package com.peltera.NewestGps2013_Baidu_gax.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;

/**
 * 滑动开关: 点一下或左右滑动切换开/关, 开时滑块在右.
 * 布局属性: bg 开启时的底图, slipImg 滑块图, slipOn 初始状态.
 */
public class SlipButton extends View {
	private boolean switchOn = false;
	private Drawable bg, slipImg;
	private OnSwitchListener onSwitchListener;
	private Paint trackPaint, knobPaint;
	private float downX;
	/**
	 * True once the current gesture has moved past the threshold; reset on every ACTION_DOWN.
	 */
	private boolean dragged;

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With null attrs from the one-argument constructor, the defaults apply: no drawables and
		// off.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlipButton);
		bg = a.getDrawable(R.styleable.SlipButton_bg);
		slipImg = a.getDrawable(R.styleable.SlipButton_slipImg);
		switchOn = a.getBoolean(R.styleable.SlipButton_slipOn, false);
		// The TypedArray is returned to the pool once its values have been read.
		a.recycle();
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		knobPaint.setColor(Color.WHITE);
	}

	/** 只改显示状态, 不通知监听器 */
	public void setSwitchState(boolean on) {
		switchOn = on;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		onSwitchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// The default is 56 × 28 dp, e.g. 112 × 56 px at density 2; a bg drawable with an
		// intrinsic size replaces it.
		int w = (int) (56 * d), h = (int) (28 * d);
		if (bg != null && bg.getIntrinsicWidth() > 0) {
			w = bg.getIntrinsicWidth();
			h = bg.getIntrinsicHeight();
		}
		// resolveSize gives way to an exact size or an upper limit set by the parent.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		// 底: 开时为 bg 图(无图为绿色), 关时灰色
		if (switchOn && bg != null) {
			bg.setBounds(0, 0, w, h);
			bg.draw(canvas);
		} else {
			// Without a bg image, the track is green when on and grey when off.
			trackPaint.setColor(switchOn ? Color.rgb(0x3C, 0xB3, 0x71) : Color.rgb(0xB0, 0xB0, 0xB0));
			canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2f, h / 2f, trackPaint);
		}
		// 滑块: 开在右, 关在左
		int left = switchOn ? w - h : 0;
		if (slipImg != null) {
			slipImg.setBounds(left, 0, left + h, h);
			slipImg.draw(canvas);
		} else {
			// The radius is 2 px smaller than half the height, so the circle sits inside the
			// track.
			canvas.drawCircle(left + h / 2f, h / 2f, h / 2f - 2, knobPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragged = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the gesture while the switch is being
				// dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The threshold is a quarter of the height, e.g. 14 px when the height is 56.
			if (Math.abs(event.getX() - downX) > getHeight() / 4f) {
				dragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				// 滑动: 松手在右半边为开
				boolean on = event.getX() > getWidth() / 2f;
				if (on != switchOn) {
					switched(on);
				}
			} else {
				// Short taps go through performClick, so accessibility clicks toggle the switch
				// the same way.
				performClick();
			}
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	/** 点一下切换 */
	@Override
	public boolean performClick() {
		switched(!switchOn);
		return super.performClick();
	}

	private void switched(boolean on) {
		switchOn = on;
		invalidate();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(on);
		}
	}
}
