/*
 * Carries one alert list entry: int id and notification type, plus name, model, date and geo name
 * strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class WarmListModel {

	public int id;
	public String name;
	public int notificationType;
	public String model;
	public String createDate;
	public String deviceDate;
	public String geoName;
}
