/*
 * Loads the latest vehicle condition for one device from the "GetLastCarStatus" web service call
 * and keeps the raw reply. getVehicleConditionAnalysisData stores its arguments, creates the
 * ResolveData parser and fills resultStr. returnState and returnVehicleConditionAnalysisModel each
 * parse that same string, so they must be called afterwards, and either can be repeated without
 * another request.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * <b>function:</b>车况分析的数据处理类
 * 
 */
public class VehicleConditionAnalysisDAL {

	/**
	 * These fields keep the inputs and reply of the latest request; each
	 * getVehicleConditionAnalysisData call replaces them all.
	 */
	private Context contextCon;
	private int DeviceIDInt;
	private String TimeZoneStr;
	private String resultStr;
	private ResolveData resolveData;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private int state;

	/**
	 * 获取初始化
	 * */
	public void getVehicleConditionAnalysisData(Context context,int deviceIdInt, String timeZoneStr) {
		DeviceIDInt = deviceIdInt;
		TimeZoneStr = timeZoneStr;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getVehicleConditionAnalysis(contextCon, DeviceIDInt, TimeZoneStr);

	}

	/* 通过webService获取初始化数据 */
	private String getVehicleConditionAnalysis(Context context,int deviceIdInt, String timeZoneStr) {
		WebService ws = new WebService(context, "GetLastCarStatus");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceIdInt));
		// The time zone goes out under the plural key "TimeZones", and the reply is read from
		// "GetLastCarStatusResult".
		list.add(new WebServiceProperty("TimeZones", timeZoneStr));

		ws.SetProperty(list);
		String result = ws.Get("GetLastCarStatusResult");
		return result;
	}

	/*
	 * 返回车况分析状态
	 */
	public int returnState() {
		// Reads only a status code from resultStr; the condition details come from
		// returnVehicleConditionAnalysisModel.
		state = resolveData.returnState(resultStr);
		return state;
	}

	/*
	 * 返回车况分析Model
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysisModel() {
		// Parses resultStr again on each call, and throws a NullPointerException if
		// getVehicleConditionAnalysisData has not run.
		vehicleConditionAnalysisModel = resolveData.returnVehicleConditionAnalysis(resultStr);
		return vehicleConditionAnalysisModel;
	}

}
