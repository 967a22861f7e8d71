/*
 * Covers the way in to the app: the welcome screen sending a saved user on by status, parent and
 * staff login, refused logins, visitor mode, logout and a session restored after a restart. Each
 * test builds the screen under Robolectric, acts on it and reads the next started activity through
 * next(). It then checks UserManager's state and the toast or dialog shown. restartApp() is called
 * before every welcome screen, so that screen starts from what was saved and not from the live
 * session.
 */
package com.tellavex.hikid.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.main.WelcomActivity;
import com.tellavex.hikid.main.account.AccountActivity;
import com.tellavex.hikid.main.home.MainActivity;
import com.tellavex.hikid.main.register.RegisterActivity;
import com.tellavex.hikid.main.register.RegisterStep2Activity;
import com.tellavex.hikid.utils.SharePreferUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginJobsTest extends AppTestBase {

	/**
	 * The class name of the activity the screen started, read with AppTestBase's started().
	 */
	private static String next(Activity a) throws InterruptedException {
		return started(a).getComponent().getClassName();
	}

	private static Activity loginWith(String mobile, String pwd) {
		// Types both fields and presses login at once. Tests that wait for a server reply do their
		// own waiting after this returns.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.mobile_edit)).setText(mobile);
		((EditText) login.findViewById(R.id.pwd_edit)).setText(pwd);
		login.findViewById(R.id.log_in_btn).performClick();
		return login;
	}

	/** A user saved with this status, as a last session leaves it, and the app started again. */
	private static Activity welcomeWithSavedStatus(int status) throws Exception {
		// Only the ID, type 4 and the status are set. saveUser writes them to the USER_SP
		// preferences the app reads at start.
		User user = new User();
		user.setUserID("1004");
		user.setUserType(4);
		user.setStatus(status);
		user.saveUser(RuntimeEnvironment.getApplication().getSharedPreferences(UserManager.USER_SP, Context.MODE_PRIVATE));
		restartApp();
		Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// The main looper is moved two seconds ahead before the next screen is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return welcome;
	}

	@Test
	public void welcomeRoutesSavedUserByStatus() throws Exception {
		// Statuses 0, 2 and 5 go home, and status 5 also shows a toast. Statuses 3 and 4 go back
		// to login, each with its own toast, and status 6 goes to the second registration step.
		assertEquals(MainActivity.class.getName(), next(welcomeWithSavedStatus(0)));
		assertEquals(MainActivity.class.getName(), next(welcomeWithSavedStatus(2)));
		assertEquals(MainActivity.class.getName(), next(welcomeWithSavedStatus(5)));
		assertEquals("您的账号审批没有通过，请重新申请或者联系管理员", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(welcomeWithSavedStatus(3)));
		assertEquals("账号已临时冻结，1小时后再登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(welcomeWithSavedStatus(4)));
		assertEquals("您的账号处于预登记状态,请联系管理员", ShadowToast.getTextOfLatestToast());
		assertEquals(RegisterStep2Activity.class.getName(), next(welcomeWithSavedStatus(6)));
	}

	@Test
	public void parentLogsInAndGoesHome() throws Exception {
		assertEquals(MainActivity.class.getName(), next(loginWith("13800000004", "123456")));
		assertTrue(UserManager.getInstance().isLogin());
		// 13800000004 is stub user 1004, the same ID welcomeWithSavedStatus saves.
		assertEquals("1004", UserManager.getInstance().getUserId());
		// the password is not kept on the device
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(UserManager.USER_SP, Context.MODE_PRIVATE)
				.contains("password"));
		// a password in Chinese characters reaches the server as typed
		assertEquals(MainActivity.class.getName(), next(loginWith("13800000018", "宝贝123")));
	}

	@Test
	public void accountAwaitingApprovalIsToldThenGoesHome() throws Exception {
		Activity login = loginWith("13800000017", "123456");
		String waiting = "您的账号正在等待审核，无法访问幼儿园相关功能...";
		// The approval notice comes after the server replies, so the test waits on the latest
		// dialog's message. Home only opens once the positive button is pressed.
		waitFor(() -> waiting.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainActivity.class.getName(), next(login));
	}

	@Test
	public void refusedLoginsShowTheirMessageAndLogOut() throws Exception {
		// Each row holds mobile, password and expected toast: a wrong password, an account in
		// arrears and a frozen account. Each must leave the user logged out with no screen
		// started.
		String[][] cases = { { "13800000004", "wrong", "账号密码错误，请重试" },
				{ "13800000021", "123456", "您已经欠费，请缴费后登录" }, { "13800000022", "123456", "账号已临时冻结，1小时后再登录" } };
		for (String[] c : cases) {
			Activity login = loginWith(c[0], c[1]);
			waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(UserManager.getInstance().isLogin());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		// 13800000016 logs in but is sent to the second registration step instead of home.
		assertEquals(RegisterStep2Activity.class.getName(), next(loginWith("13800000016", "123456")));
	}

	@Test
	public void emptyFieldsAreRefused() {
		Activity login = loginWith("13800000004", "");
		// An empty password is refused with no server call, so the toast can be read straight
		// after the click.
		assertEquals("请输入用户名密码", ShadowToast.getTextOfLatestToast());
		assertFalse(UserManager.getInstance().isLogin());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void staffLogInAndRegister() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.techer_login_btn).performClick();
		Intent staffIntent = started(login);
		assertEquals(LoginStaffActivity.class.getName(), staffIntent.getComponent().getClassName());

		// Both staff logins reuse the intent from the login screen. The headmaster logs in with
		// user type 1, and the teacher, after choosing the teacher radio, with type 3.
		Activity staff = Robolectric.buildActivity(LoginStaffActivity.class, staffIntent).setup().get();
		((EditText) staff.findViewById(R.id.master_mobile_edit)).setText("13800000001");
		((EditText) staff.findViewById(R.id.master_pwd_edit)).setText("123456");
		staff.findViewById(R.id.master_login_btn).performClick();
		assertEquals(MainActivity.class.getName(), next(staff));
		assertEquals(1, UserManager.getInstance().getUserType());

		staff = Robolectric.buildActivity(LoginStaffActivity.class, staffIntent).setup().get();
		staff.findViewById(R.id.teacher_radio).performClick();
		assertEquals(View.VISIBLE, staff.findViewById(R.id.teacher_layout).getVisibility());
		((EditText) staff.findViewById(R.id.teacher_mobile_edit)).setText("13800000003");
		((EditText) staff.findViewById(R.id.teacher_pwd_edit)).setText("123456");
		staff.findViewById(R.id.teacher_login_btn).performClick();
		assertEquals(MainActivity.class.getName(), next(staff));
		assertEquals(3, UserManager.getInstance().getUserType());

		// The teacher's register button opens RegisterActivity with the teacher register type.
		staff.findViewById(R.id.teacher_register_btn).performClick();
		Intent register = started(staff);
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("register_type_teacher", register.getStringExtra("register_type_intent"));
	}

	@Test
	public void visitorBrowsesTheShowcase() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.casually_btn).performClick();
		Intent home = started(login);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(UserManager.getInstance().isVisitor());

		// A visitor's home opens on the showcase and starts no other screen. Choosing drawer item
		// 2, the account page, sends the visitor to RegisterActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		waitFor(() -> true);
		assertEquals("幼儿园风采", main.getActionBar().getTitle());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.selectItem(2);
		assertEquals(RegisterActivity.class.getName(), next(main));
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		login("13800000004");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.selectItem(2);
		waitFor(() -> true);
		main.findViewById(R.id.exit_btn).performClick();
		waitFor(() -> true);
		// The exit button shows a DialogFragment tagged alert_dialog. Its first button logs out,
		// after which the cookie and the application's cookie store are asserted cleared.
		android.app.DialogFragment menu = (android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("alert_dialog");
		menu.getDialog().findViewById(R.id.first_button).performClick();
		assertEquals(LoginActivity.class.getName(), next(main));
		assertFalse(UserManager.getInstance().isLogin());
		assertEquals("", SharePreferUtil.getCookie());
		assertNull(HiApplication.getCookieStore());

		// After a restart with no saved session the welcome screen shows its begin image.
		restartApp();
		Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.wel_begin_image).getVisibility());
	}

	@Test
	public void sessionIsRestoredAtStart() throws Exception {
		login("13800000004");
		restartApp();
		Activity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), next(welcome));
		// the restored cookie identifies the user: the server answers with the user's own account
		Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		waitFor(() -> "小明妈妈".equals(((TextView) account.findViewById(R.id.nick_edit)).getText().toString()));
	}
}
