/*
 * Submits a user's old and new password to the ChangePassword operation and turns the reply into a
 * status code. getChangePasswordData makes the request and creates the parser; returnState then
 * inspects the stored reply, so the two must be called in that order on the same instance.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class ChangePasswordDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private int state;
	private int userid;
	private String oldpassword;
	private String newpassword;

	public void getChangePasswordData(Context context, int userid, String oldpassword, String newpassword) {
		this.userid = userid;
		this.oldpassword = oldpassword;
		this.newpassword = newpassword;
		contextCon = context;
		resolveData = new ResolveData();
		result = ChangePassword(contextCon, userid, oldpassword, newpassword);
	}

	private String ChangePassword(Context context, int userid, String oldpassword, String newpassword) {
		WebService ws = new WebService(context, "ChangePassword");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("UserID", userid));
		list.add(new WebServiceProperty("OldPass", oldpassword));
		list.add(new WebServiceProperty("NewPass", newpassword));

		ws.SetProperty(list);
		// Only the user id is logged, not either password.
		Log.i("ChangePassword", "传入的数据:UserID=" + userid);
		String result = ws.Get("ChangePasswordResult");
		Log.i("ChangePassword", "返回的数据:result=" + result);
		return result;
	}

	public int returnState() {
		// 请求失败（"Error"）记为100，不能当作修改成功
		if ("Error".equals(result)) {
			return 100;
		}
		// Any reply other than the literal Error goes to ResolveData, so the code returned here is
		// whatever that parser extracts.
		state = resolveData.returnState(result);
		return state;
	}
}
