/* Stand-in for AChartEngine's SimpleSeriesRenderer (org.achartengine.renderer): how one series is drawn (colour, values over the bars). */
package org.achartengine.renderer;

import java.io.Serializable;

import android.graphics.Color;
import android.graphics.Paint;

public class SimpleSeriesRenderer implements Serializable {
	private int color = Color.BLUE;
	private boolean displayChartValues;
	private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
	private float chartValuesTextSize = 10;
	private int displayChartValuesDistance;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setChartValuesTextAlign(Paint.Align align) {
		chartValuesTextAlign = align;
	}

	public Paint.Align getChartValuesTextAlign() {
		return chartValuesTextAlign;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	/** Gap in pixels between a bar's top and its value. */
	public void setDisplayChartValuesDistance(int distance) {
		// AChartEngine treats this as the least gap between shown values, skipping closer ones;
		// here it only lifts each value above its bar.
		displayChartValuesDistance = distance;
	}

	public int getDisplayChartValuesDistance() {
		return displayChartValuesDistance;
	}

	/** Not applied: the chart has no touch selection to highlight. */
	public void setHighlighted(boolean highlighted) {
	}
}
