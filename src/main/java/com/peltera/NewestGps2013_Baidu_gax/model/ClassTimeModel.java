/*
 * Carries two start and end time pairs as strings plus a Switch string, all starting null.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class ClassTimeModel {
	public String shangwuStart;
	public String shangwuEnd;
	public String xiawuStart;
	public String xiawuEnd;
	public String Switch;
}
