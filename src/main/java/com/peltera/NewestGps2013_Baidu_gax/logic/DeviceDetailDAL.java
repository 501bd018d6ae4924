/*
 * Looks up one device's details from the GetDeviceDetail operation using the device id and a
 * time-zone string, stores the raw reply, and parses it on request into a status or a
 * DeviceDetailModel. getDeviceDetailData must run before either return method, because it creates
 * the ResolveData instance they use.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DeviceDetailDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private DeviceDetailModel deviceDetailModel;
	private int state;
	private int DeviceIDInt;
	private String TimeZoneStr; 

	public void getDeviceDetailData(Context context, int deviceIdInt,String timeZoneStr) 
	{
		DeviceIDInt  =deviceIdInt;
		TimeZoneStr = timeZoneStr;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDeviceDetail(contextCon, DeviceIDInt, TimeZoneStr);
	}

	private String getDeviceDetail(Context context, int deviceIdInt,String timeZoneStr) 
	{
		WebService ws = new WebService(context, "GetDeviceDetail");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("DeviceID", deviceIdInt));
		// As in the monthly fuel request, the time zone goes under the plural key TimeZones.
		list.add(new WebServiceProperty("TimeZones",timeZoneStr));

		ws.SetProperty(list);
		String result = ws.Get("GetDeviceDetailResult");
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public DeviceDetailModel returnDeviceDetailModel() {
		// Each call parses the stored reply again and replaces the cached model field.
		deviceDetailModel = resolveData.returnDeviceDetailModel(resultStr);
		return deviceDetailModel;
	}
}
