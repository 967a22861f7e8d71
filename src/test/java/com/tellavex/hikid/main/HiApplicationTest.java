/*
 * Checks that a restarted app process reloads the cookie and user saved at login, and that an
 * entity saved to its table can be read back.
 */
package com.tellavex.hikid.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.SchoolInfo;

import org.junit.Test;

public class HiApplicationTest extends AppTestBase {

	@Test
	public void startRestoresSavedCookieAndUser() throws Exception {
		login("13800000002");
		// The cookie is read before restartApp clears the in-memory cookie store, so a match
		// afterwards shows it came from saved data.
		String cookie = HiApplication.getCookieStore().getCookies().get(0).getValue();
		restartApp();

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
		// Reading back through listAll, not the saved object, shows that the row went through
		// storage.
		assertEquals(1, SchoolInfo.listAll(SchoolInfo.class).size());
		assertEquals("测试幼儿园", SchoolInfo.listAll(SchoolInfo.class).get(0).getKgName());
	}
}
