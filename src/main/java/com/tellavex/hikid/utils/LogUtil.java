/*
 * Forwards log calls to android.util.Log only while the static debug flag is set. The flag starts
 * false, so nothing is logged until setDebug(true) is called.
 */
package com.tellavex.hikid.utils;

import android.util.Log;

/**
 * 日志工具：调试开关打开时才输出到 android.util.Log。
 */
public class LogUtil {
	private static final String TAG = "HiKid";

	private static boolean sDebug = false;

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static void v(String msg) {
		// The one-argument form uses the fixed tag HiKid.
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (sDebug) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sDebug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (sDebug) {
			Log.e(tag, msg);
		}
	}
}
