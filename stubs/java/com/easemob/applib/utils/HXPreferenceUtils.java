// Stand-in for the Easemob app library's HXPreferenceUtils (not served on Maven Central): chat
// settings kept in the application's SharedPreferences.
package com.easemob.applib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chatuidemo.DemoApplication;

public class HXPreferenceUtils {
	private static final String PREF_NAME = "hx_settings";
	private static final String KEY_MSG_NOTIFICATION = "setting_msg_notification";
	private static final HXPreferenceUtils sInstance = new HXPreferenceUtils();

	public static HXPreferenceUtils getInstance() {
		return sInstance;
	}

	private SharedPreferences prefs() {
		return DemoApplication.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/** 新消息提醒开关，默认打开 */
	public boolean getSettingMsgNotification() {
		return prefs().getBoolean(KEY_MSG_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean on) {
		prefs().edit().putBoolean(KEY_MSG_NOTIFICATION, on).apply();
	}
}
