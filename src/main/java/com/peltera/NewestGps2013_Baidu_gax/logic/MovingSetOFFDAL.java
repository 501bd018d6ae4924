/*
 * Sends a MovingSetOFF request with only a device ID and converts the reply to display text.
 * movingSetOFF stores the context and ID, makes the request at once and keeps the reply in result.
 * returnStateStr must be called afterwards on the same instance, because result is set nowhere
 * else.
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

public class MovingSetOFFDAL {

	/**
	 * Reply of the last request; null before movingSetOFF has been called.
	 */
	private String result;
	private String resultStr;
	private int deviceIDInt;
	private String modeStr;
	private String radiusStr;
	private String switchStr;
	private Context contextCon;
	private Resources res;

	public void movingSetOFF(Context context,int deviceID) {
		
		deviceIDInt = deviceID;
		contextCon = context;
		result = MovingSetOFF(this.contextCon, deviceIDInt);
	}
	/**
	 * Uses the deviceIDInt field, not its deviceID parameter, so that field must already hold the
	 * wanted ID.
	 */
	private String MovingSetOFF(Context context,int deviceID) {
		
		WebService ws = new WebService(context, "MovingSetOFF");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		ws.SetProperty(list);
		Log.i("MovingSetOFF","请求参数：deviceIDInt=" + deviceIDInt);
		
		// The reply is fetched by the name MovingSetOFFResult.
		String result = ws.Get("MovingSetOFFResult");
		return result;
	}
	public String returnStateStr(Context context) {
		
		res = context.getResources();
		
		// Known codes map to resource strings, e.g. "1002" to R.string.geoFence_status_1002; any
		// other reply text is passed back unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		
		Log.i("MovingSetOFF", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
