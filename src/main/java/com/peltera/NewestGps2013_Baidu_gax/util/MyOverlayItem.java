/*
 * Map marker whose position, title and snippet are passed to Baidu's OverlayItem.
 */
package com.peltera.NewestGps2013_Baidu_gax.util;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图上的一个标注.
 */
public class MyOverlayItem extends OverlayItem {

	public MyOverlayItem(GeoPoint point, String title, String snippet, Bitmap bitmap) {
		super(point, title, snippet);
	}
}
