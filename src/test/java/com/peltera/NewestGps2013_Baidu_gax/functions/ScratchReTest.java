package com.peltera.NewestGps2013_Baidu_gax.functions;

import com.peltera.NewestGps2013_Baidu_gax.activity.*;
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
		app.setDeviceType("ET100");
		Robolectric.buildActivity(TrackingActivity.class).setup();
		Robolectric.buildActivity(ET100DeviceOrderActivity.class).setup();
		Robolectric.buildActivity(SetSOSNumberActivity.class).setup();
		Robolectric.buildActivity(SetLocationWarningActivity.class).setup();
	}
}
