/*
 * Sends a circular geofence for one device to the SendGeofence web service and maps the reply to
 * localized status text. sendGeoFence copies the device ID, latitude, longitude and radius into
 * fields. SendGeoFence builds the request from those fields, not from its parameters, and
 * returnStateStr reads the stored reply, so the calls must follow that order on one instance.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SendGeoFenceDAL {
	/**
	 * 返回字符串
	 */
	private String result;
	/** 返回结果 */
	private String resultStr;

	/**
	 * 纬度
	 */
	private String latStr;
	/**
	 * 经度
	 */
	private String lngStr;
	/**
	 * 半径
	 */
	private int radiusInt;
	/**
	 * Int类型设备ID
	 */
	private int deviceIDInt;

	private Context contextCon;
	private Resources res;

	/**
	 * 发送电子围栏数据
	 */
	public void sendGeoFence(Context context, int deviceID, String Lat, String Lng, int Radius) {
		deviceIDInt = deviceID;
		latStr = Lat;
		lngStr = Lng;
		radiusInt = Radius;
		contextCon = context;
		// The fields must be assigned before this call because SendGeoFence reads them; changing
		// only the parameters passed here would have no effect on the request.
		result = SendGeoFence(contextCon, deviceIDInt, latStr, lngStr, radiusInt);
	}

	/** 发送WebService方式 */
	private String SendGeoFence(Context context, int deviceID, String Lat, String Lng, int Radius) {
		// Unlike SaveGeofenceDAL, no MapType property is added, so the request carries just the
		// four fence values.
		WebService ws = new WebService(context, "SendGeofence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceIDInt));
		list.add(new WebServiceProperty("Lat", latStr));
		list.add(new WebServiceProperty("Lng", lngStr));
		list.add(new WebServiceProperty("Radius", radiusInt));
		ws.SetProperty(list);
		String result = ws.Get("SendGeofenceResult");
		return result;
	}

	/**
	 * Codes 1001, 1002, 2001 and 3001 map to the localized geoFence_status strings; any other reply
	 * is returned unchanged. sendGeoFence must run first so that result is set.
	 */
	public String returnStateStr(Context context) {
		// Strings are resolved through the context passed to this method, not through the stored
		// contextCon.
		res = context.getResources();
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
