/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay (com.baidu.mapapi.map): a layer of markers kept in
 * the order they were added. A map tap that lands on a marker (its picture standing on the point,
 * centred) calls onTap(index); if that does not use the tap up, onTap(point, mapView) is called.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<T> items = new ArrayList<T>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(T item) {
		items.add(item);
	}

	public void removeAll() {
		items.clear();
	}

	public int size() {
		return items.size();
	}

	public T getItem(int index) {
		return items.get(index);
	}

	/** A marker was tapped; true when the tap is used up. */
	protected boolean onTap(int index) {
		return false;
	}

	/** The map was tapped at point; true when the tap is used up. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	@Override
	boolean dispatchTap(GeoPoint point, MapView mapView) {
		int index = hitItem(point, mapView);
		if (index >= 0 && onTap(index)) {
			return true;
		}
		return onTap(point, mapView);
	}

	/** Index of the topmost (last added) marker under point, or -1. */
	private int hitItem(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			T item = items.get(i);
			Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
			int w = 0, h = 0;
			if (marker != null) {
				Rect bounds = marker.getBounds();
				w = Math.max(bounds.isEmpty() ? marker.getIntrinsicWidth() : bounds.width(), 0);
				h = Math.max(bounds.isEmpty() ? marker.getIntrinsicHeight() : bounds.height(), 0);
			}
			Point at = mapView.getProjection().toPixels(item.getPoint(), null);
			if (Math.abs(tap.x - at.x) <= w / 2 && tap.y <= at.y && tap.y >= at.y - h) {
				return i;
			}
		}
		return -1;
	}
}
