/* Stand-in for the Baidu map SDK's MyLocationOverlay (com.baidu.mapapi.map): the layer showing the phone's own fix, not drawn. */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}

	/** There is no compass to read here; the direction comes with setData. */
	public boolean enableCompass() {
		return true;
	}
}
