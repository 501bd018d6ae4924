/*
 * Sends a SaveDevices request with a device ID, device name and cell phone number, and decodes the
 * reply into an int status. getSaveDevicesData creates the ResolveData helper and stores the raw
 * reply in resultStr. returnState needs both, so it must be called after getSaveDevicesData on the
 * same instance.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SaveDevicesDAL {

	/**
	 * Raw reply of the last SaveDevices request; null until getSaveDevicesData runs.
	 */
	private String resultStr;
	private Context contextCon;

	private DeviceDetailModel deviceDetailModel;
	private ResolveData resolveData;

	private int state;

	public void getSaveDevicesData(Context context, int deviceIdInt,
			String deviceName, String cellPhone) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = SaveDevices(this.contextCon, deviceIdInt, deviceName,
				cellPhone);
	}

	/**
	 * Sends deviceId, deviceName and cellPhone in that order, taken straight from the parameters,
	 * and returns the reply fetched by the name SaveDevicesResult.
	 */
	private String SaveDevices(Context context, int deviceIdInt,
			String deviceName, String cellPhone) {

		WebService ws = new WebService(context, "SaveDevices");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceId", deviceIdInt));
		list.add(new WebServiceProperty("deviceName", deviceName));
		list.add(new WebServiceProperty("cellPhone", cellPhone));
		ws.SetProperty(list);
		String result = ws.Get("SaveDevicesResult");

		return result;
	}

	/**
	 * Decodes the stored reply with ResolveData.returnState and caches the value in state before
	 * returning it.
	 */
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

}
