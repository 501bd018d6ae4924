/* Stand-in for AChartEngine's XYSeriesRenderer (org.achartengine.renderer): series settings of line charts; a bar chart uses only those of SimpleSeriesRenderer. */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	// Lines, points and fills below lines belong to line charts; the bar chart here draws none.
	public void setFillBelowLine(boolean fill) {
	}

	public void setFillPoints(boolean fill) {
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setLineWidth(float width) {
	}
}
