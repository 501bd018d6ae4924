/* Stand-in for AChartEngine's ChartFactory (org.achartengine): builds chart views. */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	/** A view drawing the dataset with the renderer as bars; later changes to both show on repaint(). */
	public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		// AChartEngine rejects unequal dataset and renderer series counts; unchecked here.
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}
}
