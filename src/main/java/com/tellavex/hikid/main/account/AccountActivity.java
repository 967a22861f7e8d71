/*
 * Hosts the account-info screen: it picks one AccountFragment variant from the logged-in user's
 * status and role, and closes when the action bar's Up button is pressed.
 */
package com.tellavex.hikid.main.account;

import android.os.Bundle;
import android.view.MenuItem;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class AccountActivity extends HiActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_layout);
        getActionBar().setTitle(R.string.account_info);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);

        // Only a user with normal status gets a role-specific view. Any other status gets
        // TYPE_ABNORMAL, which hides all the child rows.
        if (UserManager.getInstance().getUser().getStatus() == User.USER_STATUS_NORMAL) {
            // Headmasters map to TYPE_MASTER, both teacher types to TYPE_TEACHER, and parents and
            // non-parents to TYPE_PARENT. Any other user type matches no case, so no fragment is
            // added and the layout stays empty.
            switch (UserManager.getInstance().getUserType()) {
                case User.USER_TYPE_HEADMASTER:
                    CommonUtils.changeFragment(this, R.id.layout, AccountFragment.newInstance(AccountFragment.TYPE_MASTER), false);
                    break;
                case User.USER_TYPE_MAIN_TEACHER:
                case User.USER_TYPE_TEACHER:
                    CommonUtils.changeFragment(this, R.id.layout, AccountFragment.newInstance(AccountFragment.TYPE_TEACHER), false);
                    break;
                case User.USER_TYPE_PARENT:
                case User.USER_TYPE_NON_PARENT:
                    CommonUtils.changeFragment(this, R.id.layout, AccountFragment.newInstance(AccountFragment.TYPE_PARENT), false);
                    break;
            }
        } else {
            CommonUtils.changeFragment(this, R.id.layout, AccountFragment.newInstance(AccountFragment.TYPE_ABNORMAL), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Up simply finishes this activity and returns true to mark the item handled. Every
            // other item falls through to the base class.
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
        // The agent's onResume and onPause calls are paired with the lifecycle so the page session
        // is opened and closed together.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
