/*
 * Reads and writes the app's private preferences file, opening it anew through the application
 * context on each call. The typed getters return 0, false or "" for absent keys. Every save uses
 * apply, which updates memory at once and writes to disk later. Built on these are the login
 * cookie, change flags for approvals, notices and the column, and a setter for the avatar flag
 * whose key comes from CommonConstant.
 */
package com.tellavex.hikid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.main.HiApplication;

/**
 * SharedPreferences 存取，文件为 CommonConstant.SHAREPREFERENCE_NAME。
 */
public class SharePreferUtil {
	/**
	 * These key names are part of the stored file; renaming one loses any value saved under the
	 * old name.
	 */
	private static final String KEY_COOKIE = "cookie";
	private static final String KEY_APPROVE_CHANGE = "approve_data_change";
	private static final String KEY_NOTICE_CHANGE = "notice_data_change";
	private static final String KEY_COLUMN_CHANGE = "column_data_change";

	private static SharedPreferences getPreferences() {
		return HiApplication.getContext().getSharedPreferences(CommonConstant.SHAREPREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/** 登录 cookie（BasicClientCookie 的 json），没有时为 "" */
	public static String getCookie() {
		return getPreferences().getString(KEY_COOKIE, "");
	}

	public static void saveCookie(String json) {
		getPreferences().edit().putString(KEY_COOKIE, json).apply();
	}

	public static int getIntDataFromSharePreference(String key) {
		return getPreferences().getInt(key, 0);
	}

	public static void saveIntToSharePrefer(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public static boolean getBooleanDataFromSharePreference(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public static void saveBooleanToSharePrefer(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static String getStringDataFromSharePreference(String key) {
		return getPreferences().getString(key, "");
	}

	public static void saveStringToSharePrefer(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	/** 审核列表是否有变化 */
	public static boolean getIsApproveDataChange() {
		return getBooleanDataFromSharePreference(KEY_APPROVE_CHANGE);
	}

	/**
	 * A flag stays set until it is saved as false again; reading it does not reset it.
	 */
	public static void saveIsApproveDataChang(boolean changed) {
		saveBooleanToSharePrefer(KEY_APPROVE_CHANGE, changed);
	}

	/** 老师通知是否有变化 */
	public static boolean getIsNoticeDataChange() {
		return getBooleanDataFromSharePreference(KEY_NOTICE_CHANGE);
	}

	public static void saveIsNoticeDataChang(boolean changed) {
		saveBooleanToSharePrefer(KEY_NOTICE_CHANGE, changed);
	}

	/** 园长专栏是否有变化 */
	public static boolean getIsColumnDataChange() {
		return getBooleanDataFromSharePreference(KEY_COLUMN_CHANGE);
	}

	public static void saveIsColumnDataChang(boolean changed) {
		saveBooleanToSharePrefer(KEY_COLUMN_CHANGE, changed);
	}

	/** 头像是否已更新 */
	public static void saveIsAvatarChang(boolean changed) {
		// This class has no matching getter; the value reads back through
		// getBooleanDataFromSharePreference with the same key.
		saveBooleanToSharePrefer(CommonConstant.AVTAR_UPDATED_SP, changed);
	}
}
