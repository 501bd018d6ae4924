/*
 * Carries a monthly average fuel string and a list of fuel values held as strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

import java.util.ArrayList;

public class AvgFuelModel {

	public String monthAvgFuelStr;
	public ArrayList<String> fuelLvDataList;
	
}
