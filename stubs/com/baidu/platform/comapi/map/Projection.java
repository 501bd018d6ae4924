/* Stand-in for the Baidu map SDK's Projection (com.baidu.platform.comapi.map): map point <-> view pixel. */
package com.baidu.platform.comapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
	/** Pixel of a map point inside the MapView, written into out (a new Point when out is null). */
	Point toPixels(GeoPoint in, Point out);

	/** Map point under a pixel of the MapView. */
	GeoPoint fromPixels(int x, int y);
}
