/*
 * Sends a time zone command for one device through the "XiaFaZhiling2" web service call and keeps
 * the raw reply for later parsing. getTimeZoneData must run first, because it creates the
 * ResolveData parser and fills result. returnState then hands that stored reply to the parser's
 * returnaw method, so the reply can be read again without another request.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 *时区设置页面的逻辑层
 */
public class SetTimeZoneDAL {
	private Context contextCon;
	private int DeviceID;
	private String type;
	private String content;
	private int model;
	private String result;
	private ResolveData resolveData;
	private int state;

	/**
	 *获取时区初始化数据
	 */
	public void getTimeZoneData(Context context,int DeviceID,String type,String content,int model) {
		contextCon = context;
		this.DeviceID = DeviceID;
		this.type = type;
		this.content = content;
		this.model = model;
		resolveData = new ResolveData();
		// result keeps whatever ws.Get returned, null included, until the next getTimeZoneData
		// call replaces it.
		result = SetTimeZone(contextCon, this.DeviceID, this.type, this.content, this.model);

	}

	/* 通过webService获取时区设置的初始化数据 */
	private String SetTimeZone(Context context, int DeviceID, String type,String content,int model) {
		// The four properties go out in the order DeviceID, type, content, model, under these
		// exact names, and the answer is read from the "XiaFaZhiling2Result" element.
		WebService ws = new WebService(context, "XiaFaZhiling2");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", DeviceID));
		list.add(new WebServiceProperty("type", type));
		list.add(new WebServiceProperty("content", content));
		list.add(new WebServiceProperty("model", model));
		ws.SetProperty(list);
		String result = ws.Get("XiaFaZhiling2Result");
		return result;
	}
	

	/**
	 * 返回时区设置返回的结果
	 * @return
	 */
	public int returnState(){
		// Before any getTimeZoneData call resolveData is still null, so this call throws a
		// NullPointerException.
		state=resolveData.returnaw(result);
		return state;
	}
}
