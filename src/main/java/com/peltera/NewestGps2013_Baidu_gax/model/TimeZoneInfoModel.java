/*
 * Pairs a time zone's display name with its value, both held as strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class TimeZoneInfoModel {

	public String TimeZoneName;
	public String TimeZoneValue;
}
