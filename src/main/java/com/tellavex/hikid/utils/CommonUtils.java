/*
 * Static helpers shared by activities and fragments: fragment replacement on the activity's
 * FragmentManager, popping the back stack, showing and hiding the soft keyboard, looking up the
 * app version, and a one-button dialog. The version getters read package info through the
 * application context. They fall back to an empty name or code 0 when the package lookup fails.
 */
package com.tellavex.hikid.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tellavex.hikid.R;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.main.HiApplication;

public class CommonUtils {

	public static void changeFragment(Context ctx, int containerId, Fragment f, boolean addToBackStack) {
		// Uses the default animation type, so no custom animation is set.
		changeFragment(ctx, containerId, f, addToBackStack, CommonConstant.FRAGMENT_ANIM_TYPE_DEFAULT);
	}

	/**
	 * 用 f 替换容器里的 fragment；ctx 必须是 Activity。animType 为 FRAGMENT_ANIM_TYPE_LEFT_RIGHT 时新页面从右侧滑入。
	 */
	public static void changeFragment(Context ctx, int containerId, Fragment f, boolean addToBackStack, int animType) {
		FragmentTransaction ft = ((Activity) ctx).getFragmentManager().beginTransaction();
		if (animType == CommonConstant.FRAGMENT_ANIM_TYPE_LEFT_RIGHT) {
			// Has to come before replace to apply to it.
			ft.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left);
		}
		ft.replace(containerId, f);
		if (addToBackStack) {
			// A null name means this entry can only be popped in order, not targeted by name.
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	/** 返回上一个（addToBackStack 加入的）fragment */
	public static void backPreviousFragment(Activity activity) {
		// Pops asynchronously and does nothing when the back stack is empty.
		activity.getFragmentManager().popBackStack();
	}

	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			// Falls back to the decor view so a window token exists even when nothing has focus.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftKeybard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private static PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
		Context context = HiApplication.getContext();
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static String getVersionName() {
		try {
			return getPackageInfo().versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode() {
		try {
			return getPackageInfo().versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 只有一个按钮的对话框；点击按钮时把按钮 view 交给 listener，然后关闭。
	 */
	public static void showPositiveDialog(Context ctx, String message, String buttonText,
			final View.OnClickListener listener) {
		new AlertDialog.Builder(ctx).setMessage(message)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// For this button, which is BUTTON_POSITIVE, so getButton hands the
							// listener the actual button view.
							listener.onClick(((AlertDialog) dialog).getButton(which));
						}
						// Dismissed after the listener runs, and also when no listener was given.
						dialog.dismiss();
					}
				}).show();
	}
}
