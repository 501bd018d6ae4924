/*
 * Registers empty shadows for TabHost, TabHost.TabSpec, ActivityGroup and TabActivity. Robolectric
 * then runs the framework's own code for them, while each shadow keeps the behaviour of the base
 * shadow it extends.
 */
package com.peltera.NewestGps2013_Baidu_gax.shadows;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadows in place of Robolectric's fakes, so that the real TabHost/TabActivity code runs its tab children. */
public final class RealTabHost {
	@Implements(TabHost.class)
	public static class RealTabHostShadow extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroupShadow extends ShadowActivity {}

	/**
	 * Extending the ActivityGroup shadow mirrors TabActivity extending ActivityGroup.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivityShadow extends RealActivityGroupShadow {}
}
