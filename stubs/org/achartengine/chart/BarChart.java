/*
 * Stand-in for AChartEngine's BarChart (org.achartengine.chart): keeps the dataset and renderer it is
 * given and draws them as a plain bar chart (margins, grid, axis labels, the x text labels, bars,
 * values over the bars, titles). STACKED draws the series' bars on one spot, DEFAULT side by side.
 */
package org.achartengine.chart;

import java.text.DecimalFormat;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart {
	public enum Type {
		DEFAULT, STACKED
	}

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Type type;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		this.dataset = dataset;
		this.renderer = renderer;
		this.type = type;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = renderer;
		int[] m = r.getMargins();
		float left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
		double xMin = r.getXAxisMin(), xMax = r.getXAxisMax(), yMin = r.getYAxisMin(), yMax = r.getYAxisMax();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getMarginsColor());
		canvas.drawRect(x, y, x + width, y + height, paint);
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(r.getChartTitleTextSize());
		canvas.drawText(r.getChartTitle(), x + width / 2f, y + r.getChartTitleTextSize(), paint);
		paint.setTextSize(r.getAxisTitleTextSize());
		canvas.drawText(r.getXTitle(), (left + right) / 2, y + height - 4, paint);
		canvas.save();
		canvas.rotate(-90, x + r.getAxisTitleTextSize(), (top + bottom) / 2);
		canvas.drawText(r.getYTitle(), x + r.getAxisTitleTextSize(), (top + bottom) / 2, paint);
		canvas.restore();
		if (xMax <= xMin || yMax <= yMin || right <= left || bottom <= top) {
			return;
		}
		double sx = (right - left) / (xMax - xMin), sy = (bottom - top) / (yMax - yMin);
		float labelSize = r.getLabelsTextSize(), labelY = bottom + r.getXLabelsPadding() + labelSize;
		paint.setTextSize(labelSize);
		// Each axis here gets its label count plus one values, evenly spaced from the axis minimum
		// to its maximum, on the y axis and likewise on the x axis below. AChartEngine instead
		// picks rounded steps near the asked count, so its labels can differ in number and value.
		for (int i = 0; i <= r.getYLabels() && r.getYLabels() > 0; i++) {
			double v = yMin + i * (yMax - yMin) / r.getYLabels();
			float py = (float) (bottom - (v - yMin) * sy);
			if (r.isShowGrid()) {
				paint.setColor(r.getAxesColor());
				canvas.drawLine(left, py, right, py, paint);
			}
			paint.setColor(r.getLabelsColor());
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(format(v), left - 4, py + labelSize / 3, paint);
		}
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i <= r.getXLabels() && r.getXLabels() > 0; i++) {
			double v = xMin + i * (xMax - xMin) / r.getXLabels();
			float px = (float) (left + (v - xMin) * sx);
			if (r.isShowGrid()) {
				paint.setColor(r.getAxesColor());
				canvas.drawLine(px, top, px, bottom, paint);
			}
			paint.setColor(r.getLabelsColor());
			canvas.drawText(format(v), px, labelY, paint);
		}
		for (Double lx : r.getXTextLabelLocations()) {
			if (lx >= xMin && lx <= xMax) {
				canvas.drawText(r.getXTextLabel(lx), (float) (left + (lx - xMin) * sx), labelY, paint);
			}
		}
		paint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);
		int seriesCount = dataset.getSeriesCount();
		for (int s = 0; s < seriesCount; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			SimpleSeriesRenderer sr = r.getSeriesRendererAt(s);
			int n = series.getItemCount();
			float half = r.getBarWidth() > 0 ? r.getBarWidth() / 2
					: (float) ((right - left) / Math.max(n, 1) / (2 * (1 + r.getBarSpacing())));
			float shift = 0;
			if (type == Type.DEFAULT) {
				shift = (2 * s + 1 - seriesCount) * half / seriesCount;
				half /= seriesCount;
			}
			for (int i = 0; i < n; i++) {
				float px = (float) (left + (series.getX(i) - xMin) * sx) + shift;
				float py = (float) (bottom - (series.getY(i) - yMin) * sy);
				paint.setColor(sr.getColor());
				canvas.drawRect(px - half, Math.max(Math.min(py, bottom), top), px + half, bottom, paint);
				if (sr.isDisplayChartValues()) {
					paint.setTextSize(sr.getChartValuesTextSize());
					paint.setTextAlign(sr.getChartValuesTextAlign());
					canvas.drawText(format(series.getY(i)), px, py - sr.getDisplayChartValuesDistance(), paint);
				}
			}
		}
	}

	private static String format(double v) {
		return new DecimalFormat("#.##").format(v);
	}
}
