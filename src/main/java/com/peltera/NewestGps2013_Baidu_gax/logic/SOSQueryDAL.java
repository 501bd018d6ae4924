/*
 * Sends an SOSQuery request for one device and turns the reply into display text. sosQuery stores
 * the context and ID, makes the request and keeps the reply in result. returnStateStr reads
 * result, so sosQuery must run first on the same instance.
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

public class SOSQueryDAL {

	/**
	 * Reply from the last query; null until sosQuery has run.
	 */
	private String result;
	private String resultStr;
	private int deviceIDInt;

	private Context contextCon;
	private Resources res;

	public void sosQuery(Context context,int deviceID) {
		
		deviceIDInt = deviceID;
		contextCon = context;
		result = SOSQuery(this.contextCon, deviceIDInt);
	}
	/**
	 * Uses the deviceIDInt field rather than its deviceID parameter, so that field must already be
	 * set.
	 */
	private String SOSQuery(Context context,int deviceID) {
		// 调用webService
		WebService ws = new WebService(context, "SOSQuery");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		Log.i("SOSQuery", "请求参数：deviceIDInt=" + deviceIDInt);
		ws.SetProperty(list);
		// The reply is fetched by the name SOSQueryResult.
		String result = ws.Get("SOSQueryResult");
		return result;
	}
	public String returnStateStr(Context context) {

		res = context.getResources();
		// Replies other than the three known codes are returned as they came, so callers may get
		// the server's raw text back.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}

		// The raw reply and the converted text are logged separated by a comma.
		Log.i("SOSQuery", "请求返回=" + result + "," + resultStr);
		return resultStr;
	}

}
