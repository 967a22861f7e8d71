/*
 * Shows one account's profile: nickname, city, school, avatar, and either a child's name or a user
 * name. onCreate binds the views first. It then uses an AccountInfo passed in the intent or, if
 * none came, asks the server for it using the "accountId" extra. Both routes end in setData, so
 * setData needs initViews to have run and accountInfo to be non-null. A non-200 server reply or a
 * network error closes the screen, and tapping the avatar opens the image viewer on that one
 * picture.
 */
package com.tellavex.hikid.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.http.CommonResponse;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.AccountInfo;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.main.showImage.ImageShowActivity;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.UIUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GroupMemberInfoActivity extends HiActivityBase {

    private RelativeLayout nickNameLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout schoolNameLayout;
    private RelativeLayout babyNameLayout;
    private RelativeLayout babyClassLayout;
    private RelativeLayout babyBirthdayLayout;

    private TextView mNickNameText;
    private TextView mCityText;
    private TextView mSchoolNameText;
    private TextView mClassText;
    private TextView mBirthdayText;
    private TextView mBabyNameText;

    private TextView mBabyNameTipText;

    private ImageView mAvatarImage;

    /**
     * Filled either from the intent extra or from the server reply; setData reads every field from
     * it, so it must be set before that call.
     */
    private AccountInfo accountInfo;
    /**
     * Only used when no AccountInfo was passed in; an empty or missing value means no request is
     * sent at all.
     */
    private String accountId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_member_info_activity);
        // Views must be bound before setData, which can run right below when the intent already
        // carries the account.
        initViews();

        accountInfo = (AccountInfo) getIntent().getSerializableExtra("accountInfo");
        accountId = getIntent().getStringExtra("accountId");
        // A passed AccountInfo skips the network call entirely; otherwise the screen is filled
        // later, from inside the request callback.
        if (accountInfo == null) {
            getAccountInfo();
        } else {
            setData();
        }
        getActionBar().setTitle(R.string.account_info);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }

    private void getAccountInfo() {
        RequestParams params = new RequestParams();
        // With an empty or null id nothing is requested, so the labels keep whatever text the
        // layout gives them.
        if (!TextUtils.isEmpty(accountId)) {
            params.put("UserId", accountId);
            HttpUtil.jsonRequest(this, URLConstants.ACCOUNT_INFO_GET, params, new VolleyRequestListener() {

                @Override
                public void onSuccess(String response) {
                    CommonResponse<AccountInfo> accountInfoCommonResponse = GsonUtils.fromJson(response,
                            new TypeToken<CommonResponse<AccountInfo>>() {
                            });
                    // Only rc 200 with non-null data fills the screen. Any other rc closes the
                    // activity, while rc 200 with null data leaves it open and unfilled.
                    if (accountInfoCommonResponse.getRc() == 200) {
                        if (accountInfoCommonResponse.getData() != null) {
                            accountInfo = accountInfoCommonResponse.getData();
                            setData();
                        }
                    } else {
                        finish();
                    }
                }

                @Override
                public void onNetError(VolleyError error) {
                    // Dismisses a tip dialog before closing; this method does not show one itself.
                    UIUtil.dismissTipDialog(GroupMemberInfoActivity.this);
                    finish();
                }

            });
        }
    }

    private void initViews() {
        nickNameLayout = (RelativeLayout) findViewById(R.id.nick_name_layout);
        cityLayout = (RelativeLayout) findViewById(R.id.city_layout);
        schoolNameLayout = (RelativeLayout) findViewById(R.id.school_name_layout);
        babyNameLayout = (RelativeLayout) findViewById(R.id.baby_name_layout);
        babyClassLayout = (RelativeLayout) findViewById(R.id.baby_class_layout);
        babyBirthdayLayout = (RelativeLayout) findViewById(R.id.baby_birthday_layout);

        mNickNameText = (TextView) findViewById(R.id.nick_name);
        mCityText = (TextView) findViewById(R.id.city_text);
        mSchoolNameText = (TextView) findViewById(R.id.school_name_text);
        mClassText = (TextView) findViewById(R.id.class_name_text);
        mBirthdayText = (TextView) findViewById(R.id.baby_birthday_text);
        mBabyNameText = (TextView) findViewById(R.id.baby_name_text);

        mBabyNameTipText = (TextView) findViewById(R.id.baby_name_tip_text);

        mAvatarImage = (ImageView) findViewById(R.id.avatar_image);
    }

    private void setData() {
        mNickNameText.setText(accountInfo.getNickName());
        mCityText.setText(accountInfo.getCityName());
        mSchoolNameText.setText(accountInfo.getKgName());

        // A null or empty URL falls back to the bundled default avatar inside loadAvatar.
        loadAvatar(mAvatarImage, accountInfo.getPotraitImgUrl());

        mAvatarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The image viewer takes a list plus a start index, so the single avatar URL is
                // wrapped in a one-item list opened at position 0.
                ArrayList<String> urlList = new ArrayList<String>();
                urlList.add(accountInfo.getPotraitImgUrl());
                Intent intent = new Intent(GroupMemberInfoActivity.this, ImageShowActivity.class);
                intent.putExtra("list", urlList);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });

        // Parents get the kid's name under the label "Baby name:". Every other user type gets the
        // account's user name under "User name:", reusing the same row.
        if (accountInfo.getUserType() == User.USER_TYPE_PARENT) {
            mBabyNameTipText.setText("宝贝姓名:");
            mBabyNameText.setText(accountInfo.getKidName());
        } else {
            mBabyNameTipText.setText("用户名称:");
            mBabyNameText.setText(accountInfo.getUserName());
        }
    }

    /**
     * Both branches scale to 100x100. With a URL, the default avatar is only the placeholder while
     * the image loads; without one, the drawable is loaded directly and no network fetch happens.
     */
    private void loadAvatar(ImageView avatarView, String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(this).load(R.drawable.default_avatar).resize(100, 100).into(avatarView);
        } else {
            Picasso.with(this).load(avatarUrl).placeholder(R.drawable.default_avatar).resize(100, 100).into(avatarView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {

        // The action bar's up button, enabled in onCreate, simply closes this screen and reports
        // the item as handled.
        case android.R.id.home:
            finish();
            result = true;
            break;
        default:
            // Any other item goes to the base class, whose answer is returned unchanged.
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
