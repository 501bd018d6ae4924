package com.peltera.NewestGps2013_Baidu_gax.util;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;

/**
 * 设备位置标注图层: 调用方每次先 removeAll() 再 addItem(), 所以只放当前位置一个标注.
 * defaultMarker 用于没有自己 marker 的标注.
 */
public class CustomItemizedOverlay extends ItemizedOverlay<MyOverlayItem> {

	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}
}
