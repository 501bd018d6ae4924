/*
 * Carries a device's status: int codes for status, acc, group and model, string coordinates, and a
 * phone number starting empty.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class DeviceStatusModel {
	public int id;
	public String name;
	public int status;
	public String lng;
	public String lat;
	public int groupID;
	public String icon;
	public String car;
	public int acc;
	public int model = 0;
	public int isGT08;
	public String phoneNumber = "";
	// 是否显示ACC图标
	public int isShowAcc;
}
