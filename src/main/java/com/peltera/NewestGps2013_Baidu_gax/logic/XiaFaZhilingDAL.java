/*
 * Follows the same flow as the model-aware variant but without the model property:
 * GetXiaFaZhilingData sends a device id, command type and content to the XiaFaZhiling operation
 * and stores the raw reply. returnaw then parses that stored reply with ResolveData. returnaw
 * depends on GetXiaFaZhilingData having run first, since the parser is created there.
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
 * 下发指令数据层
 */
public class XiaFaZhilingDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private int state; 
	private Resources res;
	
	/**
	 * 下发指令数据请求
	 * @param context				上下文
	 * @param deviceID				设备ID
	 * @param type					指令类型
	 * @param content				指令内容
	 */
	public void GetXiaFaZhilingData(Context context, int deviceID, String type,
			String content) {
		contextCon = context;
		resolveData = new ResolveData();
		result = XiaFaZhiling(contextCon, deviceID, type, content);
	}
	
	/**
	 * 获取下发指令数据
	 * @param context				上下文
	 * @param deviceID				设备ID
	 * @param type					指令类型
	 * @param content				指令内容
	 */
	private String XiaFaZhiling(Context context,int deviceID, String type,
			String content) {
		WebService webService = new WebService(context, "XiaFaZhiling");
		
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceID));
		list.add(new WebServiceProperty("type", type));
		list.add(new WebServiceProperty("content", content));
		
		Log.i("XiaFaZhiling", "请求参数：deviceId="+deviceID+",type="+type+",content="+content);
		
		webService.SetProperty(list);
		// The reply is read from the XiaFaZhilingResult field and passed back unparsed;
		// GetXiaFaZhilingData keeps it in result.
		String result = webService.Get("XiaFaZhilingResult");
		
		Log.i("XiaFaZhiling", "请求结果：result="+result);
		
		return result;
	}
	
	/**
	 * 结果解析
	 */
	public int returnaw(){		
		// Unlike the variant with a model, the parsed value is also saved in the state field, so
		// it stays available after the call.
		state = resolveData.returnaw(result);
		return state;
	}

}
