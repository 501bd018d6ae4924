/*
 * Fetches a device's number settings from the GetNumber service. GetNumberData creates the parser
 * and stores the raw reply in result. returnState and returnPhoneNumberModel parse that stored
 * text later, so GetNumberData must be called before either of them.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.PhoneNumberModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * GetNumber服务类，获取设备的号码信息
 *
 */
public class GetNumberDAL {
	private ResolveData resolveData;//提供JSON解析服务的对象
	private Context contextCon;
	private Resources res;
	
	private String result; // 存放返回结果的临时变量
	private int state; // 定义一个int型数值记录返回的状态
	
	public void GetNumberData(Context context,int deviceID){
		contextCon = context;
		
		resolveData = new ResolveData();
		// The reply is kept so that the state check and the model parse read the same response.
		result = GetNumber(contextCon, deviceID);
	}
	
	private String GetNumber(Context context,int deviceID) {
		String result;
		WebService ws = new WebService(context, "GetNumber");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		// The parameter name is lower-case deviceID, as the request sends it.
		list.add(new WebServiceProperty("deviceID", deviceID));
		Log.i("GetNumber", "请求参数：deviceIDInt="+deviceID);
		ws.SetProperty(list);// 添加参数
		result = ws.Get("GetNumberResult");// 开始执行并返回结果
		Log.i("GetNumber", "请求结果：result="+result);
		return result;
	}
	
	public int returnState() {
		state = resolveData.returnState(result);// 使用JSON解析返回结果的状态
		return state;
	}
	
	public PhoneNumberModel returnPhoneNumberModel() {
		// This fresh model is discarded; the caller receives whatever object the parser returns.
		PhoneNumberModel numberModel = new PhoneNumberModel();
		numberModel = resolveData.returnPhoneNumberModel(result);
		return numberModel;
	}
}
