/*
 * Carries one fault record: an int id plus time, code and detail strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class FaultModel {
	public int    id;
	public String deviceUtcTimeStr;
	public String faultCodeStr;          
	public String faultDetailStr;
}
