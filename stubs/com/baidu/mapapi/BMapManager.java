/*
 * Stand-in for the Baidu map SDK's BMapManager (com.baidu.mapapi): the map engine.
 * No map data is loaded and no licence is checked, so init always succeeds and the
 * listener's network/permission callbacks never fire.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
	}
}
