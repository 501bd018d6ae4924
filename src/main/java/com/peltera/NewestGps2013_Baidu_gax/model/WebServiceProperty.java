/*
 * Pairs a property name string with a value of any Object type, both set by the constructor.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class WebServiceProperty {

	public String property;
	public Object value;
	
	public WebServiceProperty(String property,Object value){
		this.property = property;
		this.value = value;
	}
}
