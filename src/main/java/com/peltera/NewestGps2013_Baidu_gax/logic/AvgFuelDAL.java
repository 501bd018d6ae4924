/*
 * Fetches a device's monthly average-fuel list from the GetMonthAvgFuelList operation and parses
 * the saved reply on demand. getMonthAvgFuelData performs the request and creates the ResolveData
 * instance, so it must be called before returnState or returnAvgFuelModel, both of which read the
 * same stored reply.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.AvgFuelModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class AvgFuelDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private AvgFuelModel avgFuelModel;
	private int state;
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr; 

	public void getMonthAvgFuelData(Context context, int id,String Month,String TimeZone) 
	{
		IDInt  =id;
		MonthStr =Month;
		TimeZoneStr = TimeZone;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getMonthAvgFuel(contextCon, IDInt, MonthStr, TimeZoneStr);
	}

	private String getMonthAvgFuel(Context context, int id,String Month,String TimeZone) 
	{
		WebService ws = new WebService(context, "GetMonthAvgFuelList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("DeviceID", id));
		list.add(new WebServiceProperty("Month", Month));
		// The key is TimeZones, plural; each key must match the service's parameter name exactly,
		// so renaming it changes what the service receives.
		list.add(new WebServiceProperty("TimeZones",TimeZone));

		ws.SetProperty(list);
		String result = ws.Get("GetMonthAvgFuelListResult");
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public AvgFuelModel returnAvgFuelModel() {
		// Parsing runs again on every call rather than reusing an earlier model.
		avgFuelModel = resolveData.returnAvgFuelModel(resultStr);
		return avgFuelModel;
	}
}
