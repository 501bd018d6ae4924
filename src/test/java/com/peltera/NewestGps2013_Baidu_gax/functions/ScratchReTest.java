package com.peltera.NewestGps2013_Baidu_gax.functions;

import android.app.Activity;
import android.content.Intent;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchReTest {
	@Test
	public void inflate() {
		AppData app = (AppData) RuntimeEnvironment.getApplication();
		Activity a = Robolectric.buildActivity(Activity.class).create().get();
		System.out.println("TARGET=" + a.getApplicationInfo().targetSdkVersion + " " + a.getBaseContext().getApplicationInfo().targetSdkVersion);
		try { app.startService(new Intent("x.y")); System.out.println("APP OK"); } catch (Exception e) { System.out.println("APP " + e); }
		try { a.startService(new Intent("x.y")); System.out.println("ACT OK"); } catch (Exception e) { System.out.println("ACT " + e); }
	}
}
