/*
 * Fetches one device's clock records from the GetClock web service and parses them on demand.
 * GetClockData must run first: it creates the parser and stores the raw reply in result.
 * returnState and returnClockModelList both read that field, so calling either one earlier meets a
 * null resolveData and throws NullPointerException. Each later call parses the same stored text
 * again.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.ClockModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * GetClock服务类，获取设备的闹钟信息
 *
 */
public class GetClockDAL {
	private ResolveData resolveData;//提供JSON解析服务的对象
	private Context contextCon;
	private Resources res;
	
	private String result; // 存放返回结果的临时变量
	/**
	 * Starts at -1 and is overwritten each time returnState runs.
	 */
	private int state = -1;// 定义一个int型数值记录返回的状态
	
	public void GetClockData(Context context,int deviceID){
		contextCon = context;
		
		resolveData = new ResolveData();
		// The reply string is kept in the field so that both parse methods below work on the same
		// response.
		result = GetClock(contextCon,deviceID);
	}
	
	/**
	 * 调用WebServices，获得设备闹钟
	 * @return
	 */
	private String GetClock(Context context,int deviceID) {
		String result;
		WebService ws = new WebService(context, "GetClock");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		// The single parameter goes out under the lower-case name deviceID, with the int passed as
		// given.
		list.add(new WebServiceProperty("deviceID", deviceID));
		Log.i("GetClock", "请求参数：deviceIDInt="+deviceID);
		ws.SetProperty(list);// 添加参数
		result = ws.Get("GetClockResult");// 开始执行并返回结果
		Log.i("GetClock", "请求结果：result="+result);
		return result;
	}
	
	public int returnState() {
		state = resolveData.returnState(result);// 使用JSON解析返回结果的状态
		return state;
	}
	
	public List<ClockModel> returnClockModelList() {
		List<ClockModel> list = new ArrayList<ClockModel>();
		// The empty list built on the line above is dropped, so the caller gets exactly what the
		// parser returns for the stored reply.
		list = resolveData.returnClockModelList(result);
		return list;
	}
}
