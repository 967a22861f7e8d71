/*
 * Drives the happy-time post screens against the test server held in the base class's server
 * field. It covers the three post lists, pull-to-refresh and paging, lists kept on the device,
 * praise, comments, deletion, full-screen pictures and composing a new post. Helpers build a
 * logged-in MainActivity, switch its radio buttons to reach a list fragment by tag, and read rows
 * through the list's adapter. Intents that a tap starts are handed on to newly built activities
 * the way a device would. Some tests point the system property hikid.server at another address to
 * make the app meet a failing or odd server.
 */
package com.tellavex.hikid.main.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sun.net.httpserver.HttpServer;
import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.customview.imagepicker.imageloader.ImagePickerActivity;
import com.tellavex.hikid.entity.Diary;
import com.tellavex.hikid.main.home.HappyTimeFragment;
import com.tellavex.hikid.main.home.MainActivity;
import com.tellavex.hikid.main.showImage.ImageShowActivity;
import com.tellavex.hikid.net.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostJobsTest extends AppTestBase {
	/**
	 * Texts of the three posts the lists start with; the total list shows them newest first, as
	 * P3, P2, P1.
	 */
	private static final String P1 = "今天小一班去西湖春游，孩子们玩得很开心！", P2 = "中一班的手工课：我们做了小风车。", P3 = "午睡起来吃水果，大家都很乖。";

	/** The home screen of the logged-in user, on the happy-time tab. */
	private MainActivity home(String mobile) throws Exception {
		// Logging in comes before building, so the activity's setup runs with the user already in
		// place.
		login(mobile);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** One of the three lists (GeneralPostListFragment.FRAGMENT_TYPE_*), chosen on the tab, once its rows are in. */
	private static ListView list(MainActivity main, int type) throws InterruptedException {
		Fragment happy = main.getFragmentManager().findFragmentByTag(HappyTimeFragment.TAG);
		// The type indexes both arrays in step: 0 is the total radio with tag list_total, 1 the
		// class one, 2 the hottest; any other value throws ArrayIndexOutOfBoundsException.
		main.findViewById(new int[] { R.id.post_total_radio, R.id.post_class_radio, R.id.post_hotest_radio }[type]).performClick();
		String tag = new String[] { "list_total", "list_class", "list_hotest" }[type];
		// The child fragment only appears after the click, so its tag is polled for before its
		// view is read.
		waitFor(() -> happy.getChildFragmentManager().findFragmentByTag(tag) != null);
		ListView lv = (ListView) happy.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listview);
		// This does not return while the list is still empty, so callers always get a list with
		// rows in it.
		waitFor(() -> rows(lv) > 0);
		return lv;
	}

	/**
	 * Counts data rows only, since the adapter's count includes footer views; e.g. 10 posts and
	 * one footer give 11 - 1 = 10.
	 */
	private static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** The texts the rows show. */
	private static List<String> texts(ListView lv) {
		List<String> l = new ArrayList<>();
		// Each row is built afresh from the adapter with no recycled view, so rows off screen are
		// read too, in list order.
		for (int i = 0; i < rows(lv); i++) l.add(text(lv.getAdapter().getView(i, null, lv), R.id.main_content));
		return l;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row i, scrolled onto the screen. */
	private static View row(ListView lv, int i) throws InterruptedException {
		// setSelection only asks for the scroll and the layout follows later, so the visible
		// window is polled until it holds row i.
		lv.setSelection(i);
		waitFor(() -> lv.getFirstVisiblePosition() <= i && i <= lv.getLastVisiblePosition());
		// getChildAt takes an index among the visible children, hence the offset; e.g. row 5 with
		// row 3 first on screen is child 2.
		return lv.getChildAt(i - lv.getFirstVisiblePosition());
	}

	/** Pull to refresh: the layout tells its listener when the spinner settles, which the host never draws; it is told here. */
	private static void pull(ListView lv) throws Exception {
		// The refresh listener is a private field of SwipeRefreshLayout, read by reflection and
		// called directly to start the same refresh a pull would.
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		// The list's adapter is wrapped because of its footer, so the wrapped
		// GeneralPostListAdapter is fetched to watch its data.
		GeneralPostListAdapter adapter = (GeneralPostListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The refresh counts as done only once the adapter holds a different list object and the
		// spinner is off, so this relies on a refresh replacing the list rather than changing it
		// in place.
		List<Diary> before = adapter.getData();
		((SwipeRefreshLayout.OnRefreshListener) f.get(lv.getParent())).onRefresh();
		waitFor(() -> adapter.getData() != before && !((SwipeRefreshLayout) lv.getParent()).isRefreshing());
	}

	/** The detail of row i, opened by tapping it. */
	private static PostDetailActivity detail(MainActivity main, ListView lv, int i) throws InterruptedException {
		// Position and id are both i, as a real tap on that row would report them.
		lv.performItemClick(row(lv, i), i, i);
		// parcelled on its way, as a device hands it over: the detail has its own copy of the post
		Parcel p = Parcel.obtain();
		started(main).writeToParcel(p, 0);
		// The parcel must be rewound after writing, or createFromParcel would start reading from
		// its end.
		p.setDataPosition(0);
		return Robolectric.buildActivity(PostDetailActivity.class, Intent.CREATOR.createFromParcel(p)).setup().get();
	}

	/** A picture file on the device's storage. */
	private static File picture(File f) throws Exception {
		// Missing parent folders are made first; the file is a 40x30 PNG, a width the new-post
		// test later checks on the served copy.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private static int praiseIcon(View row) {
		// Reads the left compound drawable of the praise text and asks its shadow which resource
		// it came from, telling the plain icon from the praised one.
		return shadowOf(((TextView) row.findViewById(R.id.praise)).getCompoundDrawables()[0]).getCreatedFromResId();
	}

	/** A new post of the logged-in user, sent as the app sends pictures. */
	private static void newPost(String text) throws Exception {
		// Sends through the app's own HttpUtil with one picture as Body, while text and subject
		// ride on the query string; e.g. text more3 gives PicText=more3&PicSubjectId=Smore3.
		RequestParams p = new RequestParams();
		p.addBodyParameter("Body", picture(new File(Environment.getExternalStorageDirectory(), "p.png")));
		// A one-element array lets the anonymous callback set the flag; onFailure never sets it.
		boolean[] done = { false };
		HttpUtil.httpPostToServer(server.url() + "/WebSite/Com/PicUpload.ashx?PicType=6&PicText=" + text + "&PicSubjectId=S" + text, p,
				new RequestCallBack<String>() {
					public void onSuccess(ResponseInfo<String> r) {
						done[0] = true;
					}

					public void onFailure(HttpException e, String m) {
					}
				}, true);
		waitFor(() -> done[0]);
	}

	/** The user drags the list up to its end. */
	private static void dragUp(ListView lv) throws InterruptedException {
		// All events share down time t: a down at y 300, then moves from y 270 to 0 in steps of
		// 30, each 30 ms after the last (t+30 to t+300), and an up at t+310, so the finger travels
		// upward.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 270; y >= 0; y -= 30) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, 100, 0, 0));
		waitFor(() -> true);
	}

	@Test
	public void listsRefreshAndLoadMore() throws Exception {
		MainActivity main = home("13800000002");
		ListView lv = list(main, 0);
		// The total list starts with the three seeded posts, newest first.
		assertEquals(Arrays.asList(P3, P2, P1), texts(lv));
		// nine more posts by the head teacher
		for (int i = 0; i < 9; i++) {
			newPost("more" + i);
		}
		// With nine more posts there are 12 in all; the refresh shows 10 rows with more8 on top,
		// leaving two posts for paging.
		pull(lv);
		assertEquals(10, rows(lv));
		assertEquals("more8", texts(lv).get(0));
		// a server that answers with something other than a list: refreshing and loading stop
		HttpServer odd = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		odd.createContext("/", x -> {
			x.sendResponseHeaders(200, 4);
			x.getResponseBody().write("busy".getBytes());
			x.close();
		});
		odd.start();
		// The test relies on the app taking its server address from this property, so later
		// requests go to the odd server.
		System.setProperty("hikid.server", "http://127.0.0.1:" + odd.getAddress().getPort());
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) lv.getParent();
		Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		// A body that is not a list ends in the network toast, and the spinner must be off again.
		waitFor(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(swipe.isRefreshing());
		// Clearing toasts means the next wait can only match a toast from the failed page load,
		// not one left by the refresh.
		ShadowToast.reset();
		// Dragging to the end of the 10 rows asks for the next page, which fails on the odd server
		// as well.
		for (int k = 0; k < 8; k++) {
			dragUp(lv);
		}
		waitFor(() -> "网络不给力！".equals(ShadowToast.getTextOfLatestToast()));
		odd.stop(0);
		// Back on the test server, the next drags fetch the page that failed; one more load finds
		// nothing and shows the no-more toast.
		System.setProperty("hikid.server", server.url());
		// the next page comes, then nothing more
		for (int k = 0; k < 8; k++) {
			dragUp(lv);
		}
		waitFor(() -> "已经没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		// Rows 8 to 11 are the second page's end, the oldest new post followed by the three seeded
		// ones, so the failed attempt neither skipped nor repeated a page.
		assertEquals(Arrays.asList("more0", P3, P2, P1), texts(lv).subList(8, 12));
	}

	@Test
	public void listsAreKeptForWhenTheServerIsAway() throws Exception {
		MainActivity main = home("13800000004");
		list(main, 0);
		list(main, 1);
		list(main, 2);
		// Visiting the lists stores their posts locally; 8 is the sum of their rows, 3, 2 and 3,
		// as the offline asserts below show.
		waitFor(() -> Diary.count(Diary.class) == 8);
		// a later load is kept too
		newPost("later");
		pull(list(main, 0));
		// Only the total list is reloaded, and its one new post makes 9.
		waitFor(() -> Diary.count(Diary.class) == 9);
		// Nothing is expected to listen on port 1 of the loopback address, so after the restart
		// requests fail and the lists must come from storage.
		System.setProperty("hikid.server", "http://127.0.0.1:1");
		restartApp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView total = list(main, 0);
		assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("later", P3, P2, P1), texts(total));
		// Row 3 is P1, the post with four pictures, and its picture count survives the restart.
		assertEquals("共4张", text(total.getAdapter().getView(3, null, total), R.id.more_image_text));
		// Each list keeps its own content and order: the class list holds two posts and the
		// hottest list runs P1 first.
		assertEquals(Arrays.asList(P3, P1), texts(list(main, 1)));
		assertEquals(Arrays.asList(P1, P2, P3), texts(list(main, 2)));
	}

	@Test
	public void praiseFromARowCountsOnce() throws Exception {
		MainActivity main = home("13800000004");
		ListView lv = list(main, 0);
		// An unpraised row shows ic_praise.
		assertEquals(R.drawable.ic_praise, praiseIcon(row(lv, 0)));
		row(lv, 0).findViewById(R.id.praise).performClick();
		// The count changes once the server answers; child 0 is row 0 because the row was just
		// scrolled on screen.
		waitFor(() -> "1".equals(text(lv.getChildAt(0), R.id.praise)));
		row(lv, 0).findViewById(R.id.praise).performClick();
		// The second tap gets one second for any request it might send, and the count must still
		// read 1 with the praised icon.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals("1", text(row(lv, 0), R.id.praise));
		assertEquals(R.drawable.ic_praised, praiseIcon(row(lv, 0)));
		// The praise survives a refresh from the server.
		pull(lv);
		assertEquals("1", text(row(lv, 0), R.id.praise));
		assertEquals(R.drawable.ic_praised, praiseIcon(row(lv, 0)));
	}

	@Test
	public void detailShowsThePostAndTakesCommentsAndPraise() throws Exception {
		MainActivity main = home("13800000004");
		ListView lv = list(main, 0);
		// Row 2 is the oldest seeded post, P1, with four pictures and two comments.
		PostDetailActivity d = detail(main, lv, 2);
		assertEquals("王老师", text(d.getWindow().getDecorView(), R.id.user_name));
		assertEquals("2016-03-05", text(d.getWindow().getDecorView(), R.id.post_time));
		assertEquals("小一班", text(d.getWindow().getDecorView(), R.id.post_from));
		assertEquals(P1, text(d.getWindow().getDecorView(), R.id.main_content));
		assertEquals(4, ((GridView) d.findViewById(R.id.image_grid)).getAdapter().getCount());
		assertEquals("小明妈妈和李园长赞过", text(d.getWindow().getDecorView(), R.id.praised_text));
		ListView comments = (ListView) d.findViewById(R.id.praised_list);
		// Comments load after the activity starts, so their count is awaited.
		waitFor(() -> comments.getAdapter().getCount() == 2);
		View first = comments.getAdapter().getView(0, null, comments);
		assertEquals("小明妈妈", text(first, R.id.comment_name));
		assertEquals("宝贝们笑得好开心！谢谢老师。", text(first, R.id.comment_text));

		// a comment the server refuses stays in the box
		((TextView) d.findViewById(R.id.comment_edit)).setText(" ");
		d.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// The refused text, a single space, is kept exactly as typed.
		assertEquals(" ", text(d.getWindow().getDecorView(), R.id.comment_edit));
		((TextView) d.findViewById(R.id.comment_edit)).setText("下次还去！");
		d.findViewById(R.id.submit_btn).performClick();
		// A comment the server takes is appended as the third entry.
		waitFor(() -> comments.getAdapter().getCount() == 3);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("下次还去！", text(comments.getAdapter().getView(2, null, comments), R.id.comment_text));

		// A fresh detail for row 1, P2, whose praise count goes from 1 to 2.
		d = detail(main, lv, 1);
		d.findViewById(R.id.praise_button).performClick();
		waitFor(() -> "赞成功了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.praised_image, shadowOf(((android.widget.ImageView) d.findViewById(R.id.praise_button)).getDrawable()).getCreatedFromResId());
		assertEquals("2", text(d.getWindow().getDecorView(), R.id.praise));
		d.findViewById(R.id.praise_button).performClick();
		// The repeat tap is answered by the activity itself, so the toast is checked at once
		// without waiting.
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		// the list, not yet pulled, still has the post unpraised: the server refuses a second praise
		d = detail(main, lv, 1);
		d.findViewById(R.id.praise_button).performClick();
		waitFor(() -> "赞失败了".equals(ShadowToast.getTextOfLatestToast()));
		// A refused praise leaves the shown count at the list's stale value of 1.
		assertEquals("1", text(d.getWindow().getDecorView(), R.id.praise));
		pull(lv);
		assertEquals("2", text(row(lv, 1), R.id.praise));
		// The refresh shows the praise from the detail and the third comment on P1.
		assertEquals("3", text(row(lv, 2), R.id.comment));
	}

	@Test
	public void headTeacherDeletesOwnPost() throws Exception {
		MainActivity main = home("13800000002");
		ListView lv = list(main, 0);
		PostDetailActivity d = detail(main, lv, 0);
		// In the detail, menu item 10001 is delete, shown to this user for the newest post.
		assertEquals("删除", shadowOf(d).getOptionsMenu().findItem(10001).getTitle());
		shadowOf(d).clickMenuItem(10001);
		// The detail finishes itself after the delete, and the refreshed list then lacks P3.
		waitFor(d::isFinishing);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		pull(lv);
		assertEquals(Arrays.asList(P2, P1), texts(lv));
	}

	@Test
	public void onlyTheOwnerMayDelete() throws Exception {
		// For two other users the same detail has no delete item.
		for (String mobile : new String[] { "13800000004", "13800000006" }) {
			MainActivity main = home(mobile);
			PostDetailActivity d = detail(main, list(main, 0), 0);
			assertNull(shadowOf(d).getOptionsMenu().findItem(10001));
		}
	}

	@Test
	public void picturesShowFullScreen() throws Exception {
		MainActivity main = home("13800000004");
		ListView lv = list(main, 0);
		// Tapping image2 of row 2 opens the viewer at index 1 with all four URLs; its title counts
		// from 1, hence 2/4.
		row(lv, 2).findViewById(R.id.image2).performClick();
		Intent show = started(main);
		assertEquals(1, show.getIntExtra("position", -1));
		assertTrue(show.getStringArrayListExtra("list").get(3).startsWith(server.url() + "/pics/"));
		assertEquals("2/4", Robolectric.buildActivity(ImageShowActivity.class, show).setup().get().getActionBar().getTitle());

		PostDetailActivity d = detail(main, lv, 2);
		GridView grid = (GridView) d.findViewById(R.id.image_grid);
		// In the detail's grid the fourth cell opens the viewer at index 3, titled 4/4.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		ImageShowActivity full = Robolectric.buildActivity(ImageShowActivity.class, started(d)).setup().get();
		assertEquals("4/4", full.getActionBar().getTitle());
		((android.view.ViewGroup) ((android.view.ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
		// Tapping the first child of the content view's first child finishes the viewer.
		assertTrue(full.isFinishing());
	}

	/** Taps the add cell of the new-post grid and a choice of its menu: what that choice starts. */
	private static Intent add(NewPostActivity np, GridView grid, int choice) throws InterruptedException {
		// Waits until every adapter item has a child view, since the add cell is the last child.
		waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
		// choice is a dialog button id: in these tests first_button starts ImagePickerActivity and
		// second_button the camera.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		waitFor(() -> np.getFragmentManager().findFragmentByTag("alert_dialog") != null);
		((DialogFragment) np.getFragmentManager().findFragmentByTag("alert_dialog")).getDialog().findViewById(choice).performClick();
		return started(np);
	}

	/** The picker's answer: the chosen files of the device's storage. */
	private static Intent picked(String... names) throws Exception {
		ArrayList<String> uris = new ArrayList<>(), paths = new ArrayList<>();
		for (String n : names) {
			File f = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/" + n));
			uris.add("file://" + f.getPath());
			paths.add(f.getPath());
		}
		return new Intent().putStringArrayListExtra("uri", uris).putStringArrayListExtra("path", paths);
	}

	@Test
	public void headTeacherPostsPicturesFromStorageAndCamera() throws Exception {
		cameraReady();
		login("13800000002");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		ListView lv = list(main, 1);
		// In MainActivity, item 10001 is publish; it is visible on the happy-time tab.
		assertTrue(shadowOf(main).getOptionsMenu().findItem(10001).isVisible());
		// publishing is offered on the happy time tab only
		main.findViewById(R.id.tab_info).performClick();
		waitFor(() -> !shadowOf(main).getOptionsMenu().findItem(10001).isVisible());
		main.findViewById(R.id.tab_happy_time).performClick();
		waitFor(() -> shadowOf(main).getOptionsMenu().findItem(10001).isVisible());
		shadowOf(main).clickMenuItem(10001);
		NewPostActivity np = Robolectric.buildActivity(NewPostActivity.class, started(main)).setup().get();
		GridView grid = (GridView) np.findViewById(R.id.picture_grid);
		Intent picker = add(np, grid, R.id.first_button);
		assertEquals(ImagePickerActivity.class.getName(), picker.getComponent().getClassName());
		// Two pictures come back from storage through the picker.
		shadowOf(np).receiveResult(picker, Activity.RESULT_OK, picked("a.png", "b.png"));
		Intent camera = add(np, grid, R.id.second_button);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names its output file, and the test writes a picture there before
		// answering, as a camera would.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(photo.getPath()));
		shadowOf(np).receiveResult(camera, Activity.RESULT_OK, null);
		// Four cells: three pictures plus the add cell.
		waitFor(() -> grid.getChildCount() == 4);
		// preview full screen, then remove the second picture: long press, then its close mark
		grid.getChildAt(2).findViewById(R.id.image).performClick();
		Intent show = started(np);
		// The viewer gets only the three pictures, not the add cell; the camera shot is third, at
		// index 2.
		assertEquals(3, show.getStringArrayListExtra("list").size());
		assertEquals(photo.toString(), show.getStringArrayListExtra("list").get(2));
		assertEquals(2, show.getIntExtra("position", -1));
		// A long press on a picture turns on the close marks; removing child 1, b.png, leaves two
		// pictures and the add cell.
		grid.getChildAt(0).findViewById(R.id.image).performLongClick();
		waitFor(() -> grid.getChildAt(1).findViewById(R.id.close_ic).getVisibility() == View.VISIBLE);
		grid.getChildAt(1).findViewById(R.id.close_ic).performClick();
		waitFor(() -> grid.getChildCount() == 3);

		((EditText) np.findViewById(R.id.post_edit)).setText("春天来了，我们去种花。");
		// Item 1001 is NewPostActivity's send action.
		shadowOf(np).clickMenuItem(1001);
		waitFor(np::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Pausing and resuming the home reloads the class list, which then holds the new post
		// first.
		home.pause().resume();
		waitFor(() -> rows(lv) == 3);
		assertEquals("春天来了，我们去种花。", texts(lv).get(0));
		Diary post = (Diary) lv.getItemAtPosition(0);
		assertEquals(2, post.getPics().size());
		// The second stored picture is fetched from its URL and decoded; width 40 matches the
		// bitmap that picture() writes.
		byte[] served = new URL(post.getPics().get(1).getPicUrl()).openStream().readAllBytes();
		assertEquals(40, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
	}

	@Test
	public void aPostNeedsAPictureAndTheServer() throws Exception {
		cameraReady();
		MainActivity main = home("13800000004");
		// The first user sees no publish item; the head teacher then logs in, and NewPostActivity
		// is built directly.
		assertFalse(shadowOf(main).getOptionsMenu().findItem(10001).isVisible());
		login("13800000002");
		NewPostActivity np = Robolectric.buildActivity(NewPostActivity.class).setup().get();
		GridView grid = (GridView) np.findViewById(R.id.picture_grid);
		((EditText) np.findViewById(R.id.post_edit)).setText("只有文字");
		// A cancelled camera adds nothing, so text alone is refused and only the add cell remains.
		shadowOf(np).receiveResult(add(np, grid, R.id.second_button), Activity.RESULT_CANCELED, null);
		shadowOf(np).clickMenuItem(1001);
		assertEquals("您必须至少选择一张图片发布", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.getAdapter().getCount());

		shadowOf(np).receiveResult(add(np, grid, R.id.first_button), Activity.RESULT_OK, picked("a.png"));
		// With one picture but an unreachable server, sending fails, the activity stays open and
		// the picture stays, giving two cells.
		System.setProperty("hikid.server", "http://127.0.0.1:1");
		shadowOf(np).clickMenuItem(1001);
		waitFor(() -> "发布失败，请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(np.isFinishing());
		assertEquals(2, grid.getAdapter().getCount());
	}
}
