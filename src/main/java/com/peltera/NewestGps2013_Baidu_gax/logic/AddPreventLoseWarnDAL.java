/*
 * Sends a device id to the AddPreventLoseWarn web-service operation and keeps the raw reply so
 * returnaw can parse it later through ResolveData. getPreventLoseWarn must run first, since it
 * both creates the parser and stores the reply.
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

public class AddPreventLoseWarnDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private Resources res;
	private int state;

	public void getPreventLoseWarn(Context context, int deviceId) 
	{
		contextCon = context;
		resolveData = new ResolveData();
		// The reply string is kept in a field that returnaw reads, so a second request overwrites
		// the previous result.
		result = addPreventLoseWarn(contextCon, deviceId);
	}

	private String addPreventLoseWarn(Context context, int deviceId)
	{
		WebService ws = new WebService(context, "AddPreventLoseWarn");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceid", deviceId));
		Log.i("XiaFaZhiling", "请求参数：deviceId="+deviceId);
		
		ws.SetProperty(list);
		String result = ws.Get("AddPreventLoseWarnResult");
		Log.i("XiaFaZhiling", "请求结果：result="+result);
		return result;
	}
	
	public int returnaw() 
	{
		state = resolveData.returnaw(result);
		return state;
	}
}
