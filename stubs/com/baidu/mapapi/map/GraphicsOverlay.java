/* Stand-in for the Baidu map SDK's GraphicsOverlay (com.baidu.mapapi.map): a layer of lines and circles, kept in order, not drawn. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
	private final List<Graphic> graphics = new ArrayList<Graphic>();
	private long lastId;

	public GraphicsOverlay(MapView mapView) {
	}

	/** Adds a graphic; returns its id. */
	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return ++lastId;
	}

	public void removeAll() {
		graphics.clear();
	}

	public List<Graphic> getAllGraphics() {
		return graphics;
	}
}
