package com.tellavex.hikid.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.SchoolInfo;
import com.tellavex.hikid.net.LoginLogic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

public class HiApplicationTest extends AppTestBase {

	@Test
	public void startRestoresSavedCookieAndUser() throws Exception {
		LoginLogic.newInstance().setHandler(handler).login("13800000002", "123456");
		reply();
		String cookie = HiApplication.getCookieStore().getCookies().get(0).getValue();

		// the process starts again: nothing in memory, only what was saved
		Field instance = UserManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		HiApplication.setCookieStore(null);
		((HiApplication) RuntimeEnvironment.getApplication()).onCreate();

		assertEquals(cookie, HiApplication.getCookieStore().getCookies().get(0).getValue());
		assertTrue(UserManager.getInstance().isLogin());
		assertEquals("1002", UserManager.getInstance().getUserId());
		assertEquals(2, UserManager.getInstance().getUserType());
	}

	@Test
	public void sugarTablesAreWrittenAndRead() {
		SchoolInfo school = new SchoolInfo();
		school.setKgId("7");
		school.setKgName("测试幼儿园");
		school.save();
		assertEquals(1, SchoolInfo.listAll(SchoolInfo.class).size());
		assertEquals("测试幼儿园", SchoolInfo.listAll(SchoolInfo.class).get(0).getKgName());
	}
}
