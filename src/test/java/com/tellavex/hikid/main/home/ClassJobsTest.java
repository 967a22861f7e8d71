/*
 * Tests of the class page under the 儿童资讯 tab and of the dress-helper tab. They cover class
 * pictures for today and for a picked day, a head teacher uploading camera shots, the weather
 * strip and three days of dress advice, and the role-dependent controls, class management and
 * class chat. The device hour is set by moving the JVM default time zone, which is restored after
 * each test. Pictures are matched by comparing one pixel with the image the test server serves
 * under that name.
 */
package com.tellavex.hikid.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.ParentInfo;
import com.tellavex.hikid.entity.json.GetClassPicInfoListEntity.ClassPicInfo;
import com.tellavex.hikid.main.approve.ClassManageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.TimeZone;

public class ClassJobsTest extends AppTestBase {
	/**
	 * Read once when the class loads, before any test moves the default zone, so restoreZone can
	 * put it back.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	private ActivityController<MainActivity> home;

	@After
	public void restoreZone() {
		// The default zone is JVM-wide, so a changed zone would leak into later tests without
		// this.
		TimeZone.setDefault(ZONE);
	}

	/** The device's clock shows this hour now. */
	private static void setHour(int hour) {
		// floorMod keeps the offset in 0..23, and values above 14 are turned negative to stay
		// within real zone offsets. For example, at 3 UTC a target of 22 gives 19, then -5, and 3
		// - 5 wraps to 22; at 20 UTC a target of 12 gives 16, then -8.
		int off = Math.floorMod(hour - LocalTime.now(ZoneOffset.UTC).getHour(), 24);
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(off > 14 ? off - 24 : off)));
	}

	/** Logs in, opens the app and its 儿童资讯 tab: the class page. */
	private ClassFragment classPage(String mobile) throws Exception {
		login(mobile);
		// Kept in a field so the tests can reach the home activity, its started intents and its
		// menu.
		home = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> true);
		home.get().findViewById(R.id.tab_info).performClick();
		return shownPage(home.get());
	}

	/** The class page the 儿童资讯 tab shows. */
	static ClassFragment shownPage(Activity main) throws InterruptedException {
		// A one-element array lets the lambda hand out the fragment it found. The wait ends only
		// once the page's view has been created.
		ClassFragment[] page = new ClassFragment[1];
		waitFor(() -> {
			Fragment info = main.getFragmentManager().findFragmentByTag(InfoColumnFragment.TAG);
			page[0] = (ClassFragment) info.getChildFragmentManager().findFragmentById(R.id.info_column_container);
			return page[0] != null && page[0].getView() != null;
		});
		return page[0];
	}

	static GridView picturesShown(View page, int count) throws InterruptedException {
		GridView grid = page.findViewById(R.id.picture_grid);
		// Waits for the count and the visibility together, since the grid may hold stale items or
		// be hidden while loading.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getVisibility() == View.VISIBLE);
		return grid;
	}

	private static void pickDay(View page, LocalDate day) {
		page.findViewById(R.id.another_day_text).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The colour of the server's picture of this name. */
	private static int serverPixel(String name) throws Exception {
		// Reads the pixel at (1, 1) of the server's image, which waitForPicture compares with the
		// shown bitmap as a check of identity.
		try (InputStream in = new URL(server.url() + "/pics/" + name).openStream()) {
			return BitmapFactory.decodeStream(in).getPixel(1, 1);
		}
	}

	private static void waitForPicture(ImageView view, String name) throws Exception {
		int pixel = serverPixel(name);
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) == pixel);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void classPicturesOfTodayAndOfAnotherDay() throws Exception {
		View page = classPage("13800000004").getView();
		// The parent's class shows two pictures today.
		picturesShown(page, 2);
		// the dress tab asks the same logic in between
		home.get().findViewById(R.id.tab_dress_helper).performClick();
		waitFor(() -> true);
		home.get().findViewById(R.id.tab_info).performClick();
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		// Three days back holds one picture. Yesterday holds none, so the hint is shown and the
		// grid hidden, and the today link brings back the two.
		pickDay(page, today.minusDays(3));
		GridView grid = picturesShown(page, 1);
		assertTrue(((ClassPicInfo) grid.getAdapter().getItem(0)).getPicUrl().endsWith("/clas11-3days-ago.png"));
		pickDay(page, today.minusDays(1));
		waitFor(() -> page.findViewById(R.id.no_pic_hint).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getVisibility());
		page.findViewById(R.id.today_picture_text).performClick();
		picturesShown(page, 2);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headTeacherTakesAClassPicture() throws Exception {
		View page = classPage("13800000002").getView();
		picturesShown(page, 2);
		// cameraReady is called before the camera intent is started.
		cameraReady();
		page.findViewById(R.id.take_picture_text).performClick();
		Intent camera = started(home.get());
		// the camera app writes its picture where it was told
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the camera's part by writing a 64 x 48 PNG to the path given in EXTRA_OUTPUT.
		try (FileOutputStream file = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
		}
		// The result carries no data, so the file at the output path is all the app has to upload.
		shadowOf(home.get()).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		GridView grid = picturesShown(page, 3);
		// newest first, re-encoded as JPEG before the upload
		assertTrue(((ClassPicInfo) grid.getAdapter().getItem(0)).getPicUrl().endsWith(".jpg"));
		// a photo the app can't decode is sent as it was taken
		ShadowToast.reset();
		page.findViewById(R.id.take_picture_text).performClick();
		camera = started(home.get());
		// Bytes that are not an image are uploaded anyway and become a fourth picture.
		Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "not decodable".getBytes());
		shadowOf(home.get()).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		picturesShown(page, 4);
		// the camera wrote nothing: the server refuses the empty file
		page.findViewById(R.id.take_picture_text).performClick();
		camera = started(home.get());
		// An empty file makes the upload fail, and the failure toast is expected.
		Files.write(Paths.get(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), new byte[0]);
		shadowOf(home.get()).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void weatherStripOnTheClassPage() throws Exception {
		// With noon as the local hour, the day icon for cloudy weather is expected.
		setHour(12);
		View page = classPage("13800000004").getView();
		waitFor(() -> text(page, R.id.weather_text).equals("多云"));
		assertEquals("10 ~ 3℃", text(page, R.id.day_temperature_text));
		assertEquals("空气质量 75", text(page, R.id.weather_pm_tip));
		assertEquals("8℃", text(page, R.id.temperature_text));
		waitForPicture(page.findViewById(R.id.class_temperature_tip), "w-duoyun-day.png");
	}

	@Test
	public void dressAdviceForTodayAndTwoMoreDays() throws Exception {
		// With 22 as the local hour, the icons expected are the night ones.
		setHour(22);
		login("13800000004");
		home = Robolectric.buildActivity(MainActivity.class).setup();
		home.get().findViewById(R.id.tab_dress_helper).performClick();
		Fragment dress = home.get().getFragmentManager().findFragmentByTag(DressHelperFragment.TAG);
		View[] days = new View[3];
		int[] boxes = { R.id.weather_today_container, R.id.weather_tomorrow_container, R.id.weather_after_tomorrow_container };
		// Polls until all three day containers hold a fragment with a view, stopping a pass at the
		// first one still missing.
		waitFor(() -> {
			for (int i = 0; i < 3; i++) {
				Fragment f = dress.getChildFragmentManager().findFragmentById(boxes[i]);
				days[i] = f == null ? null : f.getView();
				if (days[i] == null) return false;
			}
			return true;
		});
		assertEquals("建议着厚外套加毛衣等服装。", text(days[0], R.id.dress_advice));
		assertEquals("PM2.5: 75", text(days[0], R.id.pollution));
		assertEquals("8℃", text(days[0], R.id.current_temperature));
		assertEquals("东风3-4级", text(days[0], R.id.wind));
		assertEquals("多云  10 ~ 3℃", text(days[0], R.id.today_temperature));
		assertEquals("小雨  9 ~ 4℃", text(days[1], R.id.today_temperature));
		assertEquals("2℃", text(days[2], R.id.current_temperature));
		// The third day shows no dress advice, only its temperatures.
		assertEquals(View.GONE, days[2].findViewById(R.id.dress_advice).getVisibility());
		waitForPicture(days[0].findViewById(R.id.weather_img), "w-duoyun-night.png");
		waitForPicture(days[2].findViewById(R.id.weather_img), "w-qing-night.png");
	}

	@Test
	public void classManagementTabOpensClassManage() throws Exception {
		View page = classPage("13800000002").getView();
		// Tapping the approve tab starts ClassManageActivity without switching the page, so the
		// info layout stays visible.
		page.findViewById(R.id.info_radio).performClick();
		page.findViewById(R.id.approve_radio).performClick();
		Intent manage = started(home.get());
		assertEquals(ClassManageActivity.class.getName(), manage.getComponent().getClassName());
		// the page stays on the tab it showed
		assertEquals(View.VISIBLE, page.findViewById(R.id.info_layout).getVisibility());
		Activity screen = Robolectric.buildActivity(ClassManageActivity.class, manage).setup().get();
		GridView pending = screen.findViewById(R.id.unapprove_grid), approved = screen.findViewById(R.id.approve_grid);
		waitFor(() -> pending.getAdapter() != null && approved.getAdapter() != null);
		// The started screen lists 吴乐乐 as pending and 陈小明 as approved.
		assertEquals(1, pending.getAdapter().getCount());
		assertEquals("吴乐乐", ((ParentInfo) pending.getAdapter().getItem(0)).getKidName());
		assertEquals("陈小明", ((ParentInfo) approved.getAdapter().getItem(0)).getKidName());
	}

	@Test
	public void onlyTheHeadTeacherManagesTakesPicturesAndPublishes() throws Exception {
		View page = classPage("13800000004").getView();
		assertEquals(View.GONE, page.findViewById(R.id.approve_radio).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.take_picture_text).getVisibility());
		page.findViewById(R.id.info_radio).performClick();
		waitFor(() -> true);
		// For a parent the approve tab and camera link are hidden, and menu item 100 stays hidden
		// even on the info tab.
		assertFalse(shadowOf(home.get()).getOptionsMenu().findItem(100).isVisible());

		page = classPage("13800000002").getView();
		assertEquals(View.VISIBLE, page.findViewById(R.id.approve_radio).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.take_picture_text).getVisibility());
		assertFalse(shadowOf(home.get()).getOptionsMenu().findItem(100).isVisible());
		page.findViewById(R.id.info_radio).performClick();
		// For the head teacher, menu item 100 appears only after the info tab is chosen.
		waitFor(() -> shadowOf(home.get()).getOptionsMenu().findItem(100).isVisible());
	}

	@Test
	public void classChatOpensTheClassGroup() throws Exception {
		View page = classPage("13800000004").getView();
		page.findViewById(R.id.parent_chat_layout).performClick();
		Intent chat = started(home.get());
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("hx-clas11", chat.getStringExtra("groupId"));

		// a user whose class has no chat group
		UserManager.getInstance().setHxGroupId("");
		page.findViewById(R.id.parent_chat_layout).performClick();
		assertEquals("您还没有选择任何班级加入！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}

}
