/*
 * Uploads a time-span setting, passed as an opaque content string, for one device to the
 * SaveTimerSpan web service and decodes the reply into a status code. SaveTimerSpanData must run
 * first, because it creates the ResolveData and stores the reply that returnState hands to it.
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

public class SaveTimerSpanDAL {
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
	
	public void SaveTimerSpanData(Context context, int deviceIDInt, String content) {
		contextCon = context;
		resolveData = new ResolveData();
		result = SaveTimerSpan(contextCon, deviceIDInt, content);
	}

	/** 发送用WebService方式 */
	private String SaveTimerSpan(Context context, int deviceIDInt, String content) {
		WebService ws = new WebService(context, "SaveTimerSpan");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// Property names are sent as written, so the lowercase-d "deviceId" here differs from the
		// "deviceID" used by SetAlarmClockDAL.
		list.add(new WebServiceProperty("deviceId", deviceIDInt));
		list.add(new WebServiceProperty("content", content));
		Log.i("SaveTimerSpan", "请求参数：deviceIDInt=" + deviceIDInt + ",content=" + content);
		ws.SetProperty(list);
		String result = ws.Get("SaveTimerSpanResult");
		Log.i("SaveTimerSpan", "请求结果：result=" + result);
		return result;
	}

	/** 返回返回状态码	 */
	public int returnState() {
		// Caches the decoded code in state as well as returning it; each call re-parses the stored
		// reply.
		state = resolveData.returnState(result);
		return state;
	}
}
