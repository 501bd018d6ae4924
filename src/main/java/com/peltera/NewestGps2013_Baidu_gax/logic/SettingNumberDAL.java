/*
 * Pushes two call numbers and three SOS numbers for one device through the "SettingNumber" web
 * service call and keeps the raw reply. SettingNumberData stores the context, creates the
 * ResolveData parser and fills result. returnState must come after it, because it turns that
 * stored reply into a status code through ResolveData.returnState. Each new SettingNumberData call
 * sends a fresh request and overwrites the previous reply.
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
 * 设置呼入号码的设置逻辑层
 */
public class SettingNumberDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private int state;
	private Resources res;

	/*
	 * 下发命令设置呼入号码的接口
	 */
	public void SettingNumberData(Context context,int deviceId,String F1,String F2,String SOS1,String SOS2,String SOS3) {
		contextCon = context;

		resolveData = new ResolveData();
		// The request runs here and its reply is kept in result, so returnState can parse it any
		// number of times without another request.
		result = SettingNumber(contextCon, deviceId, F1, F2, SOS1, SOS2, SOS3);

	}

	/*
	 * 通过webService下发命令， 设置呼入号码。
	 */
	private String SettingNumber(Context context,int deviceId,String F1,String F2,String SOS1,String SOS2,String SOS3) {
		WebService ws = new WebService(context, "SettingNumber");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The wire names differ from the Java names: F1 and F2 go out as num1 and num2, and SOS1
		// to SOS3 as sos1 to sos3.
		list.add(new WebServiceProperty("deviceId", deviceId));
		list.add(new WebServiceProperty("num1", F1));
		list.add(new WebServiceProperty("num2", F2));
		list.add(new WebServiceProperty("sos1", SOS1));
		list.add(new WebServiceProperty("sos2", SOS2));
		list.add(new WebServiceProperty("sos3", SOS3));

		// All five numbers and the device id are written to the info log before the call, and the
		// raw reply after it.
		Log.i("SettingNumber", "请求参数："+ "deviceIDInt="+deviceId+ ",F1="+F1+",F2="+F2+",SOS1="+SOS1+",SOS2="+SOS2+",SOS3="+SOS3);
		ws.SetProperty(list);
		String result = ws.Get("SettingNumberResult");
		Log.i("SettingNumber", "请求结果："+ "result="+result);
		return result;
	}

	/**
	 * 返回设置呼入号码成功与否
	 */
	public int returnState() {
		// Calling this before SettingNumberData leaves resolveData null and throws a
		// NullPointerException.
		state = resolveData.returnState(result);
		return state;
	}
}
