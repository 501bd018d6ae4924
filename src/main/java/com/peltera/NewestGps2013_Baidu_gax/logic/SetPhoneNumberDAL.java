/*
 * Sends a phone name and number, together with the No value, for one device through the
 * SetPhoneNumber web service and decodes the reply into a status code. GetSetPhoneNumberData
 * creates the ResolveData and stores the reply, so it must run before returnState on the same
 * instance.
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

public class SetPhoneNumberDAL {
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
	
	public void GetSetPhoneNumberData(Context context, int deviceID, String No, String phoneName, String phoneNumber) {
		contextCon = context;
		resolveData = new ResolveData();
		result = SetPhoneNumber(contextCon,deviceID,No,phoneName,phoneNumber);
	}

	/** 发送用WebService方式 */
	private String SetPhoneNumber(Context context, int deviceID,String No, String phoneName, String phoneNumber) {
		WebService ws = new WebService(context, "SetPhoneNumber");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceID));
		// No arrives as text but is sent as an integer. Integer.valueOf throws
		// NumberFormatException for null or non-numeric input, so "2" becomes 2 while "" throws,
		// and in that case no request is made.
		list.add(new WebServiceProperty("No", Integer.valueOf(No)));
		list.add(new WebServiceProperty("phoneName", phoneName));
		list.add(new WebServiceProperty("phoneNumber", phoneNumber));
		Log.i("SetPhoneNumber", "请求参数：deviceId=" + deviceID + ","
				+ "NO=" + No + ","
				+ "phoneName=" + phoneName + ","
				+ "phoneNumber=" + phoneNumber);
		ws.SetProperty(list);
		String result = ws.Get("SetPhoneNumberResult");
		Log.i("SetPhoneNumber", "请求结果：result=" + result);
		return result;
	}

	/** 返回返回状态码	 */
	public int returnState() {
		state = resolveData.returnState(result);
		return state;
	}
	
}
