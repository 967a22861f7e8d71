/*
 * Drives the home screen end to end under Robolectric against the stub server that AppTestBase
 * provides, logging in as different stub users and checking which drawer page and title each one
 * lands on. Further tests cover the back-twice quit window, the update prompt (optional and
 * forced), the kindergarten showcase with its city filter and offline copy, the enrolment form for
 * users who are not yet parents, and the About page. The private helpers wrap one user action each
 * (pick a drawer row, tap a list row, answer a dialog, walk the school picker). Most of them
 * follow the action with a waitFor call before the test reads the screen. Several tests change the
 * system property hikid.server or restart the stub server with an edited seed file, so the home
 * screens they build afterwards talk to that server.
 */
package com.tellavex.hikid.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.SchoolInfo;
import com.tellavex.hikid.main.AdaviceActivity;
import com.tellavex.hikid.main.ProtoActivity;
import com.tellavex.hikid.main.SelectClassActivity;
import com.tellavex.hikid.main.SelectSchoolActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.service.UpdateService;
import com.tellavex.hikid.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Every test in the class runs with the request shadow below installed, so the update download can
 * be queued on the test host.
 */
@Config(shadows = HomeJobsTest.LegacyDownloadRequest.class)
public class HomeJobsTest extends AppTestBase {

	/** The host as the app's target SDK (23) has it: a download may go to any public directory. */
	@Implements(DownloadManager.Request.class)
	public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
		/**
		 * The real Request this shadow stands behind, returned so the call can still be chained
		 * like the platform method.
		 */
		@RealObject
		DownloadManager.Request request;

		/**
		 * Creates the public directory first, then sets the destination inside it through the base
		 * shadow's setDestinationFromBase.
		 */
		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			setDestinationFromBase(dir, subPath);
			return request;
		}
	}

	/**
	 * Logs the stub user in before the activity is built, so MainActivity reads that user's type
	 * while it is created.
	 */
	private MainActivity home(String mobile) throws Exception {
		login(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		return main;
	}

	/** Checks the page the drawer shows and the title. */
	private static void showing(MainActivity main, String page, String title) {
		// Stays null when no visible fragment sits in content_frame, which then fails the first
		// assertion. If several do, the last one in the fragment manager's list is the one
		// reported.
		String shown = null;
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f.getId() == R.id.content_frame && !f.isHidden()) {
				shown = f.getClass().getSimpleName();
			}
		}
		assertEquals(page, shown);
		assertEquals(title, main.getActionBar().getTitle());
	}

	/**
	 * Drawer positions as the tests use them: 1 the showcase, 2 the account page, 3 the About
	 * page.
	 */
	private static void pick(MainActivity main, int position) throws InterruptedException {
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
		waitFor(() -> true);
	}

	private static void back(MainActivity main) throws InterruptedException {
		main.onBackPressed();
		waitFor(() -> true);
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static void tap(ListView l, int position) throws InterruptedException {
		// Waits until the adapter holds more rows than the position, because rows arrive from the
		// server after the screen opens.
		waitFor(() -> l.getAdapter() != null && l.getCount() > position);
		// Hands the click a freshly built row view from the adapter rather than a child of the
		// list, so the row need not have been laid out.
		l.performItemClick(l.getAdapter().getView(position, null, l), position, position);
		waitFor(() -> true);
	}

	/** Picks in SelectSchoolActivity, a row in each column in turn; what it returns. */
	private static Intent choose(Intent request, int... rows) throws InterruptedException {
		// The three columns are filled in order, each tap presumably loading the next column. A
		// call with one, two or three rows stops after that many columns, and a fourth row would
		// run past the columns array.
		Activity select = Robolectric.buildActivity(SelectSchoolActivity.class, request).setup().get();
		int[] columns = { R.id.left_listView, R.id.center_listView, R.id.right_listView };
		for (int i = 0; i < rows.length; i++) {
			tap(list(select, columns[i]), rows[i]);
		}
		// A finished picker is the sign that the last tap chose an answer. The result intent is
		// what the calling screen is then handed.
		assertTrue(select.isFinishing());
		return shadowOf(select).getResultIntent();
	}

	private static AlertDialog dialog() throws InterruptedException {
		// The dialog may be shown only after a server reply, so this waits for it instead of
		// reading it at once.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog d) throws InterruptedException {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !d.isShowing());
	}

	/** Lets the app's requests come back, a second of real time. */
	private static void settle() throws InterruptedException {
		// A wait that only ends once a real second has passed. It is used where the test has to
		// show that something did not happen, which no condition could wait for.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	private static void toast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void drawerShowsEachPageByUserAndBackTwiceQuits() throws Exception {
		// 13800000001 is the headmaster here: the first page is the class choice, and the drawer
		// then walks positions 1 to 3.
		MainActivity main = home("13800000001");
		showing(main, "MasterSelectFragment", "选择班级");
		pick(main, 1);
		showing(main, "SchoolListFragment", "幼儿园风采");
		pick(main, 2);
		showing(main, "AccountFragment", "我的账户");
		pick(main, 3);
		showing(main, "AboutFragment", "关于");
		showing(home("13800000004"), "MainFragment", "小一班");
		// a recreated home holds one set of pages
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
		int pages = again.get().getFragmentManager().getFragments().size();
		again.recreate();
		waitFor(() -> true);
		assertEquals(pages, again.get().getFragmentManager().getFragments().size());
		showing(again.get(), "MainFragment", "小一班");
		showing(home("13800000011"), "WaitingFragment", "宝宝幼儿园");
		main = home("13800000005");
		showing(main, "ParentBookingFragment", "宝宝幼儿园");
		// The first back only shows the quit toast and keeps the activity open. A second back
		// inside the window finishes it.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void headmasterBacksToClassChoiceAndOtherStatusesSeeTheShowcase() throws Exception {
		MainActivity main = home("13800000001");
		ListView classes = (ListView) main.findViewById(R.id.class_listView);
		// The headmaster's class list holds three rows. Row 1 opens 中一班 and row 0 opens 小一班, and
		// each class shows its own number of pictures.
		waitFor(() -> classes.getAdapter() != null && classes.getCount() == 3);
		classes.getAdapter().getView(1, null, classes).performClick();
		waitFor(() -> true);
		showing(main, "MainFragment", "中一班");
		main.findViewById(R.id.tab_info).performClick();
		ClassJobsTest.picturesShown(ClassJobsTest.shownPage(main).getView(), 1);
		back(main);
		showing(main, "MasterSelectFragment", "选择班级");
		classes.getAdapter().getView(0, null, classes).performClick();
		waitFor(() -> true);
		showing(main, "MainFragment", "小一班");
		main.findViewById(R.id.tab_info).performClick();
		ClassJobsTest.picturesShown(ClassJobsTest.shownPage(main).getView(), 2);
		back(main);
		showing(main, "MasterSelectFragment", "选择班级");
		assertFalse(main.isFinishing());
		// the quit window closes after two seconds
		back(main);
		// Moving the main looper 2100 ms ahead lets the two-second quit window lapse, so the next
		// back counts as a first press again and the activity stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back(main);
		assertFalse(main.isFinishing());

		// This user lands on the showcase instead, and a toast says the kindergarten can't be
		// reached.
		showing(home("13800000015"), "SchoolListFragment", "幼儿园风采");
		assertEquals("暂时不能访问宝宝幼儿园", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckOffersANewerVersionOnly() throws Exception {
		MainActivity main = home("13800000004");
		// The update check runs as soon as home opens: the stub server offers version 1.1 while
		// the app reports an older one.
		AlertDialog d = dialog();
		assertEquals("有新版本更新啦！", shadowOf(d).getTitle());
		assertTrue(shadowOf(d).getMessage().toString().startsWith("新版本: 1.1\n1. 班级图片可按日期查看"));
		// Accepting queues exactly one DownloadManager request for the apk on the stub server, and
		// the app keeps running.
		click(d);
		ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		assertEquals(server.url() + "/download/HiKid.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
		assertFalse(main.isFinishing());

		// The old dialog is cleared, so any dialog seen after the next home would have to be a new
		// one. With versionName set to 1.1 the check finds nothing newer, and settle() gives the
		// reply time to arrive before the test asserts that no dialog appeared.
		ShadowAlertDialog.reset();
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1";
		home("13800000004");
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void forcedUpdateCannotBeIgnoredAndClosesTheApp() throws Exception {
		Path seed = Files.createTempFile("seed", ".json");
		// A copy of the seed with IsForce switched from 0 to 1 turns the offered update into a
		// forced one. The stub server is restarted on it and its new URL is published through
		// hikid.server, so the home built next asks this server.
		Files.writeString(seed, Files.readString(Paths.get("stubs/server/seed.json")).replace("\"IsForce\": \"0\"", "\"IsForce\": \"1\""));
		server.stop();
		server = StubServer.start(0, seed.toString());
		System.setProperty("hikid.server", server.url());
		MainActivity main = home("13800000004");
		AlertDialog d = dialog();
		assertEquals("请升级到最新版本！", shadowOf(d).getTitle());
		// A forced update can't be cancelled and has no negative button, so accepting is the only
		// way out, and accepting closes the app.
		assertFalse(shadowOf(d).isCancelable());
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(d);
		assertTrue(main.isFinishing());
	}

	private static String row(ListView l, int position) {
		View v = l.getAdapter().getView(position, null, l);
		// Joins the name and address texts of a row built by the adapter, for example "西湖阳光幼儿园 /
		// 杭州市 西湖区".
		return ((TextView) v.findViewById(R.id.school_name_text)).getText() + " / " + ((TextView) v.findViewById(R.id.school_address_text)).getText();
	}

	@Test
	public void showcaseListsKindergartensByCityAndKeepsThemOffline() throws Exception {
		MainActivity main = home("13800000004");
		pick(main, 1);
		ListView schools = list(main, R.id.school_list);
		// The three schools shown are also stored locally through SchoolInfo, and that stored copy
		// is what the offline check further down reads.
		waitFor(() -> schools.getCount() == 3);
		assertEquals("西湖阳光幼儿园 / 杭州市 西湖区", row(schools, 0));
		assertEquals(3, SchoolInfo.listAll(SchoolInfo.class).size());
		ViewPager banner = (ViewPager) main.findViewById(R.id.view_pager);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.guild_layout);
		waitFor(() -> banner.getAdapter() != null);
		assertEquals(3, dots.getChildCount());
		// The banner starts at item 500 and advances to 501 by itself. At item 501 the first of
		// its three dots is the focused one, which fits 501 mod 3 being 0.
		assertEquals(500, banner.getCurrentItem());
		waitFor(() -> banner.getCurrentItem() == 501);
		assertEquals(R.drawable.page_indicator_focused, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// swiping back: the page and both its neighbours each have a view
		banner.setCurrentItem(500);
		waitFor(() -> true);
		// Three child views means the current page plus one neighbour on each side.
		assertEquals(3, banner.getChildCount());

		// Menu item 10001 opens the picker in city mode: is_select_city is true, and only two
		// columns, city and area, are tapped.
		shadowOf(main).clickMenuItem(10001);
		Intent pickCity = started(main);
		assertTrue(pickCity.getBooleanExtra("is_select_city", false));
		shadowOf(main).receiveResult(pickCity, Activity.RESULT_OK, choose(pickCity, 0, 1));
		waitFor(() -> schools.getCount() == 1);
		assertEquals("滨江启明幼儿园 / 杭州市 滨江区", row(schools, 0));

		// the server can't be reached: the list and the banner from what was kept
		System.setProperty("hikid.server", "http://127.0.0.1:1");
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView kept = list(offline, R.id.school_list);
		waitFor(() -> kept.getCount() == 1 && ((ViewPager) offline.findViewById(R.id.view_pager)).getAdapter() != null);
		assertEquals("滨江启明幼儿园 / 杭州市 滨江区", row(kept, 0));
		assertEquals(3, ((ViewGroup) offline.findViewById(R.id.guild_layout)).getChildCount());

		// a server with no banner pictures: the list still shows
		Path seed = Files.createTempFile("seed", ".json");
		// Renaming PicType 4 to 0 in the seed leaves the server with no banner pictures. The
		// banner adapter then exists with zero pages while the school list still fills.
		Files.writeString(seed, Files.readString(Paths.get("stubs/server/seed.json")).replace("\"PicType\": \"4\"", "\"PicType\": \"0\""));
		server.stop();
		server = StubServer.start(0, seed.toString());
		System.setProperty("hikid.server", server.url());
		MainActivity bare = Robolectric.buildActivity(MainActivity.class).setup().get();
		pick(bare, 1);
		ListView all = list(bare, R.id.school_list);
		waitFor(() -> all.getCount() > 0 && ((ViewPager) bare.findViewById(R.id.view_pager)).getAdapter() != null);
		assertEquals(0, ((ViewPager) bare.findViewById(R.id.view_pager)).getAdapter().getCount());
	}

	/** Picks a kindergarten (columns: city, area, kindergarten) and a class as the user does. */
	private static void enrolIn(MainActivity main, int city, int area, int kg, int clas) throws InterruptedException {
		// The school picker is opened with is_select_city false, so all three columns are tapped.
		// The class picker is built from the intent the main screen started, and its result is fed
		// back the same way.
		main.findViewById(R.id.school_layout).performClick();
		Intent pickSchool = started(main);
		assertFalse(pickSchool.getBooleanExtra("is_select_city", true));
		shadowOf(main).receiveResult(pickSchool, Activity.RESULT_OK, choose(pickSchool, city, area, kg));
		main.findViewById(R.id.class_layout).performClick();
		Intent pickClass = started(main);
		Activity classes = Robolectric.buildActivity(SelectClassActivity.class, pickClass).setup().get();
		tap(list(classes, R.id.class_listView), clas);
		shadowOf(main).receiveResult(pickClass, Activity.RESULT_OK, shadowOf(classes).getResultIntent());
	}

	private static void birthday(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.baby_birthday_layout).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(d).getView()).updateDate(2014, 1, 10);
		click(d);
	}

	@Test
	public void nonParentEnrolsAndLogsInAgainAsWaitingParent() throws Exception {
		// 13800000005 is a user who is not yet a parent. A complete booking logs the user out and
		// sends them to LoginActivity.
		MainActivity main = home("13800000005");
		enrolIn(main, 0, 0, 0, 1);
		assertEquals("西湖阳光幼儿园", ((TextView) main.findViewById(R.id.school_text)).getText().toString());
		assertEquals("中一班", ((TextView) main.findViewById(R.id.class_name_text)).getText().toString());
		birthday(main);
		assertEquals("2014-2-10", ((TextView) main.findViewById(R.id.baby_birthday_text)).getText().toString());
		main.findViewById(R.id.booking_btn).performClick();
		assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertFalse(UserManager.getInstance().isLogin());

		// Logging in again gives user type 4 and the waiting page.
		main = home("13800000005");
		assertEquals(4, UserManager.getInstance().getUserType());
		showing(main, "WaitingFragment", "宝宝幼儿园");
	}

	@Test
	public void nonParentEnrolmentNeedsAKindergartenClassAndBirthday() throws Exception {
		MainActivity main = home("13800000005");
		// Picking a class before any kindergarten is refused with a toast, and so is booking with
		// empty fields.
		main.findViewById(R.id.class_layout).performClick();
		assertEquals("请先选择幼儿园", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.booking_btn).performClick();
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		// another kindergarten clears the class picked in the first
		enrolIn(main, 0, 1, 0, 0);
		main.findViewById(R.id.school_layout).performClick();
		// A hand-built picker result names a different kindergarten, which must clear the class
		// chosen for the first one even though a birthday is then set.
		shadowOf(main).receiveResult(started(main), Activity.RESULT_OK, new Intent().putExtra("school_name", "西湖阳光幼儿园").putExtra("school_code", "1"));
		birthday(main);
		assertEquals("", ((TextView) main.findViewById(R.id.class_name_text)).getText().toString());
		main.findViewById(R.id.booking_btn).performClick();
		assertEquals("请补全信息", ShadowToast.getTextOfLatestToast());
		// a booking the server doesn't answer
		enrolIn(main, 0, 0, 0, 1);
		// With the server unreachable the booking fails with a toast, the user stays logged in and
		// no screen is started.
		System.setProperty("hikid.server", "http://127.0.0.1:1");
		main.findViewById(R.id.booking_btn).performClick();
		toast("预约失败，请重试");
		assertTrue(UserManager.getInstance().isLogin());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aboutShowsVersionAgreementUpdateCacheAndFeedback() throws Exception {
		MainActivity main = home("13800000004");
		// The update prompt shown at start is answered and cleared first, so the dialog() call
		// below finds the one opened from the About page.
		click(dialog());
		ShadowAlertDialog.reset();
		pick(main, 3);
		assertEquals("1.0", ((TextView) main.findViewById(R.id.app_version_text)).getText().toString());
		main.findViewById(R.id.argument_text).performClick();
		Intent agreement = started(main);
		// The agreement screen is ProtoActivity with type 1 and the title 用户协议, all checked in one
		// joined string.
		assertEquals(ProtoActivity.class.getName() + " 1 用户协议", agreement.getComponent().getClassName() + " "
				+ agreement.getIntExtra("type", 0) + " " + agreement.getStringExtra("title_text"));
		main.findViewById(R.id.clear_pic_layout).performClick();
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.update_layout).performClick();
		AlertDialog d = dialog();
		assertEquals("已有新版本，请升级", shadowOf(d).getMessage().toString());
		click(d);
		Intent update = shadowOf(main).getNextStartedService();
		assertEquals(server.url() + "/download/HiKid.apk", update.getStringExtra("download_url"));
		// The service is started by hand with the intent the page queued. It saves the stub
		// server's apk under hi_kid/HiKid.apk on external storage, and the test waits until the
		// file has content.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		File apk = new File(Environment.getExternalStorageDirectory(), "hi_kid/HiKid.apk");
		waitFor(() -> apk.length() > 0);
		assertEquals("HiKid 1.1 安装包", Files.readString(apk.toPath()));

		main.findViewById(R.id.advice_layout).performClick();
		Activity advice = Robolectric.buildActivity(AdaviceActivity.class, started(main)).setup().get();
		((EditText) advice.findViewById(R.id.content_edit)).setText("希望能看到更多班级图片");
		advice.findViewById(R.id.advice_btn).performClick();
		toast("提交成功");
	}

	@Test
	public void aboutSaysUpToDateAndEmptyFeedbackIsRefused() throws Exception {
		// A versionCode of 2 is set before home opens, so the About page's update check reports
		// that the app is already up to date.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		MainActivity main = home("13800000004");
		pick(main, 3);
		main.findViewById(R.id.update_layout).performClick();
		toast("已经是最新版本");

		// A feedback screen with nothing typed is refused with the failure toast.
		Activity advice = Robolectric.buildActivity(AdaviceActivity.class).setup().get();
		advice.findViewById(R.id.advice_btn).performClick();
		toast("提交失败，请重试");
	}
}
