/* Stand-in for the Baidu map SDK's Geometry (com.baidu.mapapi.map): the shape of a Graphic (a polyline or a circle). */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
	private int radius;

	public void setPolyLine(GeoPoint[] points) {
		// The points are dropped in this stub, whereas Baidu's Geometry keeps them as the line to
		// draw.
		radius = 0;
	}

	/** radius in metres. */
	public void setCircle(GeoPoint center, int radius) {
		this.radius = radius;
	}

	/** The circle's radius in metres; 0 for a polyline. */
	public int getRadius() {
		return radius;
	}
}
