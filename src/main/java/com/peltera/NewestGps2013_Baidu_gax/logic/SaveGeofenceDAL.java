/*
 * Sends a circular geofence for one device to the SendGeofence web service, tagged with map type
 * "Baidu", and holds the raw reply. sendSaveGeofence builds a fresh ResolveData and performs the
 * call. returnaw and returnStateStr then read the stored reply, so they depend on that call having
 * run first on this instance.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SaveGeofenceDAL {

	private String result;

	private ResolveData resolveData;
	private Context contextCon;

	private String resultStr;

	private Resources res;

	private String latStr;

	private String lngStr;

	private int radiusInt;

	private int deviceIDInt;

	/**
	 * 外网地图-保存电子地图信息
	 * @param context
	 * @param DeviceID
	 * @param Lat
	 * @param Lng
	 * @param Radius
	 */
	public void sendSaveGeofence(Context context, int DeviceID, String Lat, String Lng, int Radius) {
		contextCon = context;
		resolveData = new ResolveData();
		result = SaveGeofence(contextCon, DeviceID, Lat, Lng, Radius);
	}

	private String SaveGeofence(Context context, int DeviceID, String Lat, String Lng, int Radius) {
		WebService ws = new WebService(context, "SendGeofence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", DeviceID));
		list.add(new WebServiceProperty("Lat", Lat));
		list.add(new WebServiceProperty("Lng", Lng));
		list.add(new WebServiceProperty("Radius", Radius));
		// The map type is fixed here rather than taken from a parameter; SendGeoFenceDAL calls the
		// same service without this property.
		list.add(new WebServiceProperty("MapType", "Baidu"));
		Log.i("SaveGeofence", "传入的参数：DeviceID=" + DeviceID + ",Lat=" + Lat + ",Lng=" + Lng + ",Radius=" + Radius);
		ws.SetProperty(list);
		String result = ws.Get("SendGeofenceResult");
		Log.i("SaveGeofence", "返回的结果：" + result);
		return result;
	}

	public int returnaw (Context context) {
		// resolveData is only created in sendSaveGeofence, so calling this earlier dereferences
		// null; the context argument is not used.
		int aw = resolveData.returnaw(result);
		return aw;
	}

	public String returnStateStr(Context context) {
		return result;
	}
}
