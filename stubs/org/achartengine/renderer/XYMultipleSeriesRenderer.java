/* Stand-in for AChartEngine's XYMultipleSeriesRenderer (org.achartengine.renderer): the axes, labels, titles and margins of a chart and its series renderers. */
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.graphics.Color;
import android.graphics.Paint;

public class XYMultipleSeriesRenderer implements Serializable {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private float labelsTextSize = 10, axisTitleTextSize = 12, chartTitleTextSize = 15;
	/**
	 * These default to 0 here. AChartEngine leaves an unset range to be fitted to the series' own
	 * minimum and maximum. So this chart draws only its background and titles until both the x and
	 * the y range are set.
	 */
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private boolean showGrid;
	private int xLabels = 5, yLabels = 5;
	private int axesColor = Color.LTGRAY, labelsColor = Color.LTGRAY, marginsColor = Color.TRANSPARENT;
	private String chartTitle = "", xTitle = "", yTitle = "";
	private double barSpacing;
	private float barWidth = -1;
	private float xLabelsPadding;
	/** top, left, bottom, right in pixels */
	private int[] margins = { 20, 30, 10, 20 };

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** A text under the x axis at x; a later label at the same x replaces the earlier one. */
	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** The text label at x, or null. */
	public String getXTextLabel(double x) {
		return xTextLabels.get(x);
	}

	/** The x of every text label, ascending. */
	public Double[] getXTextLabelLocations() {
		return xTextLabels.keySet().toArray(new Double[0]);
	}

	/** Removes every x text label. */
	public void clearXTextLabels() {
		xTextLabels.clear();
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	// No legend is drawn, points belong to line charts, and the view neither pans nor zooms.
	public void setLegendTextSize(float size) {
	}

	public void setFitLegend(boolean fit) {
	}

	public void setPointSize(float size) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	/** How many numbers to write under the x axis; 0 leaves only the text labels. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	/** Gap between bars as a share of a bar's width. */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	/** Bar width in pixels; unset (below 0), the bars share the width with their spacing. */
	public void setBarWidth(float width) {
		barWidth = width;
	}

	public float getBarWidth() {
		return barWidth;
	}

	/** Labels are centred under their x. */
	public void setXLabelsAlign(Paint.Align align) {
	}

	/** Pixels between the x axis and its labels. */
	public void setXLabelsPadding(float padding) {
		xLabelsPadding = padding;
	}

	public float getXLabelsPadding() {
		return xLabelsPadding;
	}

	/** Labels are written level. */
	public void setXLabelsAngle(float angle) {
	}

	/** top, left, bottom, right in pixels. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}
}
