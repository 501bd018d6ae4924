/*
 * Fetches a device's last reported position from the GetTracking service and exposes it as a
 * TrackingModel. getDeviceLocData saves its arguments, creates the parser and stores the reply in
 * resultStr. returnState and returnTrackingModel each parse that same text, so getDeviceLocData
 * must have run first or they throw NullPointerException.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * GetTracking服务类，获取设备的上一次地理位置
 *
 */
public class GetLocationDAL {
	private ResolveData resolveData;// 提供JSON解析服务的对象
	private Context contextCon;
	private String MapType;
	private String resultStr;

	private int DeviceId;
	private TrackingModel trackingMod;
	private String TimeZone;
	private int state;

	/**
	 * 获取设备位置相关数据
	 * 
	 * @param context
	 * @param deviceId
	 * @param timeZone
	 * @param mapType
	 */
	public void getDeviceLocData(Context context, int deviceId, String timeZone,String mapType) {
		this.DeviceId = deviceId;
		this.TimeZone = timeZone;
		// mapType is saved and passed on, but the request built in getDeviceLoc does not use it.
		this.MapType = mapType;
		contextCon = context;

		resolveData = new ResolveData();
		resultStr = getDeviceLoc(contextCon, DeviceId,TimeZone,MapType);
	}

	/**
	 * 调用GetTracking
	 * 
	 * @param context
	 * @param deviceId
	 * @param timeZone
	 * @param mapType
	 * @return
	 */
	private String getDeviceLoc(Context context, int deviceId, String timeZone,String mapType) {
		String result;
		WebService ws = new WebService(context, "GetTracking");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		list.add(new WebServiceProperty("DeviceID",deviceId));
		list.add(new WebServiceProperty("TimeZone",timeZone));
		// MapType goes out as the literal "Baidu" whatever mapType holds, so every request asks
		// for the same map type.
		list.add(new WebServiceProperty("MapType","Baidu"));
		ws.SetProperty(list);// 添加参数
		// Only the device and time zone are logged, which matches what varies between requests.
		Log.i("GetTracking", "deviceId="+deviceId+",timeZone="+timeZone);
		result = ws.Get("GetTrackingResult");// 开始执行并返回结果
		Log.i("GetTracking", "result="+result);
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);// 使用JSON解析返回结果的状态
		return state;
	}

	public TrackingModel returnTrackingModel() {
		// The parsed model is cached in trackingMod and replaced each time this runs.
		trackingMod = resolveData.returnTracking(resultStr);
		return trackingMod;
	}

}
