/*
 * Sends a MovingSet request that carries a device ID and three string settings, then maps the
 * server's reply to display text. movingSet copies its arguments into fields and immediately makes
 * the request, keeping the reply in result. returnStateStr converts that stored reply and so
 * depends on movingSet having run first on the same instance.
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

public class MovingSetDAL {

	private String result;
	private String resultStr;
	private int deviceIDInt;
	private String modeStr;
	private String radiusStr;
	private String switchStr;
	private Context contextCon;
	private Resources res;

	/**
	 * Switch, Radius and Mode are sent as the A, R and M properties, exactly as passed; nothing
	 * here checks or converts them.
	 */
	public void movingSet(Context context,int deviceID, String Switch,
			String Radius, String Mode) {
		
		deviceIDInt = deviceID;
		switchStr = Switch;
		radiusStr = Radius;
		modeStr = Mode;
		contextCon = context;
		result = MovingSet(this.contextCon, deviceIDInt, switchStr, radiusStr,
				modeStr);
	}
	/**
	 * Reads switchStr, radiusStr, modeStr and deviceIDInt from fields instead of its parameters,
	 * so movingSet must assign them before calling this or the request would carry the previous
	 * call's values.
	 */
	private String MovingSet(Context context,int deviceID, String Switch,
			String Radius, String Mode) {
		
		WebService ws = new WebService(context, "MovingSet");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		// Properties go out in the order deviceID, A, R, M, and the reply is fetched by the name
		// MovingSetResult.
		list.add(new WebServiceProperty("deviceID", deviceIDInt));
		list.add(new WebServiceProperty("A", switchStr));
		list.add(new WebServiceProperty("R", radiusStr));
		list.add(new WebServiceProperty("M", modeStr));

		ws.SetProperty(list);
		Log.i("MovingSet", "请求参数：deviceIDInt=" + deviceIDInt + ",A="
				+ switchStr + ",R=" + radiusStr + ",M=" + modeStr);
		String result = ws.Get("MovingSetResult");
		return result;
	}
	public String returnStateStr(Context context) {
		
		res = context.getResources();
		
		// For example, a reply of "1001" becomes the text of R.string.geoFence_status_1001, and an
		// unrecognized reply is returned unchanged.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else {
			resultStr = result;
		}
		
		Log.i("MovingSet", "请求返回=" + result + resultStr);
		return resultStr;
	}

}
