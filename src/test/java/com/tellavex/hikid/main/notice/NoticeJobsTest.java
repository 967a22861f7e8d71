/*
 * Exercises class notices and kindergarten columns: listing them in the class page's info window
 * and in NoticeListActivity, opening, editing, deleting and publishing, and refusing users who
 * don't own an entry. The home screen's controller is kept in a field so that other screens can be
 * opened over it with home paused, then resumed to see the lists reload. Type 1 in an intent marks
 * a column and type 2 a class notice. Menu actions are fired by item id through clickMenuItem.
 */
package com.tellavex.hikid.main.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.entity.Notice;
import com.tellavex.hikid.main.home.InfoColumnFragment;
import com.tellavex.hikid.main.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NoticeJobsTest extends AppTestBase {
	/**
	 * Menu item ids fired with clickMenuItem: publish on the class page, edit and delete on a
	 * notice, commit on the publish form.
	 */
	private static final int PUBLISH = 100, EDIT = 1001, DELETE = 1002, COMMIT = 101;
	/**
	 * Null when no home screen sits underneath. Set by infoWindow and in
	 * noticeListsOpenTheirEntries, and cleared when a test goes on without a home screen.
	 */
	private ActivityController<MainActivity> home;

	/** Logs in and opens the class page's info window (a headmaster first picks the class 小一班). */
	private View infoWindow(String mobile) throws Exception {
		login(mobile);
		home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		if (mobile.equals("13800000001")) {
			// Only the headmaster has a class list first; other users open straight onto their
			// class page.
			ListView classes = main.findViewById(R.id.class_listView);
			waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
			classes.getAdapter().getView(0, null, classes).performClick();
		}
		waitFor(() -> true);
		main.findViewById(R.id.tab_info).performClick();
		// A one-slot array lets the wait condition hand out the page view it found, since the
		// lambda can't assign a local.
		View[] page = new View[1];
		waitFor(() -> {
			// The info tab's content is a child fragment inside info_column_container. The loop
			// waits until that fragment exists and has a view, and only then taps the info radio.
			Fragment info = main.getFragmentManager().findFragmentByTag(InfoColumnFragment.TAG);
			Fragment f = info.getChildFragmentManager().findFragmentById(R.id.info_column_container);
			page[0] = f == null ? null : f.getView();
			return page[0] != null;
		});
		page[0].findViewById(R.id.info_radio).performClick();
		return page[0];
	}

	/** Opens a list of the info window and waits for its rows. */
	private static ListView open(View page, int header, int list, int rows) throws InterruptedException {
		page.findViewById(header).performClick();
		return shows(page.findViewById(list), rows);
	}

	private static ListView shows(ListView list, int rows) throws InterruptedException {
		// The child count has to match as well, because tap() reads laid-out rows with getChildAt,
		// and an adapter count alone would not ensure those views exist.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
		return list;
	}

	private static Notice row(ListView list, int i) {
		return (Notice) list.getAdapter().getItem(i);
	}

	/** Taps a row of a list on the given screen: the intent it starts. */
	private static Intent tap(Activity on, ListView list, int i) throws InterruptedException {
		// A row with its own click listener is clicked directly; otherwise the click goes through
		// the list's item handler.
		View row = list.getChildAt(i);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, i, i);
		}
		return started(on);
	}

	/** The screen the intent names, opened over the home screen. */
	private <T extends Activity> T screen(Class<T> type, Intent intent) {
		// Pausing home makes the later home.resume() a real resume, after which the tests expect
		// the lists to show the change.
		if (home != null) {
			home.pause();
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void infoWindowListsOpenColumnsAndNotices() throws Exception {
		View page = infoWindow("13800000004");
		ListView columns = open(page, R.id.master_column_layout, R.id.master_column_list, 2);
		Intent column = tap(home.get(), columns, 0);
		assertEquals(NoticeActivity.class.getName(), column.getComponent().getClassName());
		assertEquals(1, column.getIntExtra("type", 0));
		assertEquals("302", column.getStringExtra("id"));

		ListView notices = open(page, R.id.head_teacher_notice_layout, R.id.head_teacher_notice_list, 2);
		Intent notice = tap(home.get(), notices, 1);
		assertEquals(2, notice.getIntExtra("type", 0));
		assertEquals("501", notice.getStringExtra("id"));
		NoticeActivity shown = screen(NoticeActivity.class, notice);
		assertEquals("本周五组织春游，请家长为孩子准备水壶和帽子。", text(shown, R.id.content_edit));
	}

	@Test
	public void noticeListsOpenTheirEntries() throws Exception {
		login("13800000001");
		home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(R.id.kg_message_layout).performClick();
		Intent columns = started(home.get());
		assertEquals(1, columns.getIntExtra("type", 0));
		Activity list = screen(NoticeListActivity.class, columns);
		NoticeActivity column = screen(NoticeActivity.class, tap(list, shows(list.findViewById(R.id.listview), 2), 1));
		assertEquals("致家长的一封信", text(column, R.id.notice_title));

		login("13800000003");
		list = screen(NoticeListActivity.class, new Intent().putExtra("type", 2));
		Intent notice = tap(list, shows(list.findViewById(R.id.listview), 2), 0);
		assertEquals("502", notice.getStringExtra("id"));
		assertEquals("家长会通知", notice.getStringExtra("title"));
	}

	/** Edits the first entry of a list of the info window and deletes the second; going back shows both changes. */
	private void editFirstDeleteSecond(String mobile, int header, int listId) throws Exception {
		ListView list = open(infoWindow(mobile), header, listId, 2);
		// The first row's title is kept so that after the second row is deleted the one remaining
		// row can be shown to be the edited first one.
		String kept = row(list, 0).getTitle();
		NoticeActivity first = screen(NoticeActivity.class, tap(home.get(), list, 0));
		// EDIT is pressed before typing and again after; the update toast follows the second
		// press.
		shadowOf(first).clickMenuItem(EDIT);
		((EditText) first.findViewById(R.id.content_edit)).setText("改过的内容");
		shadowOf(first).clickMenuItem(EDIT);
		waitForToast("更新成功");
		home.resume();
		waitFor(() -> "改过的内容".equals(row(list, 0).getContent()));

		NoticeActivity second = screen(NoticeActivity.class, tap(home.get(), list, 1));
		shadowOf(second).clickMenuItem(DELETE);
		waitForToast("删除成功");
		// A deleted entry closes its screen, and on resume the list drops from two rows to one.
		assertTrue(second.isFinishing());
		home.resume();
		shows(list, 1);
		assertEquals(kept, row(list, 0).getTitle());
	}

	@Test
	public void headmasterEditsAndDeletesColumnsHeadTeacherNotices() throws Exception {
		// The headmaster edits columns and 13800000002, the head teacher, edits class notices,
		// each through the same steps.
		editFirstDeleteSecond("13800000001", R.id.master_column_layout, R.id.master_column_list);
		editFirstDeleteSecond("13800000002", R.id.head_teacher_notice_layout, R.id.head_teacher_notice_list);
	}

	private static PublishInfoActivity fill(PublishInfoActivity publish, String title, String content) {
		((EditText) publish.findViewById(R.id.title_edit)).setText(title);
		((EditText) publish.findViewById(R.id.content_edit)).setText(content);
		shadowOf(publish).clickMenuItem(COMMIT);
		return publish;
	}

	@Test
	public void publishAColumnOrANotice() throws Exception {
		// the head teacher, from the class page's 发布 menu
		View page = infoWindow("13800000002");
		ListView notices = open(page, R.id.head_teacher_notice_layout, R.id.head_teacher_notice_list, 2);
		shadowOf(home.get()).clickMenuItem(PUBLISH);
		PublishInfoActivity publish = screen(PublishInfoActivity.class, started(home.get()));
		// An empty title is refused on the form itself: the toast shows at once and the form stays
		// open.
		fill(publish, "", "明天穿园服");
		assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(publish.isFinishing());
		fill(publish, "园服通知", "明天穿园服");
		waitForToast("发布成功!");
		assertTrue(publish.isFinishing());
		home.resume();
		// The published notice shows first in the list, which grows from two rows to three.
		shows(notices, 3);
		assertEquals("园服通知", row(notices, 0).getTitle());

		// the headmaster, from the column list's menu
		login("13800000001");
		// Cleared so that screen() doesn't pause the head teacher's old home controller while the
		// headmaster works from the column list.
		home = null;
		ActivityController<NoticeListActivity> list = Robolectric.buildActivity(NoticeListActivity.class,
				new Intent().putExtra("type", 1)).setup();
		shows(list.get().findViewById(R.id.listview), 2);
		// On the column list the publish action is the menu item with id R.id.right_icon. The list
		// is paused while the form is open and resumed to see three rows.
		shadowOf(list.get()).clickMenuItem(R.id.right_icon);
		Intent next = started(list.get());
		list.pause();
		fill(screen(PublishInfoActivity.class, next), "六一活动", "六一儿童节当天上午举行文艺汇演。");
		waitForToast("发布成功!");
		list.resume();
		assertEquals("六一活动", row(shows(list.get().findViewById(R.id.listview), 3), 0).getTitle());
	}

	@Test
	public void onlyTheOwnerEditsAndRefusalsAreShown() throws Exception {
		Intent column = new Intent().putExtra("type", 1).putExtra("id", "301").putExtra("title", "致家长的一封信")
				.putExtra("content", "新学期");
		Intent notice = new Intent().putExtra("type", 2).putExtra("id", "501").putExtra("title", "春游通知")
				.putExtra("content", "春游");
		login("13800000003");
		// A teacher gets no edit item on a class notice, the head teacher no delete item on a
		// column, and the headmaster no edit item when the intent says isEditable is false.
		assertNull(shadowOf(screen(NoticeActivity.class, notice)).getOptionsMenu().findItem(EDIT));
		login("13800000002");
		assertNull(shadowOf(screen(NoticeActivity.class, column)).getOptionsMenu().findItem(DELETE));
		login("13800000001");
		assertNull(shadowOf(screen(NoticeActivity.class, new Intent(column).putExtra("isEditable", false)))
				.getOptionsMenu().findItem(EDIT));

		// a column deleted in one screen is gone for another opened before
		NoticeActivity one = screen(NoticeActivity.class, column), two = screen(NoticeActivity.class, column);
		shadowOf(one).clickMenuItem(DELETE);
		waitForToast("删除成功");
		shadowOf(two).clickMenuItem(DELETE);
		waitForToast("删除失败，请重试");
		assertFalse(two.isFinishing());
		shadowOf(two).clickMenuItem(EDIT);
		shadowOf(two).clickMenuItem(EDIT);
		waitForToast("更新失败，请重试");

		// the server refuses a blank title and says why
		PublishInfoActivity publish = fill(screen(PublishInfoActivity.class, new Intent()), "  ", "内容");
		waitForToast("标题和内容不能为空");
		assertFalse(publish.isFinishing());
	}
}
