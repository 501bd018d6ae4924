/*
 * Requests the device list for an id and type from the GetDeviceList operation and keeps the raw
 * reply. The same stored reply can then be parsed three ways through ResolveData: a status code, a
 * list of DeviceStatusModel, or a list of DeviceStatusSEModel. getDeviceData must be called first
 * since it creates the parser and fills the reply, and each return method parses the reply afresh.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private int state;
	private int IDInt;
	private int TypeIDInt;
	private boolean isAllB;

	public void getDeviceData(Context context, int id, int typeId, boolean isAll) {
		IDInt = id;
		TypeIDInt = typeId;
		contextCon = context;
		isAllB = isAll;
		resolveData = new ResolveData();
		resultStr = getDeviceList(contextCon, IDInt, TypeIDInt, isAllB);
	}

	private String getDeviceList(Context context,int id, int typeId, boolean isAll) {
		WebService ws = new WebService(context, "GetDeviceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("ID", id));
		// Page 1 with a page count of 100000 asks for the list as a single page rather than
		// stepping through pages.
		list.add(new WebServiceProperty("PageNo", 1));
		list.add(new WebServiceProperty("PageCount", 100000));
		list.add(new WebServiceProperty("TypeID", typeId));
		list.add(new WebServiceProperty("IsAll", isAll));
		// The map type is fixed to Baidu for this request.
		list.add(new WebServiceProperty("MapType", "Baidu"));

		ws.SetProperty(list);
		String result = ws.Get("GetDeviceListResult");
		Log.v("GetDeviceList", result);
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public ArrayList<DeviceStatusModel> returnDeviceList() {
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}

	public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}
}
