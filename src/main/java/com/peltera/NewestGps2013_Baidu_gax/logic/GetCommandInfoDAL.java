/*
 * Asks the GetCommandInfo service for a device's command information of a given type, then keeps
 * the reply text. GetCommandInfoData must be called before returnstate or returnOrder, because it
 * creates the parser those two use and sets result. Both readers parse the same stored string
 * independently, so their order does not matter.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * GetCommandInfo服务类，获取设备的指令信息
 *
 */
public class GetCommandInfoDAL {
	private ResolveData resolveData;//提供JSON解析服务的对象
	private Context contextCon;
	
	private String result; // 存放返回结果的临时变量
	private int state;// 定义一个int型数值记录返回的状态
	
	public void GetCommandInfoData(Context context,int deviceId,String type){
		contextCon = context;
		
		resolveData = new ResolveData();
		result = GetCommandInfo(contextCon,deviceId,type);
	}
	
	/**
	 * 调用WebServices，获得设备指令信息
	 * @return
	 */
	private String GetCommandInfo(Context context,int deviceId,String type) {
		String result;
		WebService ws = new WebService(context, "GetCommandInfo");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		// Two parameters are sent in this order: DeviceID, then Type.
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("Type", type));
		// The pieces are joined with no separator, so deviceId 7 and type "A" log as
		// "deviceId=7type=A".
		Log.i("GetCommandInfo", "请求参数：deviceId="+deviceId+"type="+type);
		ws.SetProperty(list);// 添加参数
		result = ws.Get("GetCommandInfoResult");// 开始执行并返回结果
		Log.i("GetCommandInfo", "请求结果：result="+result);
		return result;
	}
	
	public int returnstate(){
		state = resolveData.returnState(result);// 使用JSON解析返回结果的状态
		return state;
	}
	
	public String returnOrder(){
		// Parses the order text from the stored reply. No state check is made here, so returnstate
		// is the way to see whether the reply succeeded.
		return resolveData.returnOrderResult(result);
	}
}
