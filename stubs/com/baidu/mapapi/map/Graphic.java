/* Stand-in for the Baidu map SDK's Graphic (com.baidu.mapapi.map): a shape with its symbol, held by a GraphicsOverlay. */
package com.baidu.mapapi.map;

public class Graphic {
	private final Geometry geometry;

	public Graphic(Geometry geometry, Symbol symbol) {
		// The symbol is dropped in this stub, unlike Baidu's Graphic.
		this.geometry = geometry;
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
