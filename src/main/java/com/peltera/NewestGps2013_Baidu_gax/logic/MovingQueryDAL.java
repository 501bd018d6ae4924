/*
 * Sends a MovingQuery web-service request for one device and turns the reply into display text.
 * movingQuery stores the context and device ID in fields, then makes the request and keeps
 * whatever ws.Get returns in result. returnStateStr reads that stored reply, so it must be called
 * after movingQuery on the same instance.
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

public class MovingQueryDAL {

	/**
	 * Raw reply from the last request; it stays null until movingQuery has run.
	 */
	private String result;
	private String resultStr;
	private int deviceIDInt;
	private String modeStr;
	private String radiusStr;
	private String switchStr;
	private Context contextCon;
	private Resources res;

	public void movingQuery(Context context,int deviceID) {
		
		deviceIDInt = deviceID;
		contextCon = context;
		result = MovingQuery(this.contextCon, deviceIDInt);
	}
	/**
	 * Builds the request from the deviceIDInt field rather than its deviceID argument, so the
	 * field must be assigned first, as movingQuery does.
	 */
	private String MovingQuery(Context context,int deviceID) {
		
		WebService ws = new WebService(context, "MovingQuery");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		ws.SetProperty(list);
		Log.i("MovingQuery","请求参数：deviceIDInt=" + deviceIDInt);
		
		// The reply is fetched by the name MovingQueryResult and returned unchanged to
		// movingQuery.
		String result = ws.Get("MovingQueryResult");
		return result;
	}
	public String returnStateStr(Context context) {
		
		res = context.getResources();
		
		// Three known reply codes become localized resource strings; for example "2001" yields the
		// text of R.string.geoFence_status_2001, while any other reply, such as "42", is returned
		// as it came.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		
		Log.i("MovingQuery", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
