/*
 * Carries an account's user and device ids, names, email, model, time zone and command list text.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class UserInfoModel {
	public int userID;
	public int DeviceID;
	public String Email;
	public String loginName;
	public String userName;
	public String DeviceName;
	public int model;
	public String timeZone;
	// 此账号指令列表
	public String CommandList;

}
