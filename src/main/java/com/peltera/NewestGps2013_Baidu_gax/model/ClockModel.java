/*
 * Carries a clock time string, an array of week strings, a type string and a switch string.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class ClockModel {

	public String clockTimeStr;
	public String[] weeklist;
	public String typeStr;
	public String switchStr;
}
