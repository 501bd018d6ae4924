/*
 * Fetches a device's time-span settings from the GetTimerSpan service. GetTimerSpanData creates
 * the parser and stores the raw reply in result. returnState and returnClassTimeModel each parse
 * that text, so GetTimerSpanData has to be called first or resolveData is still null.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.ClassTimeModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * GetTimerSpan服务类，获取设备的时间段信息
 *
 */
public class GetTimerSpanDAL {
	private ResolveData resolveData;//提供JSON解析服务的对象
	private Context contextCon;
	private Resources res;
	
	private String result; // 存放返回结果的临时变量
	private int state; // 定义一个int型数值记录返回的状态
	
	public void GetTimerSpanData(Context context,int deviceID){
		contextCon = context;
		
		resolveData = new ResolveData();
		// The reply is kept for both readers, so neither of them repeats the network call.
		result = GetTimerSpan(contextCon, deviceID);
	}
	
	private String GetTimerSpan(Context context,int deviceID) {
		String result;
		WebService ws = new WebService(context, "GetTimerSpan");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		// A single parameter, sent under the lower-case name deviceID.
		list.add(new WebServiceProperty("deviceID", deviceID));
		Log.i("GetTimerSpan", "请求参数：deviceIDInt="+deviceID);
		ws.SetProperty(list);// 添加参数
		result = ws.Get("GetTimerSpanResult");// 开始执行并返回结果
		Log.i("GetTimerSpan", "请求结果：result="+result);
		return result;
	}
	
	public int returnState() {
		state = resolveData.returnState(result);// 使用JSON解析返回结果的状态
		return state;
	}
	
	public List<ClassTimeModel> returnClassTimeModel() {
		List<ClassTimeModel> list = new ArrayList<ClassTimeModel>();
		// The empty list above is replaced by the parser's list for the stored reply.
		list = resolveData.returnClassTimeModel(result);
		return list;
	}
}
