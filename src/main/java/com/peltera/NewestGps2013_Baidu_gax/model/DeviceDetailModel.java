/*
 * Carries one device's detail record: id and speed limit as ints, with identity, contact, type and
 * time fields as strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class DeviceDetailModel {
	public int    id;
	public String name;
	public String sn;       
	public String userName;
	public String createTime;
	public String carNum;
	public String cellPhone;
	public String phone;
	public int    speedLimit;	
	public String type;
	public String hireExpireTime;
}
