/*
 * Sends a command with a terminal model number to a device through the web-service helper and
 * keeps the raw reply for later parsing. GetXiaFaZhilingData must run first: it creates the parser
 * and stores the reply in result, which returnaw then hands to ResolveData. Calling returnaw
 * earlier fails with a NullPointerException because resolveData is still null. Each request
 * overwrites the previous reply.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 新下发指令数据层
 */
public class XiaFaZhiling2DAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	@SuppressWarnings("unused")
	private int state; 
	private Resources res;
	
	/**
	 * 新下发指令数据请求
	 * @param context				上下文
	 * @param deviceID				设备ID
	 * @param type					指令类型
	 * @param content				指令内容
	 * @param model					终端类型
	 */
	public void GetXiaFaZhilingData(Context context, int deviceID, String type,
			String content, int model) {
		contextCon = context;
		resolveData = new ResolveData();
		result = XiaFaZhiling(contextCon, deviceID, type, content, model);
	}
	
	/**
	 * 新下发指令数据获取
	 * @param context				上下文
	 * @param deviceID				设备ID
	 * @param type					指令类型
	 * @param content				指令内容
	 * @param model					终端类型
	 */
	private String XiaFaZhiling(Context context,int deviceID, String type,
			String content, int model) {
		WebService webService = new WebService(context, "XiaFaZhiling2");
		
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("type", type));
		list.add(new WebServiceProperty("content", content));
		list.add(new WebServiceProperty("model", model));
		
		// The full request, including the command content, is written to the log at info level
		// before sending.
		Log.i("XiaFaZhiling2", "请求参数：deviceId="+deviceID+"\ntype="+type+"\ncontent="+content+"\nmodel="+model);
		
		webService.SetProperty(list);
		String result = webService.Get("XiaFaZhiling2Result");

		Log.i("XiaFaZhiling2", "请求结果：result="+result);
		
		return result;
	}
	
	/**
	 * 结果解析
	 */
	public int returnaw(){		
		// Parses the reply stored by the most recent GetXiaFaZhilingData call; the local state is
		// returned directly and the field of the same name is left unchanged.
		int state = resolveData.returnaw(result);
		return state;
	}

}
