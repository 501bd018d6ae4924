/*
 * Carries a month's summary figures as strings: total time and distance, fuel costs, average speed
 * and a fuel value.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class MonthStatisModel {
	public String totalTimeStr;
	public String totalDistanceStr;
	public String monthFuelCostsStr;
	public String avgSpeedStr;
	public String monthFuelLvStr;
}
