/*
 * Carries a reduced device status: id, status, acc and model as ints, with coordinates as strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class DeviceStatusSEModel {
	public int id;
	public int status;
	public int acc;
	public String lng;
	public String lat;
	public int model;
}
