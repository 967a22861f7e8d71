/*
 * Tests of the password flows: a forgotten password reset through an SMS code from the login
 * screen, and a change of password from the settings of a logged-in parent. Each success is
 * confirmed by calling LoginLogic directly and reading its return code, 200 for the new password
 * and 501 for the old one. The reset test also covers the refusals: an unknown number, passwords
 * that differ, and a wrong code. Typing, clicking and dialog reading come from the registration
 * tests' helpers.
 */
package com.tellavex.hikid.main.forgetpwd;

import static com.tellavex.hikid.main.register.RegisterJobsTest.click;
import static com.tellavex.hikid.main.register.RegisterJobsTest.dialogMessage;
import static com.tellavex.hikid.main.register.RegisterJobsTest.open;
import static com.tellavex.hikid.main.register.RegisterJobsTest.text;
import static com.tellavex.hikid.main.register.RegisterJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;
import com.tellavex.hikid.main.home.MainActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.net.LoginLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


public class PasswordJobsTest extends AppTestBase {
	private static final String PARENT = "13800000004";
	/**
	 * Sends a login through the base class's handler and casts the next reply's object. A reply of
	 * another type fails the test with a ClassCastException.
	 */
	private int loginRc(String mobile, String pwd) throws InterruptedException {
		LoginLogic.newInstance().setHandler(handler).login(mobile, pwd);
		return ((LoginFirstReturnEntity) reply().obj).getRc();
	}

	/**
	 * Opens the reset screen the way a user does, building it from the intent the login screen
	 * started when the link was tapped.
	 */
	private Activity forgetPwd() throws InterruptedException {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forget_pwd);
		return open(ForgetPwdActivity.class, started(login));
	}

	@Test
	public void forgotPasswordIsResetBySms() throws Exception {
		Activity forget = forgetPwd();
		type(forget, R.id.mobile_edit, PARENT);
		click(forget, R.id.send_btn);
		// The code is taken from sms(PARENT) and typed before the confirmation toast is awaited.
		type(forget, R.id.auth_edit, sms(PARENT));
		waitFor(() -> "验证码已经成功发到您的手机上，请查收".equals(ShadowToast.getTextOfLatestToast()));
		type(forget, R.id.new_pwd_edit, "654321");
		type(forget, R.id.new_pwd_assure_edit, "654321");
		click(forget, R.id.ok_btn);
		assertEquals(LoginActivity.class.getName(), started(forget).getComponent().getClassName());
		assertEquals("修改成功，请登陆", ShadowToast.getTextOfLatestToast());
		// The new password gives 200 and the old one 501, so the change really took effect on the
		// server.
		assertEquals(200, loginRc(PARENT, "654321"));
		assertEquals(501, loginRc(PARENT, "123456"));
	}

	@Test
	public void loggedInUserChangesPassword() throws Exception {
		login(PARENT);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Switches the home screen to item 2, the page holding the change-password entry.
		main.selectItem(2);
		waitFor(() -> true);
		click(main, R.id.change_pwd_layout);
		Activity change = open(ChangePwdActivity.class, started(main));
		click(change, R.id.send_btn);
		type(change, R.id.auth_edit, sms(PARENT));
		waitFor(() -> text(change, R.id.send_btn).equals("40"));
		type(change, R.id.new_pwd_edit, "654321");
		type(change, R.id.confirm_edit, "654321");
		click(change, R.id.ok_btn);
		waitFor(change::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(200, loginRc(PARENT, "654321"));
		assertEquals(501, loginRc(PARENT, "123456"));
	}

	@Test
	public void resetNeedsAKnownNumberTheRightCodeAndMatchingPasswords() throws Exception {
		Activity forget = forgetPwd();
		// An unknown number gets the dialog before any code is sent, which the absence of "SMS to"
		// in the printed output confirms.
		type(forget, R.id.mobile_edit, "13900000009");
		click(forget, R.id.send_btn);
		assertEquals("该号码已经被注册过了", dialogMessage());
		assertFalse(printed.toString().contains("SMS to"));

		type(forget, R.id.mobile_edit, PARENT);
		click(forget, R.id.send_btn);
		String code = sms(PARENT);
		type(forget, R.id.new_pwd_edit, "654321");
		// A mismatched confirmation is reported in a toast even though the code typed is the real
		// one.
		type(forget, R.id.new_pwd_assure_edit, "654320");
		type(forget, R.id.auth_edit, code);
		click(forget, R.id.ok_btn);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.new_pwd_assure_edit, "654321");
		// Picks a code that surely differs from the real one: 222222 when the real code is 111111,
		// otherwise 111111.
		type(forget, R.id.auth_edit, code.equals("111111") ? "222222" : "111111");
		click(forget, R.id.ok_btn);
		assertEquals("验证码错误", dialogMessage());
		// After both refusals the old password still logs in.
		assertEquals(200, loginRc(PARENT, "123456"));
	}
}
