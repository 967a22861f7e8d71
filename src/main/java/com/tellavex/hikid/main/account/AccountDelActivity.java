/*
 * Hosts AccountDelFragment in the shared single-container layout under the account-info title. Up
 * closes the screen, and MobclickAgent is told of each resume and pause.
 */
package com.tellavex.hikid.main.account;

import android.os.Bundle;
import android.view.MenuItem;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class AccountDelActivity extends HiActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_layout);
        getActionBar().setTitle(R.string.account_info);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // The confirm fragment is added with no role check, unlike AccountActivity.
        CommonUtils.changeFragment(this, R.id.layout, AccountDelFragment.newInstance(), false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Up finishes the activity and returns true to mark the item handled. Any other item
            // is left to the base class.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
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
