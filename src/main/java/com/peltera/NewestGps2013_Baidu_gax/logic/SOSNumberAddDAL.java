/*
 * Sends an SOSNumberAdd request carrying a device ID and four number strings, then maps the reply
 * to display text. sosNumberAdd copies every argument into fields and makes the request
 * immediately, keeping the reply in result. returnStateStr converts that stored reply and so must
 * be called after sosNumberAdd on the same instance.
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

public class SOSNumberAddDAL {

	/**
	 * Reply from the last request; null until sosNumberAdd has run.
	 */
	private String result;
	private String resultStr;
	private int deviceIDInt;

	/**
	 * The four number fields are sent as Number1 to Number4, in that order, exactly as given.
	 */
	private String numberStr1;
	private String numberStr2;
	private String numberStr3;
	private String numberStr4;
	private Context contextCon;
	private Resources res;

	/**
	 * All four numbers are always sent, with no checks on format or emptiness here.
	 */
	public void sosNumberAdd(Context context,int deviceID, String Number1,
			String Number2, String Number3, String Number4) {
		
		deviceIDInt = deviceID;
		numberStr1 = Number1;
		numberStr2 = Number2;
		numberStr3 = Number3;
		numberStr4 = Number4;
		contextCon = context;
		result = SOSNumberAdd(this.contextCon, deviceIDInt, numberStr1,
				numberStr2, numberStr3, numberStr4);
	}
	/**
	 * Reads the numberStr fields and deviceIDInt rather than its parameters, so sosNumberAdd must
	 * assign them before calling.
	 */
	private String SOSNumberAdd(Context context,int deviceID, String Number1,
			String Number2, String Number3, String Number4) {
		
		WebService ws = new WebService(context, "SOSNumberAdd");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("Number1", numberStr1));
		list.add(new WebServiceProperty("Number2", numberStr2));
		list.add(new WebServiceProperty("Number3", numberStr3));
		list.add(new WebServiceProperty("Number4", numberStr4));
		// The request parameters are logged before SetProperty, so the log entry appears even if
		// setting the properties fails.
		Log.i("SOSNumberAdd","请求参数：deviceID=" + deviceIDInt + ",Number1="
				+ numberStr1 + ",Number2=" + numberStr2 + ",Number3="
				+ numberStr3 + ",Number4=" + numberStr4);
		ws.SetProperty(list);
		// The reply is fetched by the name SOSNumberAddResult.
		String result = ws.Get("SOSNumberAddResult");
		return result;
	}
	public String returnStateStr(Context context) {
		
		res = context.getResources();
		
		// Known codes map to resource strings, e.g. "2001" to R.string.geoFence_status_2001; any
		// other reply, such as "7", is returned as it came.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		
		Log.i("SOSNumberAdd", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
