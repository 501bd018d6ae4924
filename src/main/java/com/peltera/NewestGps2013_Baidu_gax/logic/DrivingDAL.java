/*
 * Requests one device's data for a given day from the web service method GetDriving, then turns
 * the reply into a state code or a DrivingModel. getDrivingData must be called first, because it
 * creates the parser and stores the raw reply that returnState and returnDrivingModel read. Each
 * accessor re-parses the stored string, so every repeated call costs another parse.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.DrivingModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DrivingDAL {
	private ResolveData resolveData;
	private Context contextCon;
	private DrivingModel drivingModel;
	
	private int IDInt;
	private String DayStr;
	private String TimeZoneStr;
	private String MapTypeStr;
	private String resultStr;
	private int state;
	
	public void getDrivingData(Context context,int id, String Day,String TimeZone,String MapType)
	{
		IDInt = id;
		DayStr = Day;
		TimeZoneStr = TimeZone;
		MapTypeStr = MapType;

		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDriving(contextCon, IDInt, DayStr,TimeZoneStr,MapTypeStr);
	}
	
	private String getDriving(final Context context,final int id,final String Day,final String TimeZone,final String MapType)
	{		
		WebService ws = new WebService(context, "GetDriving");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		
		list.add(new WebServiceProperty("DeviceID", id));
		list.add(new WebServiceProperty("Day", Day));
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		// MapType is passed through unchanged from the caller. The day and time zone are sent as
		// the Day and TimeZones parameters.
		list.add(new WebServiceProperty("MapType", MapType));
		ws.SetProperty(list);
		
		String result = ws.Get("GetDrivingResult");
		return result;
	}
	
	public int returnState()
	{
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	public DrivingModel returnDrivingModel()
	{
		drivingModel = resolveData.returnDrivingModel(resultStr);
		return drivingModel;
	}
}
