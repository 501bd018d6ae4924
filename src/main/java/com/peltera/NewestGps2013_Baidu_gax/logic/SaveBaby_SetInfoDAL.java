/*
 * Sends a SaveBaby_SetInfo request built from a device ID, a type ID, an item ID and a content
 * string, then decodes the reply into an int status. GetSaveBaby_SetInfoData creates the
 * ResolveData helper and stores the raw reply in result. returnaw uses both of these, so it works
 * only after GetSaveBaby_SetInfoData has run on the same instance.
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

public class SaveBaby_SetInfoDAL {

	private int state;
	/**
	 * Raw reply of the last request, logged as it arrives and later decoded by returnaw.
	 */
	private String result;
	private Context contextCon;
	private Resources res;

	/**
	 * Created fresh on each GetSaveBaby_SetInfoData call; null before the first call.
	 */
	private ResolveData resolveData;

	public void GetSaveBaby_SetInfoData(Context context, int deviceId,
			int typeid, int id, String content) {
		contextCon = context;
		resolveData = new ResolveData();
		result = SaveBaby_SetInfo(this.contextCon, deviceId, typeid, id,
				content);
	}

	/**
	 * Unlike the similar request classes, this one builds the request from its own parameters
	 * rather than from fields.
	 */
	private String SaveBaby_SetInfo(Context context, int deviceId, int typeid,
			int id, String content) {

		WebService ws = new WebService(context, "SaveBaby_SetInfo");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The property names are DeviceID, TypeID, id and Content, and their letter case differs
		// from other requests in this package.
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("TypeID", typeid));
		list.add(new WebServiceProperty("id", id));
		list.add(new WebServiceProperty("Content", content));
		Log.i("SaveBaby_SetInfo", "请求参数：deviceId=" + deviceId + ",typeid="
				+ typeid + ",id=" + id + ",content=" + content);

		ws.SetProperty(list);
		String result = ws.Get("SaveBaby_SetInfoResult");

		Log.i("SaveBaby_SetInfo", "请求结果：result=" + result);

		return result;
	}

	/**
	 * Passes the stored reply to ResolveData.returnaw and keeps the decoded int in state as well
	 * as returning it.
	 */
	public int returnaw() {
		state = resolveData.returnaw(result);
		return state;
	}

}
