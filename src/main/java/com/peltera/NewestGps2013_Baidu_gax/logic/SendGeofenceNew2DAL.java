/*
 * Creates a new named geofence for one device through the SendGeofenceNew2 web service and maps
 * the reply to localized status text. sendGeofenceNew2 passes its arguments straight into the
 * request and stores the reply in result. returnStateStr reads that field, so it must follow a
 * send on the same instance.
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

/**
 * 百度地图-保存电子围栏
 */
public class SendGeofenceNew2DAL {

	private String result;

	private Context contextCon;

	private String resultStr;

	private Resources res;

	private String latStr;

	private String lngStr;

	private int radiusInt;

	private int deviceIDInt;

	/**
	 * 外网地图-保存电子围栏信息
	 * @param context
	 * @param DeviceID
	 * @param FenceName
	 * @param Lat
	 * @param Lng
	 * @param Radius
	 * @param Alarmtype
	 */
	public void sendGeofenceNew2(Context context, int DeviceID, String FenceName, String Lat, String Lng, int Radius, String Alarmtype) {
		contextCon = context;
		result = SendGeofenceNew(contextCon, DeviceID, FenceName, Lat, Lng, Radius, Alarmtype);
	}

	private String SendGeofenceNew(Context context, int DeviceID, String FenceName, String Lat, String Lng, int Radius, String Alarmtype) {
		WebService ws = new WebService(context, "SendGeofenceNew2");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", DeviceID));
		list.add(new WebServiceProperty("FenceName", FenceName));
		list.add(new WebServiceProperty("Lat", Lat));
		list.add(new WebServiceProperty("Lng", Lng));
		list.add(new WebServiceProperty("Radius", Radius));
		list.add(new WebServiceProperty("alarmType", Alarmtype));
		// This class sends lowercase "baidu", while SaveGeofenceDAL and SendGeofenceEditDAL send
		// "Baidu"; the strings are passed as written.
		list.add(new WebServiceProperty("MapType", "baidu"));
		Log.i("SendGeofenceNew2", "传入的参数：deviceIDInt=" + DeviceID + ",FenceName=" + FenceName + "/n,latStr=" + Lat + ",lngStr="
				+ Lng +",radiusInt=" + Radius + ",alarmType=" + Alarmtype  );
		ws.SetProperty(list);
		String result = ws.Get("SendGeofenceNew2Result");
		// This reply is logged under the tag SendGeofenceNew, not SendGeofenceNew2 as the request
		// line above.
		Log.i("SendGeofenceNew", "返回的结果：" + result);
		return result;
	}

	public String returnStateStr(Context context) {
		res = context.getResources();
		// Replies 1001, 1002, 2001 and 3001 map to geoFence_status strings, and any other reply is
		// returned unchanged; result must be non-null because equals is called on it.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else if (result.equals("3001")) {
			resultStr = res.getString(R.string.geoFence_status_3001);
		} else {
			resultStr = result;
		}
		
		return resultStr;
	}
}
