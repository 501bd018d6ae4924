/*
 * Carries one trip's from and to text, its distance, and its begin and end date strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class DrivingDestinationModel {

	public String formStr;
	public String toStr;
	public String distanceStr;
	public String beginDateStr;
	public String endDateStr;
	
	
	
}
