/*
 * Login screen shell. It sets the common container layout and title, places the first login
 * fragment without a back stack entry, and reports resume and pause to the analytics library.
 */
package com.tellavex.hikid.main.login;

import android.os.Bundle;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录页：承载 LoginFirstFragment。
 */
public class LoginActivity extends HiActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_layout);
		getActionBar().setTitle("登录");

		CommonUtils.changeFragment(this, R.id.layout, LoginFirstFragment.newInstance(), false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
