/*
 * Hosts the password-change screen: it sets the action-bar title and up button, puts a new
 * ChangePwdFragment into R.id.layout of the shared layout, and reports resume and pause to the
 * analytics agent.
 */
package com.tellavex.hikid.main.forgetpwd;

import android.os.Bundle;
import android.view.MenuItem;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class ChangePwdActivity extends HiActivityBase {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_layout);
		
		getActionBar().setTitle(R.string.change_pwd);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		CommonUtils.changeFragment(this , R.id.layout, ChangePwdFragment.newInstance(), false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button in the action bar closes the activity; other items go to the base class.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
