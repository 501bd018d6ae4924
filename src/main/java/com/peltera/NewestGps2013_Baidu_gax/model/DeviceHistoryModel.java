/*
 * Carries one history point for a device: an int id plus string fields, including longitude and
 * latitude as text.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class DeviceHistoryModel {
	public int    id;
	public String date;
	public String stop;
	public String i;
	public String s;
	public String c;
	public String lng;
	public String lat;
	public String stm;
}
