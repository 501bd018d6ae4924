/*
 * Fetches one device's monthly average distance data from the web service method
 * GetMonthAvgDistanceList and parses it on demand. getDistanceData must run first: it creates the
 * ResolveData parser and stores the raw reply, and returnState and returnDistanceModel both read
 * these. Called earlier, they find the parser unset. Each accessor parses the stored string again
 * on every call.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.DistanceModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DistanceDAL {
	private ResolveData resolveData;
	private Context contextCon;
	private DistanceModel distanceModel;
	
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private String resultStr;
	private int state;
	
	public void getDistanceData(Context context,int id, String Month,String TimeZone)
	{
		IDInt = id;
		MonthStr = Month;
		TimeZoneStr = TimeZone;

		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDistance(contextCon, IDInt, MonthStr,TimeZoneStr);
	}
	
	private String getDistance(final Context context,final int id,final String Month,final String TimeZone)
	{		
		WebService ws = new WebService(context, "GetMonthAvgDistanceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		
		// The month and time zone are passed on as given, with the zone sent under the parameter
		// name TimeZones.
		list.add(new WebServiceProperty("DeviceID", id));
		list.add(new WebServiceProperty("Month", Month));
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		ws.SetProperty(list);
		
		String result = ws.Get("GetMonthAvgDistanceListResult");
		return result;
	}
	
	public int returnState()
	{
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	public DistanceModel returnDistanceModel()
	{
		distanceModel = resolveData.returnDistanceModel(resultStr);
		return distanceModel;
	}
}
