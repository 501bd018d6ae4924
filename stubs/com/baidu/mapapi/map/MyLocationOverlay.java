/* Stand-in for the Baidu map SDK's MyLocationOverlay (com.baidu.mapapi.map): the layer showing the phone's own fix, not drawn. */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
	}

	/** There is no compass to read here. */
	public boolean enableCompass() {
		return true;
	}
}
