/*
 * Carries total fuel values as a string list plus monthly distance, daily distance and fuel cost
 * strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

import java.util.ArrayList;

public class TotalFuelModel {

	public ArrayList<String> totalFuelLvDataList;
	public String monthTotalDistanceStr;
	public String dayAvgDistanceStr;
	public String monthFuelCostsStr;
}
