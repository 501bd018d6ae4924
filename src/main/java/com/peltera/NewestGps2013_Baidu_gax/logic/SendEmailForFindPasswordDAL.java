/*
 * Asks the SendEmailForFindPassword web service to start password recovery for a primary email and
 * keeps the reply. SendEmailForFindPassword performs the call and must precede returnState, which
 * reads the stored reply.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SendEmailForFindPasswordDAL {
	private String result;

	public void SendEmailForFindPassword(Context context, String PrimaryEmail) {
		result = SendEmailForFindPasswordDAL(context, PrimaryEmail);
	}

	private String SendEmailForFindPasswordDAL(Context context, String PrimaryEmail) {
		WebService ws = new WebService(context, "SendEmailForFindPassword");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("PrimaryEmail", PrimaryEmail));
		ws.SetProperty(list);
		String result = ws.Get("SendEmailForFindPasswordResult");
		return result;
	}

	public String returnState() {
		String resultstr;
		// Only the exact reply "Error" becomes "-1"; with the constant first, a null reply is
		// returned as null instead of throwing.
		if ("Error".equals(result)) {
			resultstr = "-1";
		} else {
			resultstr = result;
		}
		return resultstr;
	}
}
