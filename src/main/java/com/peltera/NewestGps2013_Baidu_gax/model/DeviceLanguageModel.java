/*
 * Pairs a language's display name with its value, both held as strings.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class DeviceLanguageModel {
	public String LanguageName;
	public String LanguageValue;
}
