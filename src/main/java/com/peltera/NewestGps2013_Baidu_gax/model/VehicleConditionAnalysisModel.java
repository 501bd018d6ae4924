/*
 * Carries one vehicle condition reading as strings: device time, several short-named readings, run
 * time, distance, fuel figures and a fault count.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class VehicleConditionAnalysisModel {

	public String deviceUtcTimeStr;
	public String vpwrStr;
	public String loadingStr;
	public String ectStr;
	public String fuelStr;
	public String rpmStr;
	public String vssStr;
	public String runTimeStr;
	public String distanceStr;
	public String fuelLvStr;
	// 故障数；
	public String faultCountStr;

}
