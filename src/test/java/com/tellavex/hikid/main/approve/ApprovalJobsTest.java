/*
 * Robolectric tests of the approval screens, driven through real activities. One test has the
 * headmaster pick a class from the home list, with unread badges seeded in shared preferences.
 * Others have the headmaster approve or delete teachers and the head teacher approve or delete
 * parents, and a last one checks that rejected accounts are told so at login. Grid contents are
 * read by asking each adapter for fresh item views and joining their names, and entries are tapped
 * by name in the same way. Every outcome is confirmed both on screen and by logging in again
 * through loginScreen.
 */
package com.tellavex.hikid.main.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.main.home.MainActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.main.notice.NoticeListActivity;
import com.tellavex.hikid.utils.SharePreferUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ApprovalJobsTest extends AppTestBase {

	/**
	 * Casts the found view to TextView, so an id that is missing or is not a TextView fails the
	 * test with an exception instead of returning text.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The names a grid or list shows, "," between them. */
	private static String names(Activity a, int grid, int nameId) {
		// Returning null while the grid is absent keeps waitForGrids waiting instead of failing.
		// An empty or unset adapter gives "" from String.join, and an adapter holding 王芳 and 张丽
		// gives "王芳,张丽".
		AbsListView g = a.findViewById(grid);
		if (g == null) {
			return null; // the page is not shown yet
		}
		List<String> l = new ArrayList<>();
		// Passing a null convertView builds a fresh row for each position, so the text comes from
		// the adapter's current data rather than from a recycled view.
		for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
			l.add(text(g.getAdapter().getView(i, null, g), nameId));
		}
		return String.join(",", l);
	}

	private static void waitForGrids(Activity a, String pending, String approved) throws InterruptedException {
		// Both grids must match exactly, order included, and "" stands for an empty grid.
		waitFor(() -> pending.equals(names(a, R.id.unapprove_grid, R.id.teacher_name_text))
				&& approved.equals(names(a, R.id.approve_grid, R.id.teacher_name_text)));
	}

	/** Taps the entry with this name. */
	private static void tap(Activity a, int grid, String name) {
		AbsListView g = a.findViewById(grid);
		// Every entry with the name is clicked, not just the first. The views are not attached to
		// the grid, so this only works when the click handling is set on the item view itself.
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			if (name.equals(text(v, R.id.teacher_name_text))) {
				v.performClick();
			}
		}
	}

	/** Logs in on the login screen; the screen it goes to. */
	private static String loginScreen(String mobile) throws InterruptedException {
		// Builds a new LoginActivity on each call and always uses the password 123456.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.mobile_edit)).setText(mobile);
		((EditText) login.findViewById(R.id.pwd_edit)).setText("123456");
		// Clearing the toast first stops a toast left over from an earlier step from being read as
		// this login's outcome.
		ShadowToast.reset();
		login.findViewById(R.id.log_in_btn).performClick();
		// Waits for whichever outcome comes first. peekNextStartedActivity looks without
		// consuming, so the intent is still there for getNextStartedActivity below.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
		waitFor(() -> true);
		Intent next = shadowOf(login).getNextStartedActivity();
		// A started screen wins over a toast. The greedy pattern strips everything up to the last
		// dot, so a short name such as ".main.home.MainActivity" becomes "MainActivity".
		return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	private static MainActivity masterHome() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView classes = main.findViewById(R.id.class_listView);
		// The class list gets its adapter only once the classes have loaded, so callers can read
		// it straight away.
		waitFor(() -> classes.getAdapter() != null);
		return main;
	}

	@Test
	public void headmasterChoosesAClass() throws Exception {
		// Seeds unread counts by key. The class badge for 中一班 reads "hx-clas12", so it should show
		// 3, while the first class has no count and its badge is hidden. The other three keys feed
		// the notice, chat and teacher-management badges, expected as "2 5 1".
		SharePreferUtil.saveIntToSharePrefer("hx-clas12", 3);
		SharePreferUtil.saveIntToSharePrefer("master_new_notice", 2);
		SharePreferUtil.saveIntToSharePrefer("hx-kg1-teachers", 5);
		SharePreferUtil.saveIntToSharePrefer("master_management_notice", 1);
		login("13800000001");
		MainActivity main = masterHome();
		assertEquals("选择班级", main.getActionBar().getTitle());
		assertEquals("小一班,中一班,大一班", names(main, R.id.class_listView, R.id.class_name_text));
		ListView classes = main.findViewById(R.id.class_listView);
		assertEquals(View.GONE, classes.getAdapter().getView(0, null, classes).findViewById(R.id.class_new_info).getVisibility());
		View second = classes.getAdapter().getView(1, null, classes);
		assertEquals("3", text(second, R.id.class_new_info));
		assertEquals("2 5 1", text(main, R.id.kg_message_new_info) + " " + text(main, R.id.chat_new_info) + " " + text(main, R.id.teacher_manager_new_info));

		// Each tap is checked through the intent it started. Afterwards the notice and
		// teacher-management badges are hidden, and the teacher group's stored count is reset to
		// 0.
		main.findViewById(R.id.kg_message_layout).performClick();
		assertEquals(NoticeListActivity.class.getName(), started(main).getComponent().getClassName());
		main.findViewById(R.id.chat_layout).performClick();
		assertEquals("hx-kg1-teachers", started(main).getStringExtra("groupId"));
		main.findViewById(R.id.manager_teacher_layout).performClick();
		assertEquals(MasterApproveTeacherActivity.class.getName(), started(main).getComponent().getClassName());
		assertEquals(View.GONE, main.findViewById(R.id.kg_message_new_info).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.teacher_manager_new_info).getVisibility());
		assertEquals(0, SharePreferUtil.getIntDataFromSharePreference("hx-kg1-teachers"));

		// Choosing a class switches the title and stores the class id and chat group id in
		// UserManager, and back returns to the class chooser.
		second.performClick();
		waitFor(() -> true);
		assertEquals("中一班", main.getActionBar().getTitle());
		assertEquals("12", UserManager.getInstance().getClassId());
		assertEquals("hx-clas12", UserManager.getInstance().getHxGroupId());
		main.onBackPressed();
		waitFor(() -> true);
		assertEquals("选择班级", main.getActionBar().getTitle());
	}

	@Test
	public void headmasterApprovesAndDeletesTeachers() throws Exception {
		login("13800000001");
		MainActivity main = masterHome();
		main.findViewById(R.id.manager_teacher_layout).performClick();
		// Opens the approval screen with the very intent the home screen started, so any extras it
		// carries reach it.
		Activity a = Robolectric.buildActivity(MasterApproveTeacherActivity.class, started(main)).setup().get();
		// Approving 郑洁 empties the pending grid and appends her at the end of the approved grid.
		waitForGrids(a, "郑洁", "王芳,张丽,赵敏");
		tap(a, R.id.unapprove_grid, "郑洁");
		waitFor(() -> a.findViewById(R.id.approve_btn) != null);
		// The detail fields are read once the approve button exists, which shows the detail view
		// is in place.
		assertEquals("普通老师 中一班 13800000012", text(a, R.id.teacher_type_text) + " " + text(a, R.id.class_text) + " " + text(a, R.id.teacher_mobile_text));
		a.findViewById(R.id.approve_btn).performClick();
		waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
		waitForGrids(a, "", "王芳,张丽,赵敏,郑洁");

		tap(a, R.id.approve_grid, "张丽");
		waitFor(() -> a.findViewById(R.id.delete_btn) != null);
		a.findViewById(R.id.delete_btn).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		waitForGrids(a, "", "王芳,赵敏,郑洁");

		// The newly approved teacher (mobile 13800000012, shown above) reaches MainActivity with
		// status 0, while 13800000003 is refused with the wrong-password toast.
		assertEquals("MainActivity", loginScreen("13800000012"));
		assertEquals(0, UserManager.getInstance().getUser().getStatus());
		assertEquals("账号密码错误，请重试", loginScreen("13800000003"));
	}

	@Test
	public void headTeacherApprovesAndDeletesParents() throws Exception {
		login("13800000002");
		// Keeps the controller so that pause().resume() can make the list screen reload after a
		// detail screen has acted.
		ActivityController<ClassManageActivity> c = Robolectric.buildActivity(ClassManageActivity.class).setup();
		ClassManageActivity a = c.get();
		waitForGrids(a, "吴乐乐", "陈小明");
		tap(a, R.id.unapprove_grid, "吴乐乐");
		Activity p = Robolectric.buildActivity(TeacherApproveParentActivity.class, started(a)).setup().get();
		assertEquals("西湖阳光幼儿园", p.getActionBar().getTitle());
		assertEquals("13800000011 杭州市 小一班 2013-09-12", text(p, R.id.mobile_text) + " " + text(p, R.id.city_text) + " "
				+ text(p, R.id.baby_class_text) + " " + text(p, R.id.baby_birthday_text));
		p.findViewById(R.id.approve_btn).performClick();
		waitFor(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful approval finishes the detail screen by itself.
		assertTrue(p.isFinishing());
		c.pause().resume();
		waitForGrids(a, "", "陈小明,吴乐乐");

		tap(a, R.id.approve_grid, "陈小明");
		p = Robolectric.buildActivity(TeacherApproveParentActivity.class, started(a)).setup().get();
		p.findViewById(R.id.delete_btn).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		c.pause().resume();
		waitForGrids(a, "", "吴乐乐");

		// The approved parent's number now logs in with status 0, and 13800000004 is refused like
		// a wrong password.
		assertEquals("MainActivity", loginScreen("13800000011"));
		assertEquals(0, UserManager.getInstance().getUser().getStatus());
		assertEquals("账号密码错误，请重试", loginScreen("13800000004"));
	}

	@Test
	public void rejectedAccountsAreToldAtLogin() throws Exception {
		login("13800000002");
		ActivityController<ClassManageActivity> c = Robolectric.buildActivity(ClassManageActivity.class).setup();
		waitForGrids(c.get(), "吴乐乐", "陈小明");
		tap(c.get(), R.id.unapprove_grid, "吴乐乐");
		Activity p = Robolectric.buildActivity(TeacherApproveParentActivity.class, started(c.get())).setup().get();
		// the server out of reach: nothing changes, the page stays
		server.stop();
		// With the server stopped, the reject shows the failure toast, and the same detail screen
		// is used again for the retry.
		p.findViewById(R.id.reject_btn).performClick();
		waitFor(() -> "更改失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// After restarting, the head teacher logs in again before pressing reject a second time on
		// the same screen.
		startServerAndApp();
		login("13800000002");
		p.findViewById(R.id.reject_btn).performClick();
		waitFor(() -> "更改成功".equals(ShadowToast.getTextOfLatestToast()));
		c.pause().resume();
		waitForGrids(c.get(), "", "陈小明");

		login("13800000001");
		Activity t = Robolectric.buildActivity(MasterApproveTeacherActivity.class).setup().get();
		waitForGrids(t, "郑洁", "王芳,张丽,赵敏");
		tap(t, R.id.unapprove_grid, "郑洁");
		waitFor(() -> t.findViewById(R.id.reject_btn) != null);
		// The headmaster's reject is checked only through the grids: 郑洁 leaves the pending grid
		// and does not join the approved one.
		t.findViewById(R.id.reject_btn).performClick();
		waitForGrids(t, "", "王芳,张丽,赵敏");

		// Both rejected numbers still reach MainActivity, but the latest toast tells them their
		// approval did not pass.
		for (String m : new String[] { "13800000012", "13800000011" }) {
			assertEquals("MainActivity", loginScreen(m));
			assertEquals("您的账号审批没有通过，请重新申请或者联系管理员", ShadowToast.getTextOfLatestToast());
		}
	}
}
