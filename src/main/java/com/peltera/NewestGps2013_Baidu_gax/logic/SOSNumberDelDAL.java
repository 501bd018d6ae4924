/*
 * Sends an SOSNumberDel request with a device ID and four number strings and maps the reply to
 * display text. sosNumberDel stores its arguments in fields, makes the request at once and keeps
 * the reply in result. returnStateStr reads that reply, so it must follow sosNumberDel on the same
 * instance.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SOSNumberDelDAL {

	/**
	 * Raw SOSNumberDel reply; null before sosNumberDel is called.
	 */
	private String result;
	private String resultStr;
	private int deviceIDInt;

	/**
	 * Sent as the properties Number1 to Number4 in this order, unchanged.
	 */
	private String numberStr1;
	private String numberStr2;
	private String numberStr3;
	private String numberStr4;
	private Context contextCon;
	private Resources res;

	/**
	 * The same four-number shape as the add request, but aimed at the SOSNumberDel method; all
	 * four values are always sent.
	 */
	public void sosNumberDel(Context context,int deviceID, String Number1,
			String Number2, String Number3, String Number4) {
		
		deviceIDInt = deviceID;
		numberStr1 = Number1;
		numberStr2 = Number2;
		numberStr3 = Number3;
		numberStr4 = Number4;
		contextCon = context;
		result = SOSNumberDel(this.contextCon, deviceIDInt, numberStr1,
				numberStr2, numberStr3, numberStr4);
	}
	/**
	 * Builds the request from the fields, not its parameters, so sosNumberDel must set them first.
	 */
	private String SOSNumberDel(Context context,int deviceID, String Number1,
			String Number2, String Number3, String Number4) {
		
		WebService ws = new WebService(context, "SOSNumberDel");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("Number1", numberStr1));
		list.add(new WebServiceProperty("Number2", numberStr2));
		list.add(new WebServiceProperty("Number3", numberStr3));
		list.add(new WebServiceProperty("Number4", numberStr4));
		Log.i("SOSNumberDel", "请求参数：deviceID=" + deviceIDInt + ",Number11="
				+ numberStr1 + ",Number22=" + numberStr2 + ",Number33="
				+ numberStr3 + ",Number44=" + numberStr4);
		ws.SetProperty(list);
		// The reply is fetched by the name SOSNumberDelResult.
		String result = ws.Get("SOSNumberDelResult");
		return result;
	}
	public String returnStateStr(Context context) {
		
		res = context.getResources();
		
		// For example "1001" becomes R.string.geoFence_status_1001's text; any unlisted reply is
		// returned unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		
		Log.i("SOSNumberDel", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
