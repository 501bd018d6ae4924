/*
 * Fetches walking data for one device over a time range from the "GetSteps" web service call, then
 * reads one stored reply in two ways. getStepsData creates the parser and keeps the raw reply in
 * resultStr. returnAllSteps extracts the step total and returnStepList the list of entries, both
 * from that same string, so either can be called repeatedly without a new request. Calling
 * getStepsList directly sends a request but stores nothing for the two return methods.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.StepModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @ClassName: StepDAL
 * @Description: 数据层-步行轨迹
 * 
 */
public class StepDAL {

	/** 获取步行轨迹列表返回的数据 */
	private String resultStr;

	/** 返回步行轨迹里的数据解析类 */
	private ResolveData resolveData;

	/** 存储解析后的列表数据 */
	private ArrayList<StepModel> stepList;

	/** 存储解析后的加载到页面上的主要数据 */
	private int step;

	/**
	 * Must run before returnAllSteps or returnStepList, since it creates resolveData and fills
	 * resultStr that both of them read.
	 */
	public void getStepsData(Context context, int deviceID, String startTime,
			String endTime, String TimeZone) {
		resolveData = new ResolveData();
		resultStr = getStepsList(context, deviceID, startTime, endTime,
				TimeZone);
	}

	/**
	 * <b>function:</b> 获取步行轨迹数据
	 * 
	 * @param context
	 * @return 服务器返回的数据
	 */
	public String getStepsList(Context context, int deviceID, String startTime,
			String endTime, String TimeZone) {
		// The four values go out as DeviceID, StartTime, EndTime and TimeZone, and the answer is
		// read from the "GetStepsResult" element.
		WebService ws = new WebService(context, "GetSteps");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID)); // DeviceID
		list.add(new WebServiceProperty("StartTime", startTime)); // StartTime
		list.add(new WebServiceProperty("EndTime", endTime)); // EndTime
		list.add(new WebServiceProperty("TimeZone", TimeZone)); // TimeZone
		ws.SetProperty(list);
		Log.i("getStepsList","请求参数：DeviceID=" +deviceID +"StartTime="+ startTime+"EndTime="+ endTime+"TimeZone="+TimeZone);
		String result = ws.Get("GetStepsResult");
		Log.i("getStepsList","请求返回" + result);
		return result;
	}

	/**
	 * 返回json串后解析，返回步数
	 * 
	 */
	public int returnAllSteps() {
		// Each call parses resultStr again, and the step field only keeps the latest parsed value.
		step = resolveData.returnStep(resultStr);
		return step;
	}

	/**
	 * 返回列表
	 * 
	 */
	public ArrayList<StepModel> returnStepList() {
		// The list is rebuilt from resultStr on each call, so the caller gets a new list each time
		// rather than a shared one.
		stepList = resolveData.returnStepList(resultStr);
		return stepList;
	}
}
