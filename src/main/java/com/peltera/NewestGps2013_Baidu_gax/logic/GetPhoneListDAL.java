/*
 * Fetches a device's phone list from the GetPhoneList service. GetGetPhoneListData creates the
 * parser and stores the raw reply in result. returnState and returnPhoneModelList both parse that
 * text, so GetGetPhoneListData must run first or they throw NullPointerException. Repeated reads
 * parse the same reply again rather than calling the service.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.PhoneModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * GetPhoneList服务类，获取设备的电话列表
 *
 */
public class GetPhoneListDAL {
	private ResolveData resolveData;//提供JSON解析服务的对象
	private Context contextCon;
	private Resources res;
	
	private String result; // 存放返回结果的临时变量
	private int state; // 定义一个int型数值记录返回的状态
	
	public void GetGetPhoneListData(Context context,int deviceID){
		contextCon = context;
		
		resolveData = new ResolveData();
		result = GetPhoneList(contextCon, deviceID);
	}
	
	private String GetPhoneList(Context context,int deviceID) {
		String result;
		WebService ws = new WebService(context, "GetPhoneList");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		// One parameter, sent under the lower-case name deviceID.
		list.add(new WebServiceProperty("deviceID", deviceID));
		Log.i("GetPhoneList", "请求参数：deviceIDInt="+deviceID);
		ws.SetProperty(list);// 添加参数
		result = ws.Get("GetPhoneListResult");// 开始执行并返回结果
		Log.i("GetPhoneList", "请求结果：result="+result);
		return result;
	}
	
	public int returnState() {
		state = resolveData.returnState(result);// 使用JSON解析返回结果的状态
		return state;
	}
	
	public List<PhoneModel> returnPhoneModelList() {
		// The empty ArrayList is dropped and replaced by the parser's list for the stored reply.
		List<PhoneModel> list = new ArrayList<PhoneModel>();
		list = resolveData.returnPhoneModelList(result);
		return list;
	}
}
