/*
 * Carries two family numbers and three SOS numbers as strings, each starting empty.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class PhoneNumberModel {
	public String Familynumber1 = "";
	public String Familynumber2 = "";
	public String SOSnumber1 = "";
	public String SOSnumber2 = "";
	public String SOSnumber3 = "";
}
