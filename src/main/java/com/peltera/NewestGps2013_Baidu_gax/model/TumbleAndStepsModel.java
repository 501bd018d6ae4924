/*
 * Carries one steps-and-tumble record; the int fields start at -1 and Created starts empty.
 */
package com.peltera.NewestGps2013_Baidu_gax.model;

public class TumbleAndStepsModel 
{
	public int Id = -1;
	public int Steps = -1;				//步数
	public int Tumble = -1;				//跌倒状态
	public String Created = "";			//创建时间
}
