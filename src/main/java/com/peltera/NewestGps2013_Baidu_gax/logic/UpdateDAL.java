package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 *更新检测的逻辑层
 * 
 */
public class UpdateDAL {
	private Context contextCon;
	private int versionNum;
	private String result;

	/**
	 * 当前版本号
	 */
	public void getVersionData(Context context) {
		contextCon = context;
		result = Updata(contextCon);
	}

	/* 通过webService获取当前版本号 */
	private String Updata(Context context) {
		WebService ws = new WebService(context, "GetVersion");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("type", "android"));
		list.add(new WebServiceProperty("mapType", "Baidu"));
		ws.SetProperty(list);
		String result = ws.Get("GetVersionResult");
		return result;
	}

	/*
	 * 返回版本号
	 */
	public int returnVersion() {
		try {
			// The decimal version text is scaled to an int and rounded, since e.g. 1.13 * 100 is
			// 112.99999999999999 in double. For example, "2.5" gives 250. If
			// result is null or not numeric, versionNum keeps its earlier value, which is 0 on the
			// first call.
			versionNum = (int) Math.round(Double.parseDouble(result) * 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionNum;
	}
}
