/* Stand-in for the Baidu map SDK's LocationData (com.baidu.mapapi.map): the phone's fix shown by MyLocationOverlay. */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	/** metres */
	public float accuracy;
	/** degrees */
	public float direction;
}
