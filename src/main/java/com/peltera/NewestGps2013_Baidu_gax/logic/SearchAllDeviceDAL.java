/*
 * Fetches the device list for a given ID and type from the GetDeviceList web service and exposes
 * the reply as a status code or as one of two device model lists. getDeviceData stores the inputs,
 * creates the ResolveData and keeps the raw reply. The three return methods each parse that same
 * reply on demand, so getDeviceData must be called first on the instance.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu_gax.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchAllDeviceDAL {
	/**
	 * ID
	 */
	private int IDInt;
	/**
	 * TypeID
	 */
	private int TypeIDInt;
	/**
	 * 上下文
	 */
	private Context contextCon;

	private String resultStr;

	private ResolveData resolveData;

	private ArrayList<DeviceStatusModel> deviceList;
	
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	
	private int state;
	
	private boolean isAllB;
	
	public void getDeviceData(Context context, int ID,int TypeID, boolean isAll) {
		IDInt = ID;
		TypeIDInt = TypeID;
		contextCon =  context;
		isAllB=isAll;
		resolveData = new ResolveData();
		resultStr = getDeviceList(contextCon, IDInt, TypeIDInt, isAllB);
	}
	
	/** 发送用WebService方式 */
	private String getDeviceList(Context context, int ID, int TypeID, boolean IsAll) {
		// webservice方式
		WebService ws = new WebService(context, "GetDeviceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ID", ID));
		// Paging is fixed to page 1 with a PageCount of 100000, so this class makes exactly one
		// request for the list and never asks for a later page.
		list.add(new WebServiceProperty("PageNo", 1));
		list.add(new WebServiceProperty("PageCount", 100000));
		list.add(new WebServiceProperty("TypeID", TypeID));
		list.add(new WebServiceProperty("IsAll", IsAll));
		ws.SetProperty(list);
		String result = ws.Get("GetDeviceListResult");
		return result;
	}
	
	/** 返回返回状态码 */
	public int returnState(){
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	public ArrayList<DeviceStatusModel> returnDeviceList(){
		// The same reply can be parsed as either DeviceStatusModel or DeviceStatusSEModel; which
		// one fits is left to the caller, not decided by this class.
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}
	
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(){
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}
}
