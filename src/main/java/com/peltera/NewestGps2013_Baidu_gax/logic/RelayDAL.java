/*
 * Sends a Relay request with a device ID and an integer level, then maps the reply to display
 * text. relay copies both values into fields and makes the request immediately, keeping the reply
 * in result. returnStateStr reads that reply, so it must follow relay on the same instance.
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

public class RelayDAL {

	private String result;
	private String resultStr;
	private int deviceIDInt;

	private int levelInt;
	private Context contextCon;
	private Resources res;

	/**
	 * Level is sent as the property named val, unchanged and unchecked.
	 */
	public void relay(Context context,int deviceID, int Level) {
		
		deviceIDInt = deviceID;

		levelInt = Level;

		contextCon = context;
		result = Relay(this.contextCon, deviceIDInt, levelInt);
	}

	/**
	 * Builds the request from deviceIDInt and levelInt, not from its deviceID and levle
	 * parameters, so both fields must be set before the call.
	 */
	private String Relay(Context context,int deviceID, int levle) {
		
		WebService ws = new WebService(context,"Relay");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceID", deviceIDInt));

		list.add(new WebServiceProperty("val", levelInt));
		ws.SetProperty(list);
		Log.i("Relay", "请求参数：deviceIDInt=" + deviceIDInt + ",levelInt="
				+ levelInt);
		
		// The reply is fetched by the name RelayResult.
		String result = ws.Get("RelayResult");
		return result;
	}
	public String returnStateStr(Context context) {
		
		res = context.getResources();
	
		// A reply of "1001", "1002" or "2001" becomes the matching geoFence_status resource
		// string; any other reply is returned unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		
		Log.i("Relay", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
