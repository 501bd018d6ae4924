/*
 * Map overlay that holds MyOverlayItem markers and passes the default marker and the map view to
 * Baidu's ItemizedOverlay.
 */
package com.peltera.NewestGps2013_Baidu_gax.util;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;

/**
 * 设备位置标注图层: 调用方先 removeAll() 再 addItem() 放上设备的标注（跟踪界面一个，
 * 地图界面每个设备一个）. defaultMarker 用于没有自己 marker 的标注.
 */
public class CustomItemizedOverlay extends ItemizedOverlay<MyOverlayItem> {

	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}
}
