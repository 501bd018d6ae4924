/*
 * Loads a device's mileage and fuel figures for one month from the "GetMonthFuelLvList" web
 * service call and keeps the raw reply. getTotalFuelData stores its arguments, creates the
 * ResolveData parser and fills resultStr. returnState and returnTotalFuelModel both parse that
 * same string, so they must be called afterwards, and can be called in either order.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 日历报油路程数据层
 *
 */
public class TotalFuelDAL {

	private Context contextCon;
	private int IDInt;
	private String MonthStr,TimeZoneStr;
	private String resultStr;
	private ResolveData resolveData;
	private TotalFuelModel totalFuelModel;
	private int state;

	/**
	 * 获取初始化
	 * */
	public void getTotalFuelData(Context context,int id, String Month, String TimeZone) {
		IDInt = id;
		MonthStr = Month;
		TimeZoneStr = TimeZone;
		contextCon = context;
		resolveData = new ResolveData();
		// The request runs here; resultStr keeps the reply, null included, until the next
		// getTotalFuelData call.
		resultStr = getTotalFuel(contextCon, IDInt, MonthStr,TimeZoneStr);

	}

	/* 通过webService获取总里程和报油详情 */
	private String getTotalFuel(Context context,int id, String Month, String TimeZone) {
		WebService ws = new WebService(context, "GetMonthFuelLvList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", id));
		list.add(new WebServiceProperty("Month", Month));
		// The service key is "TimeZones" in the plural, while the Java parameter is TimeZone; the
		// reply is read from "GetMonthFuelLvListResult".
		list.add(new WebServiceProperty("TimeZones", TimeZone));

		ws.SetProperty(list);
		String result = ws.Get("GetMonthFuelLvListResult");
		return result;
	}

	/*
	 * 返回结点里程的状态
	 */
	public int returnState() {
		// This parses resultStr for a status code only; the model is read separately by
		// returnTotalFuelModel.
		state = resolveData.returnState(resultStr);
		return state;
	}

	/*
	 * 返回Model
	 */
	public TotalFuelModel returnTotalFuelModel() {
		// Parses resultStr again on each call, and throws a NullPointerException if
		// getTotalFuelData has not run.
		totalFuelModel = resolveData.returnTotalModel(resultStr);
		return totalFuelModel;
	}

}
