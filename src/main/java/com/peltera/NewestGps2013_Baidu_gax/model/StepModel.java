/*
 * Pairs a date string with its int step count.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class StepModel {

	public String date;
	public int steps;
	
}
