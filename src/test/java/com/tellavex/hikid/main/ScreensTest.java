/*
 * Drives screens under Robolectric. A swipe on the welcome page must lead to a working login form.
 * Each activity declared in the manifest must get through create, start and resume with the extras
 * it reads. Activities are found through the package manager, so a newly added one is covered
 * without editing the list.
 */
package com.tellavex.hikid.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.entity.AccountInfo;
import com.tellavex.hikid.entity.Diary;
import com.tellavex.hikid.entity.ParentInfo;
import com.tellavex.hikid.main.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class ScreensTest extends AppTestBase {

	@Test
	public void welcomeSwipeUpOpensLoginForm() {
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		View layout = welcome.findViewById(R.id.welcome_layout);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.wel_begin_image).getVisibility());
		long t = SystemClock.uptimeMillis();
		// An upward drag of 60 pixels, from y 300 to y 240, within 100 ms.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 240, 0));
		// Robolectric only records the start request, so the login page is built from that same
		// intent below.
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertNotNull(login.findViewById(R.id.mobile_edit));
		assertNotNull(login.findViewById(R.id.log_in_btn));
	}

	@Test
	public void everyActivityInTheManifestOpens() throws Exception {
		// Logs in first, so screens open with a session, as they would after a real login.
		login("13800000002");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		String uri = Uri.fromFile(picture).toString();
		Gson gson = new Gson();
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
				RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setClassName(info.packageName, info.name);
			String name = info.name.substring(info.name.lastIndexOf('.') + 1);
			switch (name) {
			// Each case supplies the extras that screen reads when it opens; screens not listed
			// get a bare intent.
			case "SelectSchoolActivity": intent.putExtra("is_select_city", false); break;
			case "SelectClassActivity": intent.putExtra("school_code", "1"); break;
			case "ProtoActivity": intent.putExtra("type", 1).putExtra("title_text", "用户协议"); break;
			case "RegisterResultActivity": intent.putExtra("name", "小明"); break;
			case "RegisterActivity": intent.putExtra("register_type_intent", "register_type_teacher"); break;
			// Gson accepts the single quotes and unquoted keys here, which lets the entities be
			// written as compact JSON.
			case "PostDetailActivity": intent.putExtra("diary", gson.fromJson("{Id:'1',OwnerId:'1002',OwnerName:'王老师',"
					+ "InsertTime:'2016-03-01 10:00:00',PicText:'春游',RaiseCount:'1',RemarkCount:'0',"
					+ "Pics:[{PicUrl:'" + uri + "',PicUrlSmall:'" + uri + "'}],Raises:[{RaiserName:'小明妈妈'}]}", Diary.class)); break;
			case "NoticeListActivity": intent.putExtra("type", 1); break;
			case "NoticeActivity": intent.putExtra("title", "通知").putExtra("content", "明天春游").putExtra("id", "1")
					.putExtra("type", 2).putExtra("isEditable", true); break;
			case "TeacherApproveParentActivity": intent.putExtra("parent_info", gson.fromJson(
					"{ParentId:'1011',KidName:'吴乐乐',MobileNo:'13800000011'}", ParentInfo.class)).putExtra("isUnApprovie", true); break;
			case "GroupMemberInfoActivity": intent.putExtra("accountInfo", gson.fromJson(
					"{NickName:'小明妈妈',UserType:4,KidName:'陈小明'}", AccountInfo.class)); break;
			case "SchoolDetailActivity": intent.putExtra("kgId", "1"); break;
			case "CropActivity": intent.putExtra("hello", uri); break;
			case "ImageShowActivity": intent.putExtra("list", new ArrayList<>(Arrays.asList(uri, uri))).putExtra("position", 1); break;
			case "ChatActivity": intent.putExtra("chatType", 2).putExtra("groupId", "hx-clas11"); break;
			case "HiKidGroupDetailsActivity": intent.putExtra("groupId", "hx-clas11"); break;
			case "AlertDialog": intent.putExtra("msg", "确定吗？").putExtra("cancel", true).putExtra("titleIsCancel", true); break;
			default: break;
			}
			try {
				// asSubclass throws if a manifest entry is not an Activity; the catch below
				// reports that under the entry's name.
				Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
				// Runs the main looper once, so work posted during creation fails here inside the
				// try, not during a later screen.
				waitFor(() -> true);
			} catch (Throwable e) {
				// Wrapping the failure with the class name shows which screen failed when the run
				// covers all of them.
				throw new AssertionError(info.name, e);
			}
		}
	}
}
