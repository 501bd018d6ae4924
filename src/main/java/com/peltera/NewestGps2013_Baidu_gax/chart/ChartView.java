/*
 * Draws an empty chart frame: four horizontal grid lines, vertical lines every 4 hours across 0–24
 * with hour labels under the x axis, and then the two axes on top. All sizes are multiplied by the
 * screen density, so they are given in dp.
 */
package com.peltera.NewestGps2013_Baidu_gax.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 健康页的图表区: 画坐标轴和网格, 横轴为一天的 0-24 时.
 */
public class ChartView extends View {
	private Paint axisPaint, gridPaint, textPaint;
	/**
	 * Screen density, used to convert dp values into pixels.
	 */
	private float d;

	public ChartView(Context context) {
		super(context);
		d = getResources().getDisplayMetrics().density;
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(Color.BLACK);
		axisPaint.setStrokeWidth(2 * d);
		gridPaint = new Paint();
		gridPaint.setColor(Color.LTGRAY);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float margin = 24 * d;
		float left = margin, right = getWidth() - margin;
		float top = margin, bottom = getHeight() - margin;
		// A view smaller than the two margins (48 dp) in either direction draws nothing.
		if (right <= left || bottom <= top) {
			return;
		}
		// 网格: 横线 4 条, 竖线每 4 小时一条
		for (int i = 1; i <= 4; i++) {
			// When i is 4, y equals top, so the last grid line sits at the top edge of the chart.
			float y = bottom - (bottom - top) * i / 4;
			canvas.drawLine(left, y, right, y, gridPaint);
		}
		for (int hour = 0; hour <= 24; hour += 4) {
			// Example at density 1 and width 400 px: left is 24 and right is 376, so hour 12 gives
			// x = 24 + 352 * 12 / 24 = 200.
			float x = left + (right - left) * hour / 24;
			// There is no grid line at hour 0 because the y axis is drawn there.
			if (hour > 0) {
				canvas.drawLine(x, top, x, bottom, gridPaint);
			}
			canvas.drawText(String.valueOf(hour), x, bottom + textPaint.getTextSize() + 2 * d, textPaint);
		}
		// 坐标轴
		canvas.drawLine(left, bottom, right, bottom, axisPaint);
		canvas.drawLine(left, top, left, bottom, axisPaint);
	}
}
