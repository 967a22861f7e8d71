/*
 * Drives the account features end to end against a server started fresh for each test. It covers
 * the rows each account's page shows, nickname and mobile changes, and the avatar pick, crop and
 * upload. It also covers account deletion, the notification switch and chat group details. Helpers
 * open screens the way a user reaches them and wait on the main looper until the server's answer
 * shows. Results are checked again from the server's side, by logging in afresh or reopening a
 * page, so a change kept only in memory would fail.
 */
package com.tellavex.hikid.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.HiKidGroupDetailsActivity;
import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.AccountInfo;
import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;
import com.tellavex.hikid.main.CropActivity;
import com.tellavex.hikid.main.home.MainActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.main.showImage.ImageShowActivity;
import com.tellavex.hikid.net.LoginLogic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class AccountJobsTest extends AppTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The home page's account tab. */
	private static MainActivity accountTab() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 2 is the account tab; the empty wait lets the work the tab posts run.
		main.selectItem(2);
		waitFor(() -> true);
		return main;
	}

	/** The account page, opened from the account tab, once the server's answer shows. */
	private static AccountActivity openAccount() throws InterruptedException {
		MainActivity main = accountTab();
		// Tapping the account row only records a start request; started() waits for it, and the
		// page is built from that intent.
		main.findViewById(R.id.account_info_layout).performClick();
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class, started(main)).setup().get();
		// Waiting for a non-empty mobile field makes the checks run after the account answer is
		// shown.
		waitFor(() -> text(a, R.id.mobile_edit).length() > 0);
		return a;
	}

	/** Two taps on the button, the field filled in between. */
	private static void change(Activity a, int button, int field, String value) {
		// Tap, type, tap: tests that use this look for the outcome toast only after the second
		// tap.
		a.findViewById(button).performClick();
		((EditText) a.findViewById(field)).setText(value);
		a.findViewById(button).performClick();
	}

	private int loginRc(String mobile) throws Exception {
		LoginLogic.newInstance().setHandler(handler).login(mobile, "123456");
		// Returns the server's result code instead of failing, so tests can assert on a refused
		// login.
		return ((LoginFirstReturnEntity) reply().obj).getRc();
	}

	/**
	 * Each pair holds a row's container, whose visibility decides whether the row counts, and the
	 * text view inside it. The order of the pairs fixes the order in page's string.
	 */
	private static final int[][] ROWS = { { R.id.nick_name_layout, R.id.nick_edit }, { R.id.mobile_layout, R.id.mobile_edit },
			{ R.id.city_layout, R.id.city_text }, { R.id.school_name_layout, R.id.school_name_text }, { R.id.baby_class_layout, R.id.class_name_text },
			{ R.id.baby_name_layout, R.id.baby_name_text }, { R.id.baby_birthday_layout, R.id.baby_birthday_text } };

	/** The rows the user's account page shows, "|" between them. */
	private String page(String mobile) throws Exception {
		login(mobile);
		AccountActivity a = openAccount();
		// the whole number fits its field (measured with real fonts where the test's graphics are native)
		EditText m = (EditText) a.findViewById(R.id.mobile_edit);
		// The inner width is the field width minus both total paddings, so the whole number must
		// fit without clipping.
		assertTrue(m.getPaint().measureText(text(a, R.id.mobile_edit)) <= m.getWidth() - m.getTotalPaddingLeft() - m.getTotalPaddingRight());
		StringBuilder b = new StringBuilder();
		for (int[] row : ROWS) {
			if (a.findViewById(row[0]).getVisibility() == View.VISIBLE) b.append(b.length() > 0 ? "|" : "").append(text(a, row[1]));
		}
		return b.toString();
	}

	/**
	 * Native graphics give measureText real font widths for the fit check in page.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void accountPageShowsTheUsersOwnPage() throws Exception {
		// Seven, five, four and four rows for the four accounts. The later accounts lack the child
		// rows, and the last two also lack the class row.
		assertEquals("小明妈妈|13800000004|杭州市|西湖阳光幼儿园|小一班|陈小明|2013-05-01", page("13800000004"));
		assertEquals("张老师|13800000003|杭州市|西湖阳光幼儿园|小一班", page("13800000003"));
		assertEquals("李园长|13800000001|杭州市|西湖阳光幼儿园", page("13800000001"));
		assertEquals("乐乐妈妈|13800000011|杭州市|西湖阳光幼儿园", page("13800000011"));
	}

	@Test
	public void nicknameAndMobileAreChanged() throws Exception {
		login("13800000004");
		AccountActivity a = openAccount();
		// The toast comes after the server answers, so the test waits for it before checking the
		// user held in memory.
		change(a, R.id.change_nick_btn, R.id.nick_edit, "明明妈妈");
		waitFor(() -> "修改昵称成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("明明妈妈", UserManager.getInstance().getNickName());
		change(a, R.id.change_mobile_btn, R.id.mobile_edit, "13900000004");
		waitFor(() -> "修改手机号成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13900000004", UserManager.getInstance().getMobile());

		// saved on the server: the new number logs in, the old one no longer
		assertEquals("明明妈妈|13900000004|杭州市|西湖阳光幼儿园|小一班|陈小明|2013-05-01", page("13900000004"));
		// The old number is refused with 501, the same code the deleted account gets below.
		assertEquals(501, loginRc("13800000004"));
	}

	@Test
	public void badNicknameOrMobileIsNotSaved() throws Exception {
		login("13800000004");
		AccountActivity a = openAccount();
		// An empty nickname and a seven-digit number are rejected at once, so their toasts are
		// checked without waiting.
		change(a, R.id.change_nick_btn, R.id.nick_edit, "");
		assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
		change(a, R.id.change_mobile_btn, R.id.mobile_edit, "1380000");
		assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
		// another account's number: the server refuses it
		change(a, R.id.change_mobile_btn, R.id.mobile_edit, "13800000001");
		// A refusal shows no success toast to wait for. The looper therefore runs for 1.5 seconds
		// so the answer can arrive before the number is checked.
		long until = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals("13800000004", UserManager.getInstance().getMobile());
		assertTrue(page("13800000004").startsWith("小明妈妈|13800000004|"));
	}

	@Test
	public void avatarIsPickedCroppedAndUploaded() throws Exception {
		login("13800000004");
		cameraReady();
		AccountActivity a = openAccount();
		// from the gallery: the picked picture's Uri goes to the crop page
		a.findViewById(R.id.avatar_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = started(a);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked.toString(), started(a).getStringExtra("hello"));

		a.findViewById(R.id.avatar_image).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = started(a);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its photo where the app asked
		String name = a.getSharedPreferences(a.getString(R.string.preference_name), 0).getString(a.getString(R.string.preference_take_pic), "");
		// Uses the file name the menu saved to preferences before starting the camera, taken
		// relative to external storage.
		File photo = new File(Environment.getExternalStorageDirectory(), name);
		// Writes a 300x200 PNG where the camera was told to save its photo.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Passes no data intent, as a camera that wrote to the given output would; the page must
		// find the photo through the saved name.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropIntent = started(a);
		assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
		assertEquals(Uri.fromFile(photo).toString(), cropIntent.getStringExtra("hello"));

		CropActivity crop = Robolectric.buildActivity(CropActivity.class, cropIntent).setup().get();
		waitFor(() -> true);
		// Menu item 1 finishes the crop page with its result, which the test then hands back to
		// the account page.
		shadowOf(crop).clickMenuItem(1);
		assertTrue(crop.isFinishing());
		shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		waitFor(() -> "上传头像成功".equals(ShadowToast.getTextOfLatestToast()));
		Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.avatar_image)).getDrawable()).getBitmap();
		// The avatar view holds a 200-pixel-wide bitmap from the crop, checked before the uploaded
		// URL comes back.
		assertEquals(200, shown.getWidth());
		// the page reloads the account: the server now gives the uploaded picture
		waitFor(() -> UserManager.getInstance().getAvatarImageUrl().startsWith(server.url() + "/pics/up"));
	}

	@Test
	public void deletedAccountCanNoLongerLogIn() throws Exception {
		login("13800000004");
		MainActivity main = accountTab();
		main.findViewById(R.id.school_info_layout).performClick();
		Intent del = started(main);
		assertEquals(AccountDelActivity.class.getName(), del.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(AccountDelActivity.class, del).setup().get();
		page.findViewById(R.id.ok_btn).performClick();
		Intent login = started(page);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// the login screen starts a new task: home and account screens go with the account
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(UserManager.getInstance().isLogin());
		// The deleted account's login is refused with the same 501 that a replaced number gets.
		assertEquals(501, loginRc("13800000004"));
	}

	private static final String WARNING = "您已关闭消息提醒功能，请及时检查\"消息栏\"，以免丢失重要信息！";

	/**
	 * Counts every alert shown during the test with exactly this message. Shown dialogs stay
	 * listed after closing, so the count only grows.
	 */
	private static long warnings() {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && WARNING.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count();
	}

	@Test
	public void notificationSwitchWarnsAndIsKept() throws Exception {
		login("13800000004");
		ToggleButton toggle = accountTab().findViewById(R.id.toggle_btn);
		// Notifications start on. The first tap switches them off, which shows the warning and
		// stores false.
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertEquals(1, warnings());
		assertFalse(HXPreferenceUtils.getInstance().getSettingMsgNotification());

		// the app starts again: the switch shows what was kept, and only switching off warns
		restartApp();
		toggle = accountTab().findViewById(R.id.toggle_btn);
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertTrue(HXPreferenceUtils.getInstance().getSettingMsgNotification());
		assertEquals(1, warnings());
	}

	/** The chat stand-in's group details for the chat the page started, once its members show. */
	private static HiKidGroupDetailsActivity groupDetails(Intent chatIntent, String count) throws InterruptedException {
		assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
		// GROUP_DETAILS is the chat menu item that starts the group details page.
		shadowOf(chat).clickMenuItem(ChatActivity.GROUP_DETAILS);
		HiKidGroupDetailsActivity d = Robolectric.buildActivity(HiKidGroupDetailsActivity.class, started(chat)).setup().get();
		// Waits until both the member count text, such as 4人, and the group name are shown.
		waitFor(() -> count.equals(text(d, R.id.group_numbers)) && text(d, R.id.group_name).length() > 0);
		return d;
	}

	/** The profile of the member with this nickname, tapped in the grid. */
	private static GroupMemberInfoActivity member(HiKidGroupDetailsActivity d, String nick) throws InterruptedException {
		GridView grid = d.findViewById(R.id.user_grid);
		// Clicks every member with a matching nickname. Each click passes a freshly made row view
		// and uses the position as the id.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (nick.equals(((AccountInfo) grid.getAdapter().getItem(i)).getNickName())) {
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		Intent intent = started(d);
		assertEquals(GroupMemberInfoActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GroupMemberInfoActivity.class, intent).setup().get();
	}

	private static String profile(Activity m) {
		// City, school, then the label and value of the name row; the label differs by member, as
		// the two profiles checked below show.
		return text(m, R.id.city_text) + " " + text(m, R.id.school_name_text) + " " + text(m, R.id.baby_name_tip_text) + text(m, R.id.baby_name_text);
	}

	@Test
	public void groupDetailsShowMembersAndKeepSettings() throws Exception {
		login("13800000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		main.findViewById(R.id.chat_layout).performClick();
		Intent teachersChat = started(main);
		HiKidGroupDetailsActivity d = groupDetails(teachersChat, "4人");
		assertEquals("hx-kg1-teachers", text(d, R.id.group_name));
		GroupMemberInfoActivity m = member(d, "王老师");
		assertEquals("杭州市 西湖阳光幼儿园 用户名称:王芳", profile(m));
		m.findViewById(R.id.avatar_image).performClick();
		assertEquals(ImageShowActivity.class.getName(), started(m).getComponent().getClassName());

		// the mute switch is kept for this group only
		ToggleButton toggle = d.findViewById(R.id.toggle_btn);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		// Opening the group details again from the same chat shows the switch off, so the setting
		// was stored and not just held by the page.
		assertFalse(((ToggleButton) groupDetails(teachersChat, "4人").findViewById(R.id.toggle_btn)).isChecked());

		// clearing the history asks first
		d.findViewById(R.id.clear_all_history).performClick();
		Intent confirm = started(d);
		assertEquals("确定清空此群的聊天记录吗？", confirm.getStringExtra("msg"));
		// Accepting the confirmation shows a progress dialog with this message, and the dialog is
		// already closed when the next line checks it.
		shadowOf(d).receiveResult(confirm, Activity.RESULT_OK, null);
		assertEquals("正在清空群消息...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a parent's class group, from the class page
		login("13800000004");
		// Another account in the same test: its class group's switch is on, so muting the first
		// group did not carry over to it.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> true);
		main.findViewById(R.id.tab_info).performClick();
		waitFor(() -> true);
		main.findViewById(R.id.parent_chat_layout).performClick();
		d = groupDetails(started(main), "4人");
		assertTrue(((ToggleButton) d.findViewById(R.id.toggle_btn)).isChecked());
		assertEquals("杭州市 西湖阳光幼儿园 宝贝姓名:陈小明", profile(member(d, "小明妈妈")));
	}
}
