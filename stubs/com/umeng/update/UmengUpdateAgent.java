/*
 * Stand-in for Umeng update's UmengUpdateAgent (com.umeng.update). No update server is asked: every
 * check answers "no update" (status 1), handed to the listener, if one is set, on the main thread
 * after update() returns. So there is never an update dialog to show.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	/** Not applied: with no server asked, the network kind does not matter. */
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	/** Not applied: no update is ever found, so nothing would pop up. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final UmengUpdateListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
				}
			});
		}
	}

	/** Never reached: update() never reports an update. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
