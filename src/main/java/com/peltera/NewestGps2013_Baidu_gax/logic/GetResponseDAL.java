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
 * GetResponseService服务类，指令成功下发后，服务器端会返回 指令Id，
 * 用户可以拿着这个Id来获取设备的返回字符。
 * 
 */
public class GetResponseDAL {

	/**
	 * getResponse must run before returnawStr or returnStateStr, which read the result it stores.
	 */
	private ResolveData resolveData;// 提供JSON解析服务的对象
	private String commandIDStr;
	private String result; // 存放返回结果的临时变量
	private Context contextCon;
	private Resources res;
	private String resultStr;

	public void getResponse(Context context, String commandID) {
		// Must be set before GetResponse runs, because GetResponse reads this field rather than
		// its own parameter.
		this.commandIDStr = commandID;
		this.contextCon = context;

		resolveData = new ResolveData();
		result = GetResponse(context, commandID);
	}

	private String GetResponse(Context context, String commandID) {
		String result;
		WebService ws = new WebService(context, "GetResponse");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		// The id text must be a decimal integer such as "1234". Anything else, such as the
		// "Error" a failed send returns, is answered with "Error" without asking the server.
		if (!commandIDStr.matches("\\d+")) return "Error";
		list.add(new WebServiceProperty("CommandID", Integer.valueOf(commandIDStr)));
		Log.i("XiaFaZhiling2", "GetResponse请求参数：CommandID="+commandIDStr);
		ws.SetProperty(list);// 添加参数
		result = ws.Get("GetResponseResult");// 开始执行并返回结果
		Log.i("XiaFaZhiling2", "GetResponse请求返回："+result);
		return result;
	}

	public String returnawStr() {
		return resolveData.returnawStr(result);
	}
	
	/**
	 * A reply of anyType{}, even with surrounding spaces, becomes "". Any other reply is returned
	 * untrimmed.
	 */
	public String returnStateStr(Context context){
		Log.i("XiaFaZhiling2", "请求返回="+result);
		if (result.trim().equals("anyType{}")) {
			resultStr = "";
		}else {
			resultStr = result;
		}
		return resultStr;
	}
}
