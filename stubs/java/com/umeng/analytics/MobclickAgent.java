// Stand-in for Umeng analytics' MobclickAgent (served 6.x versions lack updateOnlineConfig):
// an analytics service, so this stand-in records and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
