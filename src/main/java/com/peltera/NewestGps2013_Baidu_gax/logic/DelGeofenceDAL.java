/*
 * Deletes one geofence of a device through the DeleteGeofence operation and offers two readings of
 * the stored reply: a parsed number through ResolveData, or a localized message chosen from string
 * resources. deleteGeofenceNew must run first because it sets both the reply and the parser.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DelGeofenceDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private String resultStr;
	private Resources res;
	private int deviceIDInt;
	
	public void deleteGeofenceNew(Context context, int DeviceID, int FenceNo)
	{
		contextCon = context;
		resolveData = new ResolveData();
		result = DeleteGeofenceNew(contextCon, DeviceID, FenceNo);
	}

	private String DeleteGeofenceNew(Context context, int DeviceID, int FenceNo) 
	{
		WebService ws = new WebService(context, "DeleteGeofence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		
		list.add(new WebServiceProperty("DeviceID",DeviceID));
		// The fence number is sent under the key GeofenceID.
		list.add(new WebServiceProperty("GeofenceID",FenceNo));
		ws.SetProperty(list);
		String result = ws.Get("DeleteGeofenceResult");
		return result;
	}

	/**
	 * The context argument is not used here; parsing depends only on the stored reply.
	 */
	public int returnaw(Context context) {
		int aw = resolveData.returnaw(result);
		return aw;
	}
	
	/**
	 * The raw reply is compared with four known codes; any other text, for example 0, is returned
	 * unchanged instead of a resource string.
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		}
		else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		}
		else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		}
		else if (result.equals("3001")) {
			resultStr = res.getString(R.string.geoFence_status_3001);
		}
		else{
			resultStr = result;
		}
		return resultStr;
	}
}
