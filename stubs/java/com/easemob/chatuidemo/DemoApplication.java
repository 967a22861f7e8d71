// Stand-in for the Easemob UI demo's DemoApplication (not served on Maven Central): the
// application base class; keeps the chat login name and password.
package com.easemob.chatuidemo;

import android.app.Application;

public class DemoApplication extends Application {
	private static DemoApplication instance;
	private String userName;
	private String password;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
