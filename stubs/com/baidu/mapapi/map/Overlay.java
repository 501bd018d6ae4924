/* Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi.map): a layer in MapView.getOverlays(). */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public abstract class Overlay {
	/** A tap on the map reaches this layer; true when the layer used it up. */
	boolean dispatchTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
