/*
 * Uploads alarm clock settings for one device, passed as an opaque content string, to the
 * SetAlarmClock web service and decodes the reply into a status code. SetAlarmClockData must run
 * first, since it creates the ResolveData and stores the reply that returnState parses.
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

public class SetAlarmClockDAL {
	/**
	 * 返回结果
	 */
	private String result;
	/** 对数据结果进行解析 */
	private ResolveData resolveData;
	private Context contextCon;
	private Resources res;
	/**控制状态*/
	private int state;
	
	public void SetAlarmClockData(Context context, int deviceIDInt, String content) {
		contextCon = context;
		resolveData = new ResolveData();
		result = SetAlarmClock(contextCon, deviceIDInt, content);
	}

	/** 发送用WebService方式 */
	private String SetAlarmClock(Context context, int deviceIDInt, String content) {
		WebService ws = new WebService(context, "SetAlarmClock");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The device is sent as "deviceID", whereas SaveTimerSpanDAL sends "deviceId" for the same
		// kind of value.
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("content", content));
		Log.i("SetAlarmClock", "请求参数：deviceIDInt=" + deviceIDInt + ",content=" + content);
		ws.SetProperty(list);
		String result = ws.Get("SetAlarmClockResult");
		Log.i("SetAlarmClock", "请求结果：result=" + result);
		return result;
	}

	/** 返回返回状态码	 */
	public int returnState() {
		// Calling this before SetAlarmClockData dereferences a null resolveData; each call
		// re-parses result and also overwrites state.
		state = resolveData.returnState(result);
		return state;
	}
	
}
