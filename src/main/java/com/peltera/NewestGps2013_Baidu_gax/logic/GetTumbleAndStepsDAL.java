/*
 * Fetches a device's tumble and step records for a time range from the GetTumbleAndSteps service.
 * getTumbleAndSteps creates the parser and stores the reply in resultStr, and does not keep the
 * context or the arguments. returnState and returnTumbleAndStepsModelList both parse that stored
 * text, so getTumbleAndSteps must be called before them, and each new call replaces the previous
 * reply.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.TumbleAndStepsModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取左右晃动数据列表
 * 
 */
public class GetTumbleAndStepsDAL {
	private ResolveData resolveData;//提供JSON解析服务的对象
	
	private String resultStr; // 存放返回结果的临时变量
	private int state;//定义一个int型数值记录返回的状态

	public void getTumbleAndSteps(Context context,int DeviceID, String StartTime, String EndTime, String TimeZones) {
		resolveData = new ResolveData();
		// Only the reply is kept; the context and range arguments are used once and dropped.
		resultStr = getTumbleAndStepsList(context,DeviceID,StartTime,EndTime,TimeZones);
	}
	
	/**
	 * 获取左右晃动数据
	 */
	private String getTumbleAndStepsList(Context context,int DeviceID,String StartTime,String EndTime,String TimeZones) {
		String result;
		WebService ws = new WebService(context, "GetTumbleAndSteps");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();// 实例化一个列表
		list.add(new WebServiceProperty("DeviceID", DeviceID));
		// StartTime and EndTime are passed as the caller's strings with no parsing or checks, so
		// their format is fixed by whoever builds them.
		list.add(new WebServiceProperty("StartTime", StartTime));
		list.add(new WebServiceProperty("EndTime", EndTime));
		// The time zone is sent under the plural name TimeZones, as the fault list request also
		// does.
		list.add(new WebServiceProperty("TimeZones", TimeZones));
		ws.SetProperty(list);// 添加参数
		Log.i("GetTumbleAndSteps", "DeviceID="+DeviceID+",StartTime="+StartTime+",EndTime="+EndTime+",TimeZones="+TimeZones);
		result = ws.Get("GetTumbleAndStepsResult");// 开始执行并返回结果
		Log.i("GetTumbleAndSteps", "result="+result);
		return result;
	}

	
	public int returnState(){
		// The parsed state is stored in the field as well as returned.
		state = resolveData.returnState(resultStr);//使用JSON解析返回结果的状态
		return state;
	}
	

	public ArrayList<TumbleAndStepsModel> returnTumbleAndStepsModelList(){
		ArrayList<TumbleAndStepsModel> list = new ArrayList<TumbleAndStepsModel>();
		// The newly built list is discarded in favour of the parser's list for the stored reply.
		list = resolveData.returnTumbleAndStepsModelList(resultStr);
		return list;
	}
}
