package com.peltera.NewestGps2013_Baidu_gax.logic;

import static org.junit.Assert.assertEquals;

import com.peltera.NewestGps2013_Baidu_gax.TestPlatform;
import com.peltera.NewestGps2013_Baidu_gax.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu_gax.util.AppData;
import com.peltera.NewestGps2013_Baidu_gax.util.WebService;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginDALTest {
	private final AppData app = (AppData) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestPlatform.start();
	}

	@Test
	public void rightPasswordGivesTheUserAndHisWatch() {
		LoginDAL dal = new LoginDAL();
		dal.getLoginData(app, TestPlatform.ACCOUNT, TestPlatform.PASSWORD, 0);
		assertEquals(0, dal.returnState());
		UserInfoModel user = dal.returnUserModel();
		assertEquals(TestPlatform.USER_ID, user.userID);
		assertEquals(TestPlatform.DEVICE_ID, user.DeviceID);
		assertEquals(TestPlatform.EMAIL, user.Email);
		assertEquals(11, user.CommandList.split(",").length);
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginDAL dal = new LoginDAL();
		dal.getLoginData(app, TestPlatform.ACCOUNT, "wrong", 0);
		assertEquals(1001, dal.returnState());
	}

	@Test
	public void unreachableServerGivesError() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		app.setHost("http://127.0.0.1:" + closed.getLocalPort() + "/Service.asmx");
		assertEquals("Error", new WebService(app, "Login").Get("LoginResult"));
	}
}
