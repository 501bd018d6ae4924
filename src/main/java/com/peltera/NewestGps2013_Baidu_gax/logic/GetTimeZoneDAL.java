/*
 * Fetches the user time zone and language tables from the GetUserTimeZone service in one request
 * that carries no parameters. getTimeZoneData creates the parser and stores the reply in result.
 * returnState, getTimeZoneList and getLanguageInfoList all parse that single stored reply, so one
 * service call feeds both lists. getTimeZoneData must run before any of them.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceLanguageModel;
import com.peltera.NewestGps2013_Baidu_gax.model.TimeZoneInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;

/**
 * GetUserTimeZone服务类，获取时区及语言信息
 * 
 */
public class GetTimeZoneDAL {
	private ResolveData resolveData;// 提供JSON解析服务的对象

	private String result; // 存放返回结果的临时变量
	private Context context;// 定义上下文对象
	private int state;// 定义一个int型数值记录返回的状态

	private ArrayList<TimeZoneInfoModel> timeZoneInfoModelList;
	private ArrayList<DeviceLanguageModel> deviceLanguageModelList;

	/**
	 * 获取时区数据
	 */
	public void getTimeZoneData(Context context) {
		this.context = context;

		// 组装业务层，用来解析JSON的对象
		resolveData = new ResolveData();
		result = getTimeZone(this.context);
	}

	/**
	 * 调用WebServices，获取时区数据信息
	 * 
	 * @return
	 */
	private String getTimeZone(Context context) {
		String result;

		// No SetProperty call is made, because this service takes no arguments.
		WebService ws = new WebService(context, "GetUserTimeZone");// 调用WebService
		result = ws.Get("GetUserTimeZoneResult");// 开始执行并返回结果
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(result);// 使用JSON解析返回结果的状态
		return state;
	}

	public ArrayList<TimeZoneInfoModel> getTimeZoneList() {
		// The list is cached in a field and replaced each time this is called.
		timeZoneInfoModelList = resolveData.returnTimeZoneInfoList(result);
		return timeZoneInfoModelList;
	}
	
	public ArrayList<DeviceLanguageModel> getLanguageInfoList(){
		// The language list comes from the same reply as the time zones, through a different
		// parser method.
		deviceLanguageModelList = resolveData.returnLanguageInfo(result);
		return deviceLanguageModelList;
	}

}
