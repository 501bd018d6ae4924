/* Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): reports nothing and records nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void reportError(Context context, Throwable error) {
	}
}
