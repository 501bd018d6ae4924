/*
 * Carries a list of distance values as strings plus monthly total and daily average distance
 * strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

import java.util.ArrayList;

public class DistanceModel {

	public ArrayList<String> distanceDataList;
	public String monthTotalDistanceStr;
	public String dayAvgDistanceStr;
	
}
