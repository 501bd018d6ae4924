/*
 * Converts numeric codes from the platform into display text by looking up string resources named
 * kind_code.
 */
package com.peltera.NewestGps2013_Baidu_gax.util;

import android.content.Context;

/**
 * 把平台返回的数字代码转换成提示文字：kind 如 "state"、"status"、"acc"、"warm_status"，
 * 对应字符串资源 kind_代码；没有对应资源时返回代码本身。
 */
public class CaseData {

	public String returnStr(Context context, String kind, int code) {
		// Example: kind "state" and code 2001 look up a string named state_2001; getIdentifier
		// returns 0 when it does not exist, and "2001" is returned instead.
		int id = context.getResources().getIdentifier(kind + "_" + code, "string",
				context.getPackageName());
		return id == 0 ? String.valueOf(code) : context.getString(id);
	}
}
