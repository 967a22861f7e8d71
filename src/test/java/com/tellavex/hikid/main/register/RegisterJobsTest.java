/*
 * Walks the sign-up flows against the test server: the two-step registration from login, the
 * one-page form in parent and teacher modes, the school and class pickers, the agreement text, and
 * the checks each form makes. Static helpers type into, tap and read views, open an activity only
 * after asserting the intent targets it, and answer a started-for-result activity with a prepared
 * Intent rather than running it. Each sign-up is confirmed by logging in through LoginLogic and
 * reading the user type, status and class from the answer.
 */
package com.tellavex.hikid.main.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;
import com.tellavex.hikid.main.ProtoActivity;
import com.tellavex.hikid.main.SelectClassActivity;
import com.tellavex.hikid.main.SelectSchoolActivity;
import com.tellavex.hikid.main.home.MainActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.net.LoginLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class RegisterJobsTest extends AppTestBase {
	private static final String NEW = "13900000001";

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Checks the intent's target class before building, so a wrong screen fails here rather than
	 * later at a cast or lookup.
	 */
	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Answers the activity a starts next for a result. */
	static Intent answer(Activity a, Class<?> cls, Intent data) throws InterruptedException {
		// The started activity never runs: its intent is checked and the given data handed back as
		// RESULT_OK, and the sent intent is returned so tests can read the extras it carried.
		Intent sent = started(a);
		assertEquals(cls.getName(), sent.getComponent().getClassName());
		shadowOf(a).receiveResult(sent, Activity.RESULT_OK, data);
		return sent;
	}

	public static String dialogMessage() throws InterruptedException {
		// A ProgressDialog is an AlertDialog too, so this waits until the latest dialog is a plain
		// alert; the reset makes the next call wait for a new one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		ShadowAlertDialog.reset();
		return shadowOf(d).getMessage().toString();
	}

	private LoginFirstReturnEntity loginAs(String mobile, String pwd) throws InterruptedException {
		// The message reply() returns carries the parsed login answer in obj.
		LoginLogic.newInstance().setHandler(handler).login(mobile, pwd);
		return (LoginFirstReturnEntity) reply().obj;
	}

	@Test
	public void twoStepSignUpFromLogin() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.register_btn);
		Activity step1 = open(RegisterStep1Activity.class, started(login));
		type(step1, R.id.mobile_edit, NEW);
		click(step1, R.id.send_btn);
		type(step1, R.id.auth_edit, sms(NEW));
		// The send button turns into a countdown, and its label reading 40 shows it is running.
		waitFor(() -> text(step1, R.id.send_btn).equals("40"));
		type(step1, R.id.password_edit, "123456");
		type(step1, R.id.re_password_edit, "123456");
		click(step1, R.id.register_btn);

		Activity step2 = open(RegisterStep2Activity.class, started(step1));
		// Step one leaves the logged-in user at status 6 before step two starts.
		assertEquals(6, UserManager.getInstance().getUser().getStatus());
		click(step2, R.id.school_name_layout);
		Intent pick = answer(step2, SelectSchoolActivity.class, new Intent().putExtra("school_name", "西湖阳光幼儿园").putExtra("school_code", "1"));
		// Step two opens the school picker in kindergarten mode, with is_select_city false.
		assertFalse(pick.getBooleanExtra("is_select_city", true));
		click(step2, R.id.baby_class_layout);
		pick = answer(step2, SelectClassActivity.class, new Intent().putExtra("class_name", "小一班").putExtra("class_code", "11"));
		// The class picker is given the chosen school's code.
		assertEquals("1", pick.getStringExtra("school_code"));
		click(step2, R.id.baby_birthday_layout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // today
		// The date is y-m-d with a one or two digit month and day.
		waitFor(() -> text(step2, R.id.baby_birthday_text).matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
		type(step2, R.id.baby_name_edit, "小红");
		click(step2, R.id.register_btn);

		Activity result = open(RegisterResultActivity.class, started(step2));
		assertEquals("宝贝小红的注册信息已经提交，请等待老师审批", text(result, R.id.result_text));
		click(result, R.id.ok_button);
		assertEquals(LoginActivity.class.getName(), started(result).getComponent().getClassName());
		// The ok button returns to login, and no user is left logged in.
		assertFalse(UserManager.getInstance().isLogin());
		// waiting for approval in class 11
		LoginFirstReturnEntity e = loginAs(NEW, "123456");
		assertEquals(2, e.getStatus());
		assertEquals("11", e.getClasId());
	}

	/** Fills the parent (school mode) or teacher form of RegisterActivity. */
	private void fillSchoolForm(Activity reg, String mobile, String name) throws InterruptedException {
		type(reg, R.id.mobile_edit, mobile);
		click(reg, R.id.send_btn);
		type(reg, R.id.auth_edit, sms(mobile));
		type(reg, R.id.pwd_edit, "123456");
		type(reg, R.id.baby_name_edit, name);
		click(reg, R.id.school_name_layout);
		answer(reg, SelectSchoolActivity.class, new Intent().putExtra("school_name", "西湖阳光幼儿园").putExtra("school_code", "1"));
		// The teacher form has teacher_class_layout and the parent form baby_class_layout;
		// whichever the layout holds is tapped.
		reg.findViewById(reg.findViewById(R.id.teacher_class_layout) != null ? R.id.teacher_class_layout : R.id.baby_class_layout).performClick();
		answer(reg, SelectClassActivity.class, new Intent().putExtra("class_name", "中一班").putExtra("class_code", "12"));
	}

	@Test
	public void parentSignsUpBySchoolOrByCity() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		fillSchoolForm(reg, NEW, "小红");
		// The code toast shows the send went through.
		waitFor(() -> "已向您填写手机号发送验证码".equals(ShadowToast.getTextOfLatestToast()));
		click(reg, R.id.baby_birthday_layout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // today
		waitFor(() -> !text(reg, R.id.baby_birthday_text).isEmpty());
		click(reg, R.id.register_btn);
		waitFor(() -> reg.findViewById(R.id.result_text) != null);
		assertEquals("宝贝小红的注册信息已经提交，请等待老师审批", text(reg, R.id.result_text));
		LoginFirstReturnEntity e = loginAs(NEW, "123456");
		// A school-mode parent is type 4, status 2, in class 12.
		assertEquals(4, e.getUserType());
		assertEquals(2, e.getStatus());
		assertEquals("12", e.getClasId());

		Activity city = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// un_in_radio switches to city mode: the school picker is answered with an area code, and
		// the test fills no class or birthday.
		click(city, R.id.un_in_radio);
		type(city, R.id.mobile_edit, "13900000002");
		click(city, R.id.send_btn);
		type(city, R.id.auth_edit, sms("13900000002"));
		type(city, R.id.pwd_edit, "123456");
		type(city, R.id.baby_name_edit, "小刚");
		click(city, R.id.school_name_layout);
		Intent pick = answer(city, SelectSchoolActivity.class, new Intent().putExtra("city_area_name", "西湖区").putExtra("city_area_code", "330106"));
		assertTrue(pick.getBooleanExtra("is_select_city", false));
		click(city, R.id.register_btn);
		waitFor(() -> city.findViewById(R.id.result_text) != null);
		assertEquals("注册成功，现在您可以点击登录了", text(city, R.id.result_text));
		e = loginAs("13900000002", "123456");
		// The city-mode parent is type 5 with status 0, and its result text differs from school
		// mode's.
		assertEquals(5, e.getUserType());
		assertEquals(0, e.getStatus());
	}

	@Test
	public void teacherSignsUp() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra(RegisterActivity.REGISTER_TYPE_INTENT, RegisterActivity.REGISTER_TYPE_TEACHER)).setup().get();
		// This radio picks the teacher kind that signs up as type 3.
		click(reg, R.id.common_teacher_radio);
		fillSchoolForm(reg, NEW, "王老师");
		click(reg, R.id.register_btn);
		waitFor(() -> reg.findViewById(R.id.result_text) != null);
		assertEquals("您的信息已经发给园长，审批后您就可以登录了", text(reg, R.id.result_text));
		click(reg, R.id.ok_button);
		assertEquals(LoginActivity.class.getName(), started(reg).getComponent().getClassName());
		LoginFirstReturnEntity e = loginAs(NEW, "123456");
		assertEquals(3, e.getUserType());
		assertEquals(2, e.getStatus());
		assertEquals("12", e.getClasId());
	}

	@Test
	public void schoolPickerReturnsAreaOrKindergarten() throws Exception {
		Activity picker = open(SelectSchoolActivity.class, new Intent(app(), SelectSchoolActivity.class)
				.putExtra("is_select_city", true));
		// In area mode, left then center list rows finish the picker with the area's name and
		// code.
		pick(picker, R.id.left_listView, 1);
		pick(picker, R.id.center_listView, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("玄武区", picked(picker, "city_area_name"));
		assertEquals("320102", picked(picker, "city_area_code"));

		Activity school = open(SelectSchoolActivity.class, new Intent(app(), SelectSchoolActivity.class)
				.putExtra("is_select_city", false));
		// In kindergarten mode a third, right list gives the school.
		pick(school, R.id.left_listView, 0);
		pick(school, R.id.center_listView, 1);
		pick(school, R.id.right_listView, 0);
		assertTrue(school.isFinishing());
		assertEquals("滨江启明幼儿园", picked(school, "school_name"));
		assertEquals("2", picked(school, "school_code"));
	}

	private static android.content.Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String picked(Activity a, String key) {
		return shadowOf(a).getResultIntent().getStringExtra(key);
	}

	/** Waits for the list to fill, then taps the row. */
	private static void pick(Activity a, int listId, int row) throws InterruptedException {
		ListView list = (ListView) a.findViewById(listId);
		// Needs an adapter, enough items and a child view for the row before tapping, since the
		// lists fill after the activity starts.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row && list.getChildCount() > row);
		shadowOf(list).performItemClick(row);
	}

	@Test
	public void classPickerListsTheKindergartensClasses() throws Exception {
		Activity picker = open(SelectClassActivity.class, new Intent(app(), SelectClassActivity.class)
				.putExtra("school_code", "3"));
		pick(picker, R.id.class_listView, 1);
		ListView list = (ListView) picker.findViewById(R.id.class_listView);
		// School 3 lists two classes; row 1 is the one returned.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(picker.isFinishing());
		assertEquals("大一班", picked(picker, "class_name"));
		assertEquals("32", picked(picker, "class_code"));
	}

	@Test
	public void agreementShowsTheServersText() throws Exception {
		String prot = "HiKid用户服务协议\n1. 本应用供幼儿园的园长、老师和家长交流使用，注册须填写真实的手机号。\n2.";
		Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
		click(step1, R.id.server_clause_text);
		Intent i = started(step1);
		// Type 1 selects the user agreement.
		assertEquals(1, i.getIntExtra("type", -1));
		Activity proto = open(ProtoActivity.class, i);
		assertEquals("用户协议", proto.getActionBar().getTitle());
		waitFor(() -> text(proto, R.id.content_text).startsWith(prot));

		login("13800000004");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// selectItem(3) opens the page whose argument_text leads to the same agreement.
		main.selectItem(3);
		waitFor(() -> true);
		click(main, R.id.argument_text);
		Activity fromAbout = open(ProtoActivity.class, started(main));
		waitFor(() -> text(fromAbout, R.id.content_text).startsWith(prot));
	}

	@Test
	public void stepOneChecksTheFormAndTheServersRefusals() throws Exception {
		Activity step1 = Robolectric.buildActivity(RegisterStep1Activity.class).setup().get();
		// Ten digits fail the local check with a toast.
		type(step1, R.id.mobile_edit, "1380000000");
		click(step1, R.id.send_btn);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.mobile_edit, "13800000004");
		click(step1, R.id.send_btn);
		// A number already registered is refused in an alert, both on send and on register.
		assertEquals("手机号已经存在", dialogMessage());
		type(step1, R.id.auth_edit, "123456");
		type(step1, R.id.password_edit, "123456");
		type(step1, R.id.re_password_edit, "123456");
		click(step1, R.id.register_btn);
		assertEquals("手机号已经存在", dialogMessage());
		// Nothing for the taken number appears in printed.
		assertFalse(printed.toString().contains("SMS to"));

		type(step1, R.id.mobile_edit, NEW);
		click(step1, R.id.send_btn);
		String code = sms(NEW);
		waitFor(() -> text(step1, R.id.send_btn).equals("40"));
		// A second send during the countdown is refused locally.
		click(step1, R.id.send_btn);
		assertEquals("请稍后", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.re_password_edit, "1234567");
		click(step1, R.id.register_btn);
		assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.re_password_edit, "123456");
		// right_icon toggles agreement: this tap clears it, the next sets it back.
		click(step1, R.id.right_icon);
		click(step1, R.id.register_btn);
		assertEquals("请先同意服务条款", ShadowToast.getTextOfLatestToast());
		click(step1, R.id.right_icon);
		// Any code but the sent one: 222222 if the code is 111111, else 111111.
		type(step1, R.id.auth_edit, code.equals("111111") ? "222222" : "111111");
		click(step1, R.id.register_btn);
		assertEquals("验证码错误", dialogMessage());
		assertNull(shadowOf(step1).getNextStartedActivity());
		// The refused sign-up left no account, so login returns rc 501.
		assertEquals(501, loginAs(NEW, "123456").getRc());
	}

	@Test
	public void stepTwoAsTeacherNeedsKindergartenClassAndName() throws Exception {
		login("13800000016");
		Activity step2 = Robolectric.buildActivity(RegisterStep2Activity.class).setup().get();
		// A class cannot be picked before a kindergarten.
		click(step2, R.id.baby_class_layout);
		assertEquals("请先选择幼儿园", ShadowToast.getTextOfLatestToast());
		click(step2, R.id.teacher_radio);
		// Choosing teacher hides the birthday field.
		assertEquals(View.GONE, step2.findViewById(R.id.baby_birthday_layout).getVisibility());
		click(step2, R.id.school_name_layout);
		answer(step2, SelectSchoolActivity.class, new Intent().putExtra("school_name", "滨江启明幼儿园").putExtra("school_code", "2"));
		click(step2, R.id.register_btn);
		assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
		click(step2, R.id.baby_class_layout);
		answer(step2, SelectClassActivity.class, new Intent().putExtra("class_name", "大一班").putExtra("class_code", "22"));
		click(step2, R.id.register_btn);
		// The checks run in order: class first, then name.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(step2, R.id.baby_name_edit, "李老师");
		click(step2, R.id.register_btn);
		Intent result = started(step2);
		// The result screen is started with name set to teacher, which selects the teacher text.
		assertEquals("teacher", result.getStringExtra("name"));
		assertEquals("您的信息已经发给园长，审批后您就可以登录了", text(open(RegisterResultActivity.class, result), R.id.result_text));
		LoginFirstReturnEntity e = loginAs("13800000016", "123456");
		// This teacher is type 2, unlike type 3 from the RegisterActivity teacher form.
		assertEquals(2, e.getUserType());
		assertEquals(2, e.getStatus());
		assertEquals("22", e.getClasId());
	}

	@Test
	public void teacherFormRefusesAKnownNumberAndAClassBeforeAKindergarten() throws Exception {
		Activity teacher = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra(RegisterActivity.REGISTER_TYPE_INTENT, RegisterActivity.REGISTER_TYPE_TEACHER)).setup().get();
		click(teacher, R.id.teacher_class_layout);
		assertEquals("请先选择幼儿园", ShadowToast.getTextOfLatestToast());
		type(teacher, R.id.mobile_edit, "13800000003");
		type(teacher, R.id.auth_edit, "123456");
		type(teacher, R.id.pwd_edit, "123456");
		type(teacher, R.id.baby_name_edit, "王老师");
		click(teacher, R.id.school_name_layout);
		answer(teacher, SelectSchoolActivity.class, new Intent().putExtra("school_name", "西湖阳光幼儿园").putExtra("school_code", "1"));
		click(teacher, R.id.teacher_class_layout);
		answer(teacher, SelectClassActivity.class, new Intent().putExtra("class_name", "中一班").putExtra("class_code", "12"));
		click(teacher, R.id.register_btn);
		// A number the server already knows is refused at register with a toast, and no result
		// view appears.
		waitFor(() -> "手机号已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(teacher.findViewById(R.id.result_text));
	}
}
