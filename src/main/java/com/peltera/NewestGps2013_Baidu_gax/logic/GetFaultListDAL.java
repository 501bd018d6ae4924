/*
 * Requests one page of a vehicle's fault list from GetFaultList. getFaultListData copies its
 * arguments into fields, creates the parser and stores the reply in resultStr. returnState and
 * returnFaultList then parse that same text, and throw NullPointerException if called before it.
 * The argument fields keep the last request's values for as long as the object lives.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.FaultModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * GetFaultList服务类，获取车辆故障列表信息
 *
 */
public class GetFaultListDAL {
	private ResolveData resolveData;// 提供JSON解析服务的对象
	
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;
	private String resultStr;
	private int state;// 定义一个int型数值记录返回的状态
	private Context contextCon;
	private ArrayList<FaultModel> faultList;

	/**
	 * 获取车辆故障列表相关数据
	 * 
	 * @param context
	 * @param ID
	 * @param pageNo
	 * @param pageCount
	 * @param timeZone
	 */
	public void getFaultListData(Context context, int ID, int pageNo, int pageCount, String timeZone) {
		// The arguments are saved first, and the call below reads them back from these fields.
		this.IDInt = ID;
		this.pageNoInt = pageNo;
		this.pageCountInt = pageCount;
		this.timeZoneStr = timeZone;
		contextCon = context;

		resolveData = new ResolveData();
		resultStr = getFaultList(contextCon, IDInt, pageNoInt, pageCountInt, timeZoneStr);
	}

	/**
	 * 调用WebServices，获得车辆故障列表信息
	 * 
	 * @param context
	 * @param ID
	 * @param pageNo
	 * @param pageCount
	 * @param timeZone
	 * @return
	 */
	private String getFaultList(Context context, int ID, int pageNo, int pageCount, String timeZone) {
		String result;
		WebService ws = new WebService(context, "GetFaultList");// 调用WebService
		List<WebServiceProperty> list = new LinkedList();
		list.add(new WebServiceProperty("DeviceID", ID));
		// Page number and size are forwarded unchanged. For example, pageNo 2 with pageCount 20
		// sends PageIndex=2 and PageSize=20.
		list.add(new WebServiceProperty("PageIndex", pageNo));
		list.add(new WebServiceProperty("PageSize", pageCount));
		// The time zone string is sent under the plural name TimeZones.
		list.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(list);// 添加参数
		result = ws.Get("GetFaultListResult");// 开始执行并返回结果
		return result;
	}
	
	public int returnState(){
		state = resolveData.returnState(resultStr);// 使用JSON解析返回结果的状态
		return state;
	}

	public ArrayList<FaultModel> returnFaultList(){
		// The parsed list is also cached in faultList, which is replaced on every call.
		faultList = resolveData.returnFaultList(resultStr);
		return faultList;
	}
}
