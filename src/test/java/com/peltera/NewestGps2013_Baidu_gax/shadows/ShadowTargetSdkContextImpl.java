/*
 * Limits Robolectric's service-intent validation to apps that target Lollipop or later.
 */
package com.peltera.NewestGps2013_Baidu_gax.shadows;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Judges an implicit service intent by the app's targetSdkVersion, as the platform does (the app
 * targets 17, where it is only warned about); Robolectric judges it by the host's API level.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {
	@Override
	@Implementation
	protected void validateServiceIntent(Intent service) {
		// LOLLIPOP is 21, so an app targeting 17 skips the check and its implicit service intent
		// is accepted; from 21 up, the usual validation runs.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
