/*
 * Carries one phone entry whose id, name, no, type and phone are all strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class PhoneModel {
	public String id;
	public String name;
	public String no;
	public String type;
	public String phone;
	
}
