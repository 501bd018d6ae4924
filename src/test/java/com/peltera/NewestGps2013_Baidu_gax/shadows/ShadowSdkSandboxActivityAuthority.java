/*
 * Shadows the sandbox check that a child activity start passes through, so under Robolectric no
 * intent is taken for a sandbox activity.
 */
package com.peltera.NewestGps2013_Baidu_gax.shadows;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Lets a LocalActivityManager start tab children under Robolectric (no SDK sandbox here). */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
