/*
 * Holds UI helpers shared by screens: dp conversion, one waiting dialog kept in a static field, a
 * message box, the avatar source menu, a date label and ListView sizing. showTipDialog replaces
 * any open dialog, and dismissTipDialog closes it from any thread. For a photo, the avatar menu
 * saves the target file name before starting the camera, so the result handler can find the file.
 */
package com.tellavex.hikid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.main.HiApplication;

import java.io.File;

public class UIUtil {

	/** 当前显示的等待对话框，只保留一个 */
	private static ProgressDialog sTipDialog;

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
		// gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dp * scale + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 模态的“请稍候”对话框。调用方只用 CommonConstant.DIALOG_TYPE_WAITING；点外面不会关闭，返回键可以取消。
	 */
	public static void showTipDialog(Context context, int type, String msg) {
		// Closing the old dialog first keeps only one on screen; otherwise the old one would stay
		// showing with no reference left to dismiss it.
		dismissNow();
		sTipDialog = new ProgressDialog(context);
		sTipDialog.setIndeterminate(true);
		sTipDialog.setMessage(msg);
		sTipDialog.setCanceledOnTouchOutside(false);
		sTipDialog.show();
	}

	/**
	 * 关闭等待对话框；没有显示时什么也不做。可在任意线程调用，非主线程时转到主线程执行。
	 */
	public static void dismissTipDialog(Context context) {
		// Dialog calls belong on the main thread. A caller on a worker thread gets the dismissal
		// queued to the main looper and returns before it runs.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismissNow();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismissNow();
				}
			});
		}
	}

	private static void dismissNow() {
		if (sTipDialog != null && sTipDialog.isShowing()) {
			sTipDialog.dismiss();
		}
		// The field is cleared even when the dialog was already hidden, so a later dismiss does
		// nothing.
		sTipDialog = null;
	}

	public static void showMessageDialog(Context context, String msg) {
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("确定", null).show();
	}

	/**
	 * 选择头像来源：相册（请求码 PICTURE_CHOOSE_PICTURE）或拍照（PICTURE_TAKE_PICTURE）。结果回到 fragment 的
	 * onActivityResult；拍照时照片文件名（相对外部存储根目录）先存进 preference_name / preference_take_pic。
	 */
	public static void showSelectPictureMenu(final Activity activity, final Fragment fragment) {
		String[] items = { "从相册选择", "拍照" };
		new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					fragment.startActivityForResult(intent, CommonConstant.PICTURE_CHOOSE_PICTURE);
				} else {
					// The millisecond time in the name gives each photo its own file.
					String fileName = HiApplication.downloadDir + "avatar_" + System.currentTimeMillis() + ".jpg";
					File file = new File(Environment.getExternalStorageDirectory(), fileName);
					// Creates the folder so the camera app has a place to write its output.
					file.getParentFile().mkdirs();
					// commit writes synchronously, so the name is stored before the camera
					// activity starts.
					activity.getSharedPreferences(activity.getString(R.string.preference_name), Context.MODE_PRIVATE)
							.edit().putString(activity.getString(R.string.preference_take_pic), fileName).commit();
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					fragment.startActivityForResult(intent, CommonConstant.PICTURE_TAKE_PICTURE);
				}
			}
		}).show();
	}

	/**
	 * 今天的日期（北京时间，与 ClassFragment 请求当天图片时用的日期一致），如 2016年3月5日。
	 */
	public static String getTodayDate() {
		// The same day as ClassFragment asks the class pictures for.
		Time time = new Time("GMT+8");
		time.setToNow();
		// Time.month counts from 0, hence the +1.
		return time.year + "年" + (time.month + 1) + "月" + time.monthDay + "日";
	}

	/**
	 * 逐行测量，把 ListView 的高度设成所有行高加分隔线之和（用于嵌在 ScrollView 里的列表）。
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before layout the width is 0, so rows are measured with no width limit. After layout,
		// each row may wrap within the list's width.
		int widthSpec = listView.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows. Three 40-pixel rows with a 2-pixel divider give 120 +
		// 2*2 = 124, and an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
