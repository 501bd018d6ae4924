/*
 * Fetches one page of alarms through the "GetWarnList" web method and keeps the raw reply;
 * returnState and returnWarmList parse it through ResolveData. getWarmListData must be called
 * first. WarmActivity reads the state first and asks for the list only when the state is 0.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 告警列表的逻辑层
 */
public class WarmListDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private int state;
	private ArrayList<WarmListModel> warmList;

	/**
	 * 获取告警列表，按页读取
	 * @param id			用户ID（typeId 0）或设备ID（typeId 1）
	 * @param typeId		0 = 用户的全部设备，1 = 单个设备
	 * @param pageNo		页码，从1开始
	 * @param pageCount		每页条数
	 * @param timeZone		时区
	 */
	public void getWarmListData(Context context, int id, int typeId, int pageNo, int pageCount, String timeZone) {
		contextCon = context;
		resolveData = new ResolveData();
		result = GetWarnList(contextCon, id, typeId, pageNo, pageCount, timeZone);
	}

	private String GetWarnList(Context context, int id, int typeId, int pageNo, int pageCount, String timeZone) {
		WebService ws = new WebService(context, "GetWarnList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ID", id));
		list.add(new WebServiceProperty("TypeID", typeId));
		// Page numbers start at 1; WarmActivity asks for pageNo + 1 to get each further page.
		list.add(new WebServiceProperty("PageNo", pageNo));
		list.add(new WebServiceProperty("PageCount", pageCount));
		// The server parameter is named "TimeZones", so the key must stay as written even though
		// the argument is a single zone.
		list.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(list);
		String result = ws.Get("GetWarnListResult");
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(result);
		return state;
	}

	public ArrayList<WarmListModel> returnWarmList() {
		warmList = resolveData.returnWarmList(result);
		return warmList;
	}
}
