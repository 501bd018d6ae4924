/*
 * Sends a security level for one device to the SenSorSet web service and turns the reply into
 * display text. sendSorSet copies the device ID and level into fields before calling SenSorSet.
 * SenSorSet reads those fields rather than its own parameters, so the fields must be set first.
 * returnStateStr then maps the stored reply.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_SanJiShouHuan.R;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SenSorSetDAL {
	/**
	 * 返回字符串
	 */
	private String result;
	/** 返回结果 */
	private String resultStr;
	/**安防级别*/
	private int levelInt;
	/**Int类型设备ID*/
	private int deviceIDInt;
	

	private Context contextCon;
	private Resources res;
	
	/**
	 * 发送安防等级上传
	 */
	public void sendSorSet(Context context, int deviceID, int level){
		deviceIDInt = deviceID;
		levelInt = level;
		contextCon = context;
		result = SenSorSet(contextCon,deviceIDInt,levelInt);
	}

	/** 发送WebService方式 */
	private String SenSorSet(Context context, int deviceID, int levle) {
		WebService ws = new WebService(context, "SenSorSet");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID",deviceIDInt));
		list.add(new WebServiceProperty("value",levelInt));
		Log.i("SenSorSet", "请求参数：deviceIDInt=" + deviceIDInt +",levelInt=" + levelInt);
		ws.SetProperty(list);
		String result = ws.Get("SenSorSetResult");
		return result;
	}

	public String returnStateStr(Context context) {
		res = context.getResources();
		// Only 1001, 1002 and 2001 map to localized geoFence_status strings, so a 3001 reply is
		// returned as raw text; result must be non-null, as equals is called on it.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} 
		else{
			resultStr = result;
		}
		Log.i("SenSorSet","请求返回="+result+resultStr);
		return resultStr;
	}

}
