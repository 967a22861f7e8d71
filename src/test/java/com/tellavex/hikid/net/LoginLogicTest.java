/*
 * Logs in through LoginLogic with a seed account and checks the reply message, the stored session
 * cookie and the UserManager fields it fills; a wrong password must come back with rc 501.
 */
package com.tellavex.hikid.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;
import com.tellavex.hikid.utils.SharePreferUtil;

import org.junit.Test;

public class LoginLogicTest extends AppTestBase {

	@Test
	public void rightPasswordLogsInAndKeepsSession() throws Exception {
		LoginLogic.newInstance().setHandler(handler).login("13800000004", "123456");
		// arg1 names which request answered and arg2 its outcome; obj carries the parsed reply.
		Message msg = reply();
		assertEquals(HTTPConstant.FIRST_LOGIN_RESULT, msg.arg1);
		assertEquals(HTTPConstant.GET_MESSAGE_SUCCESS, msg.arg2);
		assertEquals(200, ((LoginFirstReturnEntity) msg.obj).getRc());
		// The session cookie is both saved in preferences and held in the application's cookie
		// store, as one cookie in all.
		assertTrue(SharePreferUtil.getCookie().contains("ASP.NET_SessionId"));
		assertEquals(1, com.tellavex.hikid.main.HiApplication.getCookieStore().getCookies().size());
		UserManager um = UserManager.getInstance();
		assertTrue(um.isLogin());
		assertEquals("1004", um.getUserId());
		assertEquals(4, um.getUserType());
		assertEquals("1", um.getKindergartonId());
		assertEquals("11", um.getClassId());
		assertEquals("小一班", um.getClassName());
		assertEquals("hx-clas11", um.getHxGroupId());
		assertEquals("13800000004", um.getMobile());
	}

	@Test
	public void wrongPasswordGets501() throws Exception {
		// Same account with a bad password; only rc 501 is checked, not the session or
		// UserManager.
		LoginLogic.newInstance().setHandler(handler).login("13800000004", "wrong");
		assertEquals(501, ((LoginFirstReturnEntity) reply().obj).getRc());
	}
}
