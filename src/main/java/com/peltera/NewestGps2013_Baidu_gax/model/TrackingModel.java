package com.peltera.NewestGps2013_Baidu_gax.model;

import java.io.Serializable;

/**
 * acc starts at -1 so an unreported ACC state differs from 0; GPS, GSM and Battery start at 0.
 */
public class TrackingModel implements Serializable {

	/**
	 * Keep this fixed so instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = -3876365440484969243L;

	// 定位时间
	public String deviceUtcDate = "";
	// 纬度
	public String latitude = "";
	// 经度
	public String longitude = "";
	// 原始纬度
	public String olatitude = "";
	// 原始经度
	public String olongitude = "";
	// 速度
	public String speed = "";
	// 方向
	public int course;
	// 状态
	public int status;
	// 是否停留
	public int isStop;
	// ACC状态，默认 -1
	public int acc = -1;
	// 定位状态
	public int GPS = 0;
	// GSM 信号强度
	public int GSM = 0;
	// 设备电量
	public int Battery = 0;
	// 图标
	public String icon = "";
	// 里程
	public String distance = "";
}
