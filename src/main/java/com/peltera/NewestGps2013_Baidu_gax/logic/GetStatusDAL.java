/*
 * Asks the GetStatus service for the status of one command, identified by an int id, and parses it
 * on demand. GetGetStatusData creates the parser and stores the reply. returnOrderStatus reads
 * that reply, so it must be called afterwards.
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
 * GetStatusService服务类，获取指令状态
 *
 */
public class GetStatusDAL {
	private ResolveData resolveData;//提供JSON解析服务的对象
	private Context contextCon;
	private Resources res;
	
	private String result; // 存放返回结果的临时变量
	private int state; // 定义一个int型数值记录返回的状态
	
	public void GetGetStatusData(Context context,int id){
		contextCon = context;
		
		resolveData = new ResolveData();
		result = GetStatus(contextCon, id);
	}
	
	private String GetStatus(Context context,int id) {
		// The empty starting value is always overwritten by the reply below.
		String result= "";
		WebService ws = new WebService(context, "GetStatus");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		// The parameter is named id, not deviceID, because the service keys on a command rather
		// than a device.
		list.add(new WebServiceProperty("id", id));
		Log.i("GetStatus", "请求参数：id="+id);
		ws.SetProperty(list);// 添加参数
		result = ws.Get("GetStatusResult");// 开始执行并返回结果
		Log.i("GetStatus", "请求结果：result="+result);
		return result;
	}
	
	public int returnOrderStatus() {
		// The parsed value is also stored in state, replacing any earlier one.
		state = resolveData.returnOrderStatus(result);// 使用JSON解析返回结果的状态
		return state;
	}
}
