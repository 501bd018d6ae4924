/*
 * Month-and-year picker built on DatePickerDialog with a Holo spinner theme.
 */
package com.peltera.NewestGps2013_Baidu_gax.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 年月选择对话框: 滚动式 DatePickerDialog, 隐藏"日", 回调里的日固定为 1.
 */
public class MDatePickerDialog extends DatePickerDialog {

	public MDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {
		// The day is fixed at 1, and since that column is hidden the callback always reports day
		// 1.
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, 1);
		// 隐藏"日"一栏
		View day = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		day.setVisibility(View.GONE);
	}
}
