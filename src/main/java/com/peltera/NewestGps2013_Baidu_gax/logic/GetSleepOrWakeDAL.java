/*
 * Queries the GetSleepOrWake service for a device and keeps the reply text. GetSleepOrWakeData
 * must be called first, because it creates the parser and sets result. returnState reads the
 * reply's state through the parser's returnState, while returnStatus reads a second integer
 * through the parser's returnStatus. Both work on the same stored string.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * GetSleepOrWake服务类，获取设备的休眠或唤醒状态
 *
 */
public class GetSleepOrWakeDAL {
	private ResolveData resolveData;//提供JSON解析服务的对象
	private Context contextCon;
	private Resources res;
	
	private String result; // 存放返回结果的临时变量
	private int state; // 定义一个int型数值记录返回的状态
	
	public void GetSleepOrWakeData(Context context,int deviceID){
		contextCon = context;
		
		resolveData = new ResolveData();
		result = GetSleepOrWake(contextCon, deviceID);
	}
	
	private String GetSleepOrWake(Context context,int deviceID) {
		String result;
		WebService ws = new WebService(context, "GetSleepOrWake");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		// The device id goes out under the lower-case name deviceID.
		list.add(new WebServiceProperty("deviceID", deviceID));
		Log.i("GetSleepOrWake", "请求参数：deviceIDInt="+deviceID);
		ws.SetProperty(list);// 添加参数
		result = ws.Get("GetSleepOrWakeResult");// 开始执行并返回结果
		Log.i("GetSleepOrWake", "请求结果：result="+result);
		return result;
	}
	
	public int returnState() {
		state = resolveData.returnState(result);// 使用JSON解析返回结果的状态
		return state;
	}
	
	public int returnStatus(){
		// Unlike returnState, this value is not kept in a field.
		return resolveData.returnStatus(result);
	}
}
