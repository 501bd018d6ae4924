/*
 * Changes a user's security email through the "UpdateEmailForSJ" web service call.
 * getUpdateEmailForSJ creates the ResolveData parser, sends the request and both stores and
 * returns the raw reply. returnState then parses the stored reply into a status code, so it must
 * follow that call.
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
 *修改密保邮箱逻辑层
 * 
 */
public class UpdateEmailForSJDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private  int state;

	/**
	 * 修改密保邮箱
	 */
	public String getUpdateEmailForSJ(Context context,int userid,String email) {
		contextCon = context;
		resolveData=new ResolveData();
		result=UpdateEmailForSJ(contextCon, userid, email);
		// The same string is kept in result for returnState, so the caller can use the raw text or
		// the parsed state.
		return result;
	}

	/* 通过webService修改密保邮箱 */
	private String UpdateEmailForSJ(Context context,int userid,String email) {
		WebService ws = new WebService(context, "UpdateEmailForSJ");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The user id goes out as UserID and the new address as PrimaryEmail; the reply is read
		// from "UpdateEmailForSJResult".
		list.add(new WebServiceProperty("UserID",userid));
		list.add(new WebServiceProperty("PrimaryEmail", email));
		ws.SetProperty(list);
		 Log.i("UpdateEmailForSJ","传入的数据:"
		 +"UserID="+userid+",email="+email);
		String result = ws.Get("UpdateEmailForSJResult");
		 Log.i("UpdateEmailForSJ","返回的数据:result="+result);
		return result;
	}

	/**
	 * 返回修改密保邮箱成功与否
	 */
	public int returnState() {
		// Throws a NullPointerException if getUpdateEmailForSJ has not run, because resolveData is
		// created there.
		state=resolveData.returnState(result);
		return state;
	}
}
