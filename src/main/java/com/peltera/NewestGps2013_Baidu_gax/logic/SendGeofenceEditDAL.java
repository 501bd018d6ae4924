/*
 * Edits an existing geofence, identified by device and geofence ID, through the SendGeofenceEdit
 * web service and maps the reply to localized status text. sendGeofenceEdit forwards its arguments
 * straight to the request builder and stores the reply. returnStateStr must then be called on the
 * same instance to read it. Name, centre, radius and alarm type are all sent, while the maptype
 * argument is only logged.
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

public class SendGeofenceEditDAL {

	private String result;

	private Context contextCon;

	private String resultStr;

	private Resources res;

	private String latStr;

	private String lngStr;

	private int radiusInt;

	private int deviceIDInt;

	/**
	 * 外网地图-修改电子地图信息
	 * @param context
	 * @param deviceId
	 * @param GeofenceID
	 * @param FenceName
	 * @param lat
	 * @param lng
	 * @param radius
	 * @param alarmtype
	 * @param maptype
	 */
	public void sendGeofenceEdit(Context context, int deviceId, int GeofenceID, String FenceName, String lat, String lng, int radius,
			String alarmtype, String maptype) {
		contextCon = context;
		result = SendGeofenceEdit(contextCon, deviceId, GeofenceID, FenceName, lat, lng, radius, alarmtype, maptype);
	}

	private String SendGeofenceEdit(Context context, int deviceId, int GeofenceID, String FenceName, String lat, String lng, int radius,
			String alarmtype, String maptype) {
		WebService ws = new WebService(context, "SendGeofenceEdit");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("GeofenceID", GeofenceID));
		list.add(new WebServiceProperty("FenceName", FenceName));
		list.add(new WebServiceProperty("Lat", lat));
		list.add(new WebServiceProperty("Lng", lng));
		list.add(new WebServiceProperty("Radius", radius));
		// The service property is spelled "alarmType" with a lowercase a, unlike the capitalised
		// names around it.
		list.add(new WebServiceProperty("alarmType", alarmtype));
		// MapType is fixed to "Baidu" whatever maptype the caller passes; that parameter appears
		// only in the log line below.
		list.add(new WebServiceProperty("MapType", "Baidu"));
		Log.i("SendGeofenceEdit", "传入的参数：deviceIDInt=" + deviceId + ",GeofenceID=" + GeofenceID + ",FenceName=" + FenceName + ",latStr=" + lat + ",lngStr="
				+ lng +",radiusInt=" + radius + ",alarmType=" + alarmtype + ",maptype="+ maptype );
		ws.SetProperty(list);
		String result = ws.Get("SendGeofenceEditResult");
		Log.i("SendGeofenceEdit", "返回的结果：" + result);
		return result;
	}

	public String returnStateStr(Context context) {
		res = context.getResources();
		// Codes 1001, 1002, 2001 and 3001 become geoFence_status strings, and anything else is
		// returned raw; equals is called on result, so a send must have stored a non-null reply
		// first.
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
