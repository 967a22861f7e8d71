/*
 * Hosts one registration fragment inside the common container layout, chosen by a string extra in
 * the starting intent. The back key and the action bar's up button both leave through goLogin, so
 * leaving registration always returns to the login screen instead of the previous activity. Umeng
 * analytics is notified on resume and pause.
 */
package com.tellavex.hikid.main.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends HiActivityBase{
	/**
	 * Intent extra key whose value is one of the two REGISTER_TYPE_ constants below.
	 */
	public static final String REGISTER_TYPE_INTENT = "register_type_intent";

	public static final String REGISTER_TYPE_PARENT = "register_type_parent";
	public static final String REGISTER_TYPE_TEACHER = "register_type_teacher";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_layout);
		getActionBar().setTitle("注册");
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		String registerType = getIntent().getStringExtra(REGISTER_TYPE_INTENT);

		// Only the teacher value selects the teacher form; the parent value, any other value or a
		// missing extra all show the parent form.
		if (REGISTER_TYPE_TEACHER.equals(registerType)) {
			CommonUtils.changeFragment(this, R.id.layout, RegisterTeacherFragment.newInstance(), false);
		} else {
			CommonUtils.changeFragment(this, R.id.layout, RegisterParentFragment.newInstance(), true);
		}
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

	/**
	 * Overrides the default back behaviour, which would just finish this activity.
	 */
	@Override
	public void onBackPressed() {
		goLogin();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The action bar's home/up button, enabled in onCreate.
			case android.R.id.home:
				goLogin();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}
	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(this,LoginActivity.class);
		// If LoginActivity is already in the task, CLEAR_TOP removes the activities above it;
		// finish() then drops this screen in either case.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(intent);
		finish();
	}
}
