/*
 * Sends a Reset request for a single device and converts the reply to display text. reset stores
 * the context and ID, makes the request and keeps the reply in result. returnStateStr relies on
 * that stored reply, so reset must be called first on the same instance.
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

public class ResetDAL {

	/**
	 * Raw reply from the last reset call; null before reset runs.
	 */
	private String result;
	private String resultStr;
	private int deviceIDInt;

	private Context contextCon;
	private Resources res;

	public void reset(Context context,int deviceID) {
		
		deviceIDInt = deviceID;
		contextCon = context;
		result = Reset(this.contextCon, deviceIDInt);
	}

	/**
	 * The deviceID parameter is ignored in favour of the deviceIDInt field, which reset assigns
	 * just before calling.
	 */
	private String Reset(Context context,int deviceID) {
		
		WebService ws = new WebService(context,"Reset");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceID", deviceIDInt));

		ws.SetProperty(list);
		Log.i("Reset", "请求参数：deviceIDInt=" + deviceIDInt);
		
		// The reply is fetched by the name ResetResult.
		String result = ws.Get("ResetResult");
		return result;
	}
	public String returnStateStr(Context context) {
		
		res = context.getResources();
		
		// For example "1002" yields R.string.geoFence_status_1002's text, while an unlisted reply
		// such as "0" comes back unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		
		Log.i("Reset", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
