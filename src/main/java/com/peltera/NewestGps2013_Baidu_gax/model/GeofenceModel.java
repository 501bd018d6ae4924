/*
 * Carries one geofence: int id, number and radius, and name, remark, coordinates, alarm type and
 * creation time as strings starting empty.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class GeofenceModel {
	public int id;            // 电子围栏ID
	public int fenceNo;
	public String name = "";
	public String remark = "";
	public int radius;
	public String latitude = "";
	public String longitude = "";
	public String AlarmType = "";
	public String createTime = "";
}
