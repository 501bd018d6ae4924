/* Stand-in for AChartEngine's GraphicalView (org.achartengine): a plain View drawing the chart it holds. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.BarChart;

public class GraphicalView extends View {
	private final BarChart chart;
	private final Paint paint = new Paint();

	public GraphicalView(Context context, BarChart chart) {
		super(context);
		this.chart = chart;
	}

	public BarChart getChart() {
		return chart;
	}

	/** Draws again from the chart's dataset and renderer (from any thread). */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}
}
