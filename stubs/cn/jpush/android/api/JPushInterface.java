/*
 * Stand-in for JPush's JPushInterface (cn.jpush.android.api). No push service is reached and no
 * notification ever arrives: it only keeps, in static fields, whether push was stopped and the
 * alias.
 */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {
	private static boolean stopped;
	private static String alias;

	/** Nothing is logged here. */
	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Nothing starts here, unlike JPush, whose init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	/** alias "" clears the alias; null tags leave the tags as they are. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		// The tags are dropped in this stub even when they are given, unlike JPush, which sets
		// them.
		if (alias != null) {
			JPushInterface.alias = alias;
		}
	}

	// No notification ever arrives, so the builders are never used.
	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
	}

	public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
	}

	/** Stand-in only (for tests): the alias last set, "" once cleared, null before any. */
	public static String getAlias() {
		return alias;
	}
}
