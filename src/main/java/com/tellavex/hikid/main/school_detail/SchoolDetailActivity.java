/*
 * Shell activity that enables Up and places SchoolDetailFragment in the common container for the
 * "kgId" extra. It reports resume and pause to the analytics library and handles no menu items
 * itself.
 */
package com.tellavex.hikid.main.school_detail;

import android.os.Bundle;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 幼儿园详情：承载 SchoolDetailFragment（extra "kgId"）。标题和 Up 由 fragment 处理。
 */
public class SchoolDetailActivity extends HiActivityBase{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_layout);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// A missing extra gives null, which is passed on to the fragment unchanged.
		String kgId = getIntent().getStringExtra("kgId");
		CommonUtils.changeFragment(this, R.id.layout, SchoolDetailFragment.newInstance(kgId), false);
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
