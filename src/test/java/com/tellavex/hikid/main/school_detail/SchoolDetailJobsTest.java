/*
 * Drives the school detail screen under Robolectric: opening it from the main screen's school list
 * row and banner page, checking the seeded school's fields and picture pager, and booking a visit
 * through the options-menu item with id 10. Data shows up after setup() returns, so each step
 * waits with waitFor from AppTestBase before reading or clicking views.
 */
package com.tellavex.hikid.main.school_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.hikid.AppTestBase;
import com.tellavex.hikid.R;
import com.tellavex.hikid.main.home.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SchoolDetailJobsTest extends AppTestBase {

	/**
	 * Casts to TextView, so id must name a TextView (or subclass) in a's current layout; an id not
	 * in the layout gives a NullPointerException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Uses the same "kgId" extra that the list and banner clicks put. It returns only once the
	 * school name is non-empty, so callers can read the loaded fields at once.
	 */
	private static Activity detail(String kgId) throws InterruptedException {
		Intent intent = new Intent().putExtra("kgId", kgId);
		Activity detail = Robolectric.buildActivity(SchoolDetailActivity.class, intent).setup().get();
		waitFor(() -> !text(detail, R.id.school_name_text).isEmpty());
		return detail;
	}

	@Test
	public void detailOpensFromAListRowOrABannerPage() throws Exception {
		login("13800000004");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.selectItem(1);
		ListView schools = (ListView) main.findViewById(R.id.school_list);
		ViewPager banner = (ViewPager) main.findViewById(R.id.view_pager);
		// Both views fill later than setup(), so clicks wait until the list holds the three seeded
		// schools and the banner has an adapter.
		waitFor(() -> schools.getCount() == 3 && banner.getAdapter() != null);
		schools.getAdapter().getView(0, null, schools).performClick();
		Intent row = started(main);
		assertEquals(SchoolDetailActivity.class.getName(), row.getComponent().getClassName());
		assertEquals("1", row.getStringExtra("kgId"));
		((View) banner.getAdapter().instantiateItem(banner, banner.getCurrentItem())).performClick();
		// The current banner page must open school 3, while list row 0 opened school 1.
		assertEquals("3", started(main).getStringExtra("kgId"));

		// Opened directly, because Robolectric records the intents started above but does not
		// launch them.
		Activity detail = detail("1");
		assertEquals("西湖阳光幼儿园", text(detail, R.id.school_name_text));
		assertEquals("一所重视游戏与阅读的公办幼儿园。", text(detail, R.id.school_info_text));
		assertEquals("招收3至6岁幼儿，每年9月入园。", text(detail, R.id.school_teaching_idea_text));
		// The label for the admission text is the sibling just before school_teaching_idea_text in
		// the same parent, so index - 1 reads it.
		ViewGroup box = (ViewGroup) detail.findViewById(R.id.school_teaching_idea_text).getParent();
		assertEquals("招生信息", ((TextView) box.getChildAt(box.indexOfChild(detail.findViewById(R.id.school_teaching_idea_text)) - 1)).getText().toString());
		assertEquals("杭州市西湖区文三路100号", text(detail, R.id.school_location_text));
		assertEquals("0571-88000001", text(detail, R.id.school_mobile_text));
		assertEquals("保育费每月1200元，伙食费每月400元。", text(detail, R.id.school_fee_text));
		ViewPager pictures = (ViewPager) detail.findViewById(R.id.view_pager);
		waitFor(() -> pictures.getAdapter() != null);
		// guild_layout has one child per picture, so 2 matches school 1's two pictures.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.guild_layout)).getChildCount());
		// two pictures: the page and both its neighbours each have a view
		waitFor(() -> pictures.getChildCount() == 3);
	}

	/**
	 * m is a 1-based month and DatePicker wants 0-based, so (2016, 9, 1) sets September and the
	 * row then reads 2016-9-1. Returns only after the positive button has closed the dialog.
	 */
	private static void date(Activity a, int row, int y, int m, int d) throws InterruptedException {
		a.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) shadowOf(dialog).getView()).updateDate(y, m - 1, d);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void visitIsBookedFromTheDetailMenu() throws Exception {
		Activity detail = detail("2");
		assertEquals("预约入园", shadowOf(detail).getOptionsMenu().findItem(10).getTitle());
		shadowOf(detail).clickMenuItem(10);
		// Booking opens inside the same activity, so the wait is for booking_btn to appear in its
		// layout.
		waitFor(() -> detail.findViewById(R.id.booking_btn) != null);
		assertEquals("预约入园", detail.getActionBar().getTitle());
		((EditText) detail.findViewById(R.id.parent_mobile_text)).setText("13900000001");
		((EditText) detail.findViewById(R.id.parent_name_text)).setText("周红");
		((EditText) detail.findViewById(R.id.baby_name_text)).setText("周小宝");
		date(detail, R.id.entry_time_layout, 2016, 9, 1);
		date(detail, R.id.baby_birthday_layout, 2013, 5, 1);
		assertEquals("2016-9-1", text(detail, R.id.entry_time_text));
		assertEquals("2013-5-1", text(detail, R.id.baby_birthday_text));
		detail.findViewById(R.id.booking_btn).performClick();
		waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void incompleteBookingIsRefusedAndUpGoesBackToTheDetail() throws Exception {
		Activity detail = detail("2");
		shadowOf(detail).clickMenuItem(10);
		waitFor(() -> detail.findViewById(R.id.booking_btn) != null);
		((EditText) detail.findViewById(R.id.parent_mobile_text)).setText("13900000001");
		// Only the mobile number is filled, so booking must be refused with the failure toast.
		detail.findViewById(R.id.booking_btn).performClick();
		waitFor(() -> "预约失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		// Up leaves the booking form for the detail view in the same activity: booking_btn goes,
		// the title returns and the activity is not finishing.
		shadowOf(detail).clickMenuItem(android.R.id.home);
		waitFor(() -> detail.findViewById(R.id.booking_btn) == null);
		assertEquals("幼儿园详情", detail.getActionBar().getTitle());
		assertFalse(detail.isFinishing());
	}
}
