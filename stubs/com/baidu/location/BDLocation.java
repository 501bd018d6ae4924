/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location): one fix, built from an
 * android.location.Location. The coordinates are the provider's own (no shift to Baidu's bd09ll).
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final double latitude, longitude;
	private final float radius, derect;

	public BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		radius = location.getAccuracy();
		derect = location.getBearing();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** Direction of travel in degrees. */
	public float getDerect() {
		return derect;
	}
}
