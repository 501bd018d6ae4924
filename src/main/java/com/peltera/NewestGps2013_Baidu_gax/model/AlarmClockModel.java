/*
 * Carries an alarm's time string and its settings string, both starting empty.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class AlarmClockModel {

	public String Time = "";
	public String SettingStr = "";
	
}
