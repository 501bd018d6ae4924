/*
 * Fetches a device's electronic fence records from the GetGeofence service, always with MapType
 * set to Baidu. getGetGeofence creates the parser and stores the reply in resultStr. returnState
 * and returnGeofenceModelList read that text later, so getGetGeofence must come first. returnState
 * turns the literal reply "Error" into state 100 instead of parsing it.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_gax.model.GeofenceModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * @see 电子围栏
 *
 */
public class GetGeofenceDAL {
	private ResolveData resolveData;//提供JSON解析服务的对象
	private Context contextCon;
	
	private String resultStr; // 存放返回结果的临时变量
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;

	private boolean isAllB;
	private int TypeIDInt;
	private int IDInt;
	private int state;// 定义一个int型数值记录返回的状态
	
	/**
	 * 获取相关数据
	 * @param context
	 * @param id
	 * @param timezone
	 */
	public void getGetGeofence(Context context,int id,String timezone){
		contextCon = context;
		
		resolveData = new ResolveData();
		resultStr = GetGeofence(contextCon,id,timezone);
	}
	
	/**
	 * 调用GetGeofence
	 * @param context
	 * @param id
	 * @param timezone
	 * @return
	 */
	private String GetGeofence(Context context,int id,String timezone) {
		String result;
		WebService ws = new WebService(context, "GetGeofence");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		list.add(new WebServiceProperty("DeviceID", id));
		list.add(new WebServiceProperty("TimeZone", timezone));
		// MapType is the fixed text "Baidu"; callers cannot choose another map type here.
		list.add(new WebServiceProperty("MapType", "Baidu"));
		ws.SetProperty(list);// 添加参数
		Log.i("GetGeofence", "DeviceID="+id+",TimeZone="+timezone);
		result = ws.Get("GetGeofenceResult");// 开始执行并返回结果
		Log.i("GetGeofence", "请求结果="+result);
		return result;
	}
	
	public int returnState(){
		// This local hides the state field, so the field is never written by this method.
		int state;
		// A reply of exactly "Error" maps to 100 without going through the JSON parser, while any
		// other text is parsed. resultStr must be non-null here, since equals is called on it.
		if (resultStr.equals("Error")) {
			state = 100;
		}else{
			state = resolveData.returnState(resultStr);// 使用JSON解析返回结果的状态
		}
		return state;
	}
	
	public ArrayList<GeofenceModel> returnGeofenceModelList(){
		// The empty list is replaced by the parser's result for the stored reply.
		ArrayList<GeofenceModel> list = new ArrayList<GeofenceModel>();
		list = resolveData.returnGeofenceModelList(resultStr);
		return list;
	}

}
