/*
 * Draws the adapter's texts as a vertical column centred on currentItem and turns vertical drags
 * into item changes. onTouchEvent adds finger movement to scrollOffset. Each full row height of
 * offset becomes a moveBy step, and the remainder slides the drawn rows. On release the leftover
 * rounds to the nearest item and the offset resets to zero. onDraw reads currentItem, scrollOffset
 * and itemHeight on every frame. The setters request layout when the width can change, because the
 * width depends on the item texts and the label.
 */
package com.peltera.NewestGps2013_Baidu_gax.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直滚轮选择器: 中间一行是当前项, 上下各显示几项, 上下拖动换项.
 * 循环模式下下标首尾相接.
 */
public class WheelView extends View {
	/**
	 * Null until setAdapter is called. Touch and setCurrentItem do nothing without an adapter or
	 * when it has zero items, and drawing shows only the background.
	 */
	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private String label;

	private Paint itemPaint, valuePaint, labelPaint, bgPaint, valueBgPaint;
	private float textSize;
	private int gap;
	// 拖动中尚未换项的距离
	private float scrollOffset = 0;
	private float lastY;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The text is 20 scaled pixels and the gap is 8 density pixels, so both follow screen
		// density and the text size also follows the user's font scale.
		textSize = 20 * getResources().getDisplayMetrics().scaledDensity;
		gap = (int) (8 * getResources().getDisplayMetrics().density);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(Color.GRAY);
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(Color.BLACK);
		valuePaint.setFakeBoldText(true);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(textSize * 0.8f);
		labelPaint.setColor(Color.rgb(0x20, 0x50, 0x90));
		bgPaint = new Paint();
		bgPaint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
		valueBgPaint = new Paint();
		valueBgPaint.setColor(Color.rgb(0xC8, 0xDC, 0xF5));
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// A new adapter always starts at the first item with no drag offset, so setCurrentItem has
		// to be called after setAdapter.
		currentItem = 0;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	/** 循环模式下越界的下标取模; 非循环时越界不变 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Negative indexes wrap as well. With 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11,
			// and 14 becomes 2.
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 当前项右边的单位文字 */
	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	// 换 n 项: 循环时首尾相接, 否则停在两端
	private void moveBy(int n) {
		// This assumes an adapter with at least one item; onTouchEvent checks that before it calls
		// here. Non-cyclic example: 10 items, currentItem 8 and n 5 give 13, which is clamped to
		// 9.
		int count = adapter.getItemsCount();
		int index = currentItem + n;
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		currentItem = index;
	}

	private int itemsWidth() {
		int max = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				// Uses the width of the widest entry in the bold value paint, rounded up. Every
				// item is measured on each call.
				max = Math.max(max, (int) Math.ceil(valuePaint.measureText(adapter.getItem(i))));
			}
		}
		return max;
	}

	private int labelWidth() {
		// The gap is added only when there is a label, and it separates the item column from the
		// label.
		return label == null ? 0 : (int) Math.ceil(labelPaint.measureText(label)) + gap;
	}

	private int itemHeight() {
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout the height is 0, so the fallback is two text sizes. Otherwise, for
		// example, 500 px with 5 visible items gives 100 px rows, and a row is never below 1 px.
		if (h > 0) {
			return Math.max(1, h / visibleItems);
		}
		return (int) (textSize * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getPaddingLeft() + getPaddingRight() + 2 * gap + itemsWidth() + labelWidth();
		// Each row asks for twice the text size. The parent's spec can still override both values
		// through resolveSize.
		int h = getPaddingTop() + getPaddingBottom() + visibleItems * (int) (textSize * 2);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int itemH = itemHeight();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		canvas.drawRect(0, 0, w, getHeight(), bgPaint);
		// 中间选中框
		canvas.drawRect(0, centerY - itemH / 2, w, centerY + itemH / 2, valueBgPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int areaLeft = getPaddingLeft();
		// The item column ends before the label's width, and the label is drawn left-aligned
		// starting at areaRight.
		int areaRight = w - getPaddingRight() - labelWidth();
		float textX = (areaLeft + areaRight) / 2f;
		// Moves from a row's centre line to its text baseline. With ascent -20 and descent 5, the
		// baseline sits 7.5 px below the centre.
		float textDy = -(valuePaint.ascent() + valuePaint.descent()) / 2;
		// One extra row is drawn on each side so that rows sliding in during a drag are already
		// there. 5 visible items give half = 3 and rows -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemH + scrollOffset + textDy;
			canvas.drawText(adapter.getItem(index), textX, y, i == 0 ? valuePaint : itemPaint);
		}
		if (label != null) {
			canvas.drawText(label, areaRight, centerY - (labelPaint.ascent() + labelPaint.descent()) / 2, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		int itemH = itemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrollOffset = 0;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 向下拖一行显示前一项, 向上拖一行显示后一项
			int steps = (int) (scrollOffset / itemH);
			if (steps != 0) {
				// The cast truncates toward zero. With 100 px rows, an offset of 250 gives 2 steps
				// and leaves 50, and -250 gives -2 and leaves -50.
				scrollOffset -= steps * itemH;
				moveBy(-steps);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手停在最近的一项
			scrollOffset += event.getY() - lastY;
			// Rounds to the nearest row: 60 px out of 100 moves one item back, and 40 px moves
			// none. The offset is then cleared, so the chosen item snaps to the centre.
			int rest = Math.round(scrollOffset / itemH);
			if (rest != 0) {
				moveBy(-rest);
			}
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
