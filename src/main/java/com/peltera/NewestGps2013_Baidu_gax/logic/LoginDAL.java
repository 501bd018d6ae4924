/*
 * Sends the "Login" web method with LoginName, Password and LoginType and keeps the raw reply.
 * Callers then read the state and, depending on the login type, either the user model or the
 * device model, each parsed from that same reply. getLoginData must be called first, because it
 * creates resolveData and sets result.
 */
package com.peltera.NewestGps2013_Baidu_gax.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu_gax.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu_gax.util.ResolveData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 登录页面的逻辑层
 */
public class LoginDAL {
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private int state;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;

	/**
	 * 登录请求，loginType 0 = 帐号登录，1 = 手机号/IMEI登录
	 */
	public void getLoginData(Context context, String account, String password, int loginType) {
		contextCon = context;
		resolveData = new ResolveData();
		result = Login(contextCon, account, password, loginType);
	}

	/* 通过webService登录 */
	private String Login(Context context, String account, String password, int loginType) {
		WebService ws = new WebService(context, "Login");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("LoginName", account));
		list.add(new WebServiceProperty("Password", password));
		// loginType is sent unchanged; per the method comment, 0 is an account login and 1 is a
		// phone number or IMEI login.
		list.add(new WebServiceProperty("LoginType", loginType));
		ws.SetProperty(list);
		String result = ws.Get("LoginResult");
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(result);
		return state;
	}

	/* 帐号登录返回的用户信息 */
	public UserInfoModel returnUserModel() {
		// The same reply is parsed here and in returnDeviceModel; which one fits depends on the
		// loginType sent.
		userInfo = resolveData.returnUserModel(result);
		return userInfo;
	}

	/* 手机号/IMEI登录返回的设备信息 */
	public DeviceInfoModel returnDeviceModel() {
		deviceInfo = resolveData.returnDeviceModel(result);
		return deviceInfo;
	}
}
