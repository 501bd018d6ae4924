/* Stand-in for the Baidu map SDK's MapController (com.baidu.mapapi.map): keeps the map's centre, zoom and click switch. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	private GeoPoint center = new GeoPoint(0, 0);
	private float zoom = 12;
	private boolean clickEnabled = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		mapView.requestLayout();
	}

	public void enableClick(boolean enable) {
		clickEnabled = enable;
	}

	/** Moves the centre at once (no animation). A null point leaves the map where it is. */
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	/** A null point leaves the map where it is. */
	public void setCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			mapView.requestLayout();
		}
	}

	GeoPoint getCenter() {
		return center;
	}

	float getZoom() {
		return zoom;
	}

	boolean isClickEnabled() {
		return clickEnabled;
	}
}
