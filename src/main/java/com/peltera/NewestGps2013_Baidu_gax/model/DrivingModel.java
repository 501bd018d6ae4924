/*
 * Carries a day's driving distance and fuel strings plus a list of DrivingDestinationModel trips.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

import java.util.ArrayList;

public class DrivingModel {

	public String drivingDistanceStr;	
	public String dayFuelLvStr;
	public String avgFuelStr;
	public ArrayList<DrivingDestinationModel> drivingDestinationList;
}
