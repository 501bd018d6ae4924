/*
 * Registers an email address for a user's password recovery through the SaveEmailForFindPassword
 * web service and keeps the reply for later reading. SaveEmailForFindPassword makes the call and
 * stores the reply in result. returnState then translates that reply, so the two must run in that
 * order on the same instance.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SaveEmailForFindPasswordDAl {
	private String result;

	public void SaveEmailForFindPassword(Context context, int UserID, String Email) {
		result = SaveEmailForFindPasswordDAl(context, UserID, Email);
	}

	private String SaveEmailForFindPasswordDAl(Context context, int UserID, String Email) {
		WebService ws = new WebService(context, "SaveEmailForFindPassword");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("UserID", UserID));
		list.add(new WebServiceProperty("Email", Email));
		ws.SetProperty(list);
		Log.i("SaveEmailForFindPassword传入的参数", "UserID=" + UserID + ",Email=" + Email);
		String result = ws.Get("SaveEmailForFindPasswordResult");
		Log.i("SaveEmailForFindPassword返回的参数", "result=" + result);
		return result;
	}

	public String returnState() {
		String resultstr;
		// The constant comes first, so a null reply, or a call before any send, yields null rather
		// than a NullPointerException; only the exact text "Error" becomes "-1".
		if ("Error".equals(result)) {
			resultstr = "-1";
		} else {
			resultstr = result;
		}
		return resultstr;
	}
}
