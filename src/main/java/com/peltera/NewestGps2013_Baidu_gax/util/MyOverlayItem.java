package com.peltera.NewestGps2013_Baidu_gax.util;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 地图上的一个标注: 带上标注图片的位图.
 */
public class MyOverlayItem extends OverlayItem {
	private Bitmap bitmap;

	public MyOverlayItem(GeoPoint point, String title, String snippet, Bitmap bitmap) {
		super(point, title, snippet);
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
