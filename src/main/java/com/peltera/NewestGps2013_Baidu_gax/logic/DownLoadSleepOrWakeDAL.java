/*
 * Calls the web service method DownLoadSleepOrWake for one device, passing a type and an index
 * number, and reads a status code from the reply. GetDownLoadSleepOrWakeData performs the call and
 * keeps the raw reply. returnaw parses that stored reply, so it only has something to parse after
 * the call has run.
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

public class DownLoadSleepOrWakeDAL {
	
	private ResolveData resolveData;
	private Context contextCon;
	private String result;
	private int state;
	private Resources res;
	
	public void GetDownLoadSleepOrWakeData(Context context,int deviceID,String type,String indexNumber)
	{
		contextCon = context;
		resolveData = new ResolveData();
		result = DownLoadSleepOrWake(contextCon,deviceID,type,indexNumber);
	}
	
	private String DownLoadSleepOrWake(final Context context,final int deviceID,final String type,final String indexNumber)
	{		
		WebService ws = new WebService(context, "DownLoadSleepOrWake");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		
		list.add(new WebServiceProperty("deviceID", deviceID));
		// The type argument is sent under the parameter name Content.
		list.add(new WebServiceProperty("Content", type));
		list.add(new WebServiceProperty("indexNumber", indexNumber));
		
		// The request parameters and the reply are both written to the info log under the tag
		// DownLoadSleepOrWake.
		Log.i("DownLoadSleepOrWake", "请求参数：" + "deviceId="+deviceID+",type="+type+",indexNumber="+indexNumber);
		
		ws.SetProperty(list);
		
		String result = ws.Get("DownLoadSleepOrWakeResult");
		
		Log.i("DownLoadSleepOrWake", "请求结果：" + "result="+result);
		
		return result;
	}
	
	public int returnaw()
	{
		state = resolveData.returnaw(result);
		return state;
	}

}
