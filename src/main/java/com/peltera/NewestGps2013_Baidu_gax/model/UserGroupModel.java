/*
 * Pairs a user group's int id with its name.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class UserGroupModel {
	public int id;
	public String name;
}
