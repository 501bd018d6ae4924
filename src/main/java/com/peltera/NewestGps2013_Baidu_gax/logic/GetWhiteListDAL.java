/*
 * Calls the "GetWhiteList" web method with a DeviceID and keeps the raw reply; returnState and
 * returnWhiteList each parse that reply through ResolveData when called. getWhiteListData must be
 * called first, because it creates resolveData and sets result.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 获取白名单的逻辑层
 */
public class GetWhiteListDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private int state;
	private HashMap<String, String> whiteList;

	public void getWhiteListData(Context context, int deviceId) {
		contextCon = context;
		resolveData = new ResolveData();
		result = GetWhiteList(contextCon, deviceId);
	}

	private String GetWhiteList(Context context, int deviceId) {
		WebService ws = new WebService(context, "GetWhiteList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		ws.SetProperty(list);
		// Only the "GetWhiteListResult" element of the reply is kept, as a string.
		String result = ws.Get("GetWhiteListResult");
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(result);
		return state;
	}

	/* 白名单：WhiteList1、WhiteList2 两组号码 */
	public HashMap<String, String> returnWhiteList() {
		// Parses result again on every call; the field only holds the latest parse.
		whiteList = resolveData.returnWhiteList(result);
		return whiteList;
	}
}
