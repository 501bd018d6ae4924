/*
 * Requests a device's track history for a time range from the GetDevicesHistory operation and
 * keeps the raw reply. From that single stored reply, ResolveData yields a status, the list of
 * history points, the last location id and the last device UTC date, each parsed on demand.
 * getDeviceData must be called first because it creates the parser and fills the reply, and a new
 * call replaces both.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceHistoryDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private int state;
	private int LastLocID;
	private String LastDeviceUtcDate;
	private int DeviceIDInt;
	private String StartTimeStr;
	private String EndTimeStr;
	private String TimeZoneStr;
	private int ShowLBSInt;
	private String MapTypeStr;

	/**
	 * The arguments are copied into fields before the request, but the request itself uses the
	 * values passed straight through.
	 */
	public void getDeviceData(Context context,int deviceIDInt,String startTimeStr,String endTimeStr,String timeZoneStr,int showLBSInt,String mapTypeStr) {
		DeviceIDInt = deviceIDInt;
		StartTimeStr = startTimeStr;
		EndTimeStr = endTimeStr;
		TimeZoneStr = timeZoneStr;
		ShowLBSInt = showLBSInt;
		MapTypeStr = mapTypeStr;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDeviceHistoryList(contextCon, DeviceIDInt, StartTimeStr, EndTimeStr,TimeZoneStr, ShowLBSInt, MapTypeStr);
	}

	private String getDeviceHistoryList(Context context ,int deviceIDInt,String startTimeStr,String endTimeStr,String timeZoneStr,int showLBSInt,String mapTypeStr) {
		WebService ws = new WebService(context, "GetDevicesHistory");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("DeviceID", deviceIDInt));
		list.add(new WebServiceProperty("StartTime", startTimeStr));
		list.add(new WebServiceProperty("EndTime", endTimeStr));
		list.add(new WebServiceProperty("TimeZone", timeZoneStr));
		list.add(new WebServiceProperty("ShowLBS", showLBSInt));
		list.add(new WebServiceProperty("MapType", mapTypeStr));
		// SelectCount is fixed at 200 and is not one of this class's inputs.
		list.add(new WebServiceProperty("SelectCount", 200));

		// Only the device id and time range are logged here; the full reply is logged after the
		// call.
		Log.i("GetDevicesHistory", "请求参数deviceIDInt="+deviceIDInt+",startTimeStr="+startTimeStr+",endTimeStr="+endTimeStr);
		
		ws.SetProperty(list);
		String result = ws.Get("GetDevicesHistoryResult");
		Log.i("GetDevicesHistory", "请求返回结果："+result);
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList() {
		deviceHistoryList = resolveData.returnDeviceHistoryList(resultStr);
		return deviceHistoryList;
	}
	
	/**
	 * Like the other return methods, this reparses the stored reply each time instead of reusing a
	 * value from an earlier call.
	 */
	public int returnLastLocID() {
		LastLocID = resolveData.returnLastLocID(resultStr);
		return LastLocID;
	}
	
	public String returnLastDeviceUtcDateStr() {
		LastDeviceUtcDate = resolveData.returnLastDeviceUtcDate(resultStr);
		return LastDeviceUtcDate;
	}
}
