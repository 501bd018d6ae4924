/*
 * Changes one phone book entry, a call number or an SOS number, on a device through the
 * "UpdatePhoneNumber" web service call, and keeps the raw reply. GetUpdatePhoneNumberData creates
 * the ResolveData parser and fills result. returnState must follow it, because it parses that
 * stored reply into a status code. ID and NO arrive as strings but are sent to the service as
 * integers.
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
 * 电话本中 呼叫电话号码和SOS号码修改逻辑层
 */
public class UpdatePhoneNumberDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private int state;
	private Resources res;

	/*
	 * 修改 呼叫号码和SOS号码 接口
	 */
	public void GetUpdatePhoneNumberData(Context context,int deviceId,String ID,String NO,String phoneName,String phoneNumber) {
		contextCon = context;
		resolveData = new ResolveData();
		// Any exception from building the request leaves this line unassigned, so result keeps the
		// previous reply.
		result = UpdatePhoneNumber(contextCon,deviceId,ID, NO, phoneName, phoneNumber);
	}

	/*
	 * 通过webService修改呼叫电话号码和SOS号码
	 */
	private String UpdatePhoneNumber(Context context,int deviceId, String ID,String NO,String phoneName,String phoneNumber) {
		WebService ws = new WebService(context, "UpdatePhoneNumber");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceId));
		// Integer.valueOf throws NumberFormatException for text that is not a whole number, such
		// as "" or null. Nothing here catches it, so it leaves GetUpdatePhoneNumberData before any
		// request is sent. For example, "3" is sent as 3.
		list.add(new WebServiceProperty("id", Integer.valueOf(ID)));
		list.add(new WebServiceProperty("No", Integer.valueOf(NO)));
		list.add(new WebServiceProperty("phoneName", phoneName));
		list.add(new WebServiceProperty("phoneNumber", phoneNumber));

		// The entry's name and number are written to the info log before the call, and the reply
		// after it.
		Log.i("UpdatePhoneNumber", "请求参数：" + "deviceId=" + deviceId + ",ID=" + ID + ",NO=" + NO + ",phoneName=" + phoneName + ",phoneNumber=" + phoneNumber);
		ws.SetProperty(list);
		String result = ws.Get("UpdatePhoneNumberResult");
		Log.i("UpdatePhoneNumber", "请求结果：" + "result=" + result);
		return result;
	}

	/**
	 * 返回修改号码成功与否
	 */
	public int returnState() {
		// Parses the reply from the latest GetUpdatePhoneNumberData call; before the first call,
		// resolveData is null.
		state = resolveData.returnState(result);
		return state;
	}
}
