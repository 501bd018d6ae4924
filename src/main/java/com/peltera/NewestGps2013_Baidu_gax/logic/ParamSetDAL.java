/*
 * Sends a ParamSet request identified only by a device ID and maps the reply to display text.
 * paramSet records the context and ID, makes the request and keeps the reply in result.
 * returnStateStr reads result, so paramSet must run first on the same instance.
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

public class ParamSetDAL {

	/**
	 * Raw ParamSet reply; null until paramSet has been called.
	 */
	private String result;
	private String resultStr;
	private int deviceIDInt;
	private String modeStr;
	private String radiusStr;
	private String switchStr;
	private Context contextCon;
	private Resources res;

	public void paramSet(Context context,int deviceID) {
		
		deviceIDInt = deviceID;
		contextCon = context;
		result = ParamSet(this.contextCon, deviceIDInt);
	}
	/**
	 * Reads the deviceIDInt field instead of its parameter, so paramSet assigns that field before
	 * calling here.
	 */
	private String ParamSet(Context context,int deviceID) {
		
		WebService ws = new WebService(context, "ParamSet");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		ws.SetProperty(list);
		Log.i("ParamSet","请求参数：deviceIDInt=" + deviceIDInt);
		
		// The reply is fetched by the name ParamSetResult and handed back unchanged.
		String result = ws.Get("ParamSetResult");
		return result;
	}
	public String returnStateStr(Context context) {
		
		res = context.getResources();
		
		// For example "2001" becomes R.string.geoFence_status_2001's text; a reply outside the
		// three codes is returned as is.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		
		Log.i("ParamSet", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
