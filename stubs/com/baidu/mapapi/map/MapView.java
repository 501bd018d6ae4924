/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): a plain ViewGroup that draws no map.
 * It keeps its overlays, centre, zoom and satellite switch, lays its child views out on the map point
 * of their MapView.LayoutParams, and hands a tap on it (or tap(GeoPoint)) to the overlays, top one first.
 * The projection is linear around the centre: at zoom z one pixel is 360 / (256 * 2^z) degrees.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

public class MapView extends ViewGroup {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private boolean satellite;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double e6PerPixel = e6PerPixel();
			GeoPoint center = controller.getCenter();
			out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / e6PerPixel);
			out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / e6PerPixel);
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double e6PerPixel = e6PerPixel();
			GeoPoint center = controller.getCenter();
			return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) * e6PerPixel),
					center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) * e6PerPixel));
		}
	};

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	/** The layers, bottom first. */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	/** Height of the view in microdegrees. */
	public int getLatitudeSpan() {
		return (int) Math.round(getHeight() * e6PerPixel());
	}

	/** Width of the view in microdegrees. */
	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() * e6PerPixel());
	}

	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
	}

	public boolean isSatellite() {
		return satellite;
	}

	/** No zoom buttons are drawn here: the zoom changes through MapController only. */
	public void setBuiltInZoomControls(boolean on) {
	}

	/** Places the child views again (their points or the centre may have moved). */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	// No map engine runs behind this view, so there is nothing to pause, resume or free.
	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
		GeoPoint center = controller.getCenter();
		outState.putInt("mapview_lat", center.getLatitudeE6());
		outState.putInt("mapview_lon", center.getLongitudeE6());
		outState.putFloat("mapview_zoom", controller.getZoom());
		outState.putBoolean("mapview_satellite", satellite);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState.containsKey("mapview_lat")) {
			controller.setCenter(new GeoPoint(savedInstanceState.getInt("mapview_lat"),
					savedInstanceState.getInt("mapview_lon")));
			controller.setZoom(savedInstanceState.getFloat("mapview_zoom"));
			satellite = savedInstanceState.getBoolean("mapview_satellite");
		}
	}

	/**
	 * A tap on the map at point: each overlay, top (last added) first, gets it until one uses it up.
	 * Nothing happens while clicks are off (MapController.enableClick(false)).
	 */
	public boolean tap(GeoPoint point) {
		if (!controller.isClickEnabled()) {
			return false;
		}
		List<Overlay> layers = new ArrayList<Overlay>(overlays);
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (layers.get(i).dispatchTap(point, this)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only the lift of a finger is handled here, and it counts as a tap. Dragging or
			// pinching neither pans nor zooms this view, unlike Baidu's MapView.
			tap(projection.fromPixels((int) event.getX(), (int) event.getY()));
		}
		return true;
	}

	private double e6PerPixel() {
		return 360e6 / (256 * Math.pow(2, controller.getZoom()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point at = lp.point != null ? projection.toPixels(lp.point, null) : new Point();
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int left = at.x + lp.x, top = at.y + lp.y;
			if (lp.alignment == LayoutParams.BOTTOM_CENTER) {
				left -= w / 2;
				top -= h;
			}
			child.layout(left, top, left + w, top + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.BOTTOM_CENTER);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.BOTTOM_CENTER);
	}

	/** Places a child view at a map point (or, with no point, at x/y in the view), shifted by x/y pixels. */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;
		public int x, y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
