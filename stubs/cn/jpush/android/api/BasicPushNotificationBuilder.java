/* Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api): how a push notification would look. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	/**
	 * The context is ignored in this stub.
	 */
	public BasicPushNotificationBuilder(Context context) {
	}
}
