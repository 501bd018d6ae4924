/*
 * Carries a device's int ID together with its name and time zone as text.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class DeviceInfoModel {
	public int deviceID;
	public String deviceName;
	public String timeZone;
}
