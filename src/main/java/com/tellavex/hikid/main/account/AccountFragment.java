/*
 * Shows and edits the current user's account details in one layout. Rows for the child are shown
 * or hidden by the type passed to newInstance. Parents are loaded from the parent-info endpoint
 * and every other type from the general account endpoint; both fill the same views and cache the
 * avatar URL in UserManager. The nickname and mobile buttons switch their fields between read-only
 * and editing on each press, and confirming sends the change through AccountLogic, whose result
 * returns to doHandlerMessage keyed by msg.arg1. Tapping the avatar starts a pick, crop, save and
 * upload chain in onActivityResult, and a successful upload reloads the profile.
 */
package com.tellavex.hikid.main.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.easemob.chat.EMChatManager;
import com.easemob.util.EMLog;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.common.http.CommonResponse;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.AccountInfo;
import com.tellavex.hikid.entity.ParentAccountInfo;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.main.CropActivity;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.net.AccountLogic;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.CheckUtil;
import com.tellavex.hikid.utils.CommonUtils;
import com.tellavex.hikid.utils.FileUtil;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.LogUtil;
import com.tellavex.hikid.utils.SharePreferUtil;
import com.tellavex.hikid.utils.UIUtil;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class AccountFragment extends HiFragmentBase implements View.OnClickListener {
    /**
     * Layout variants, stored under the "type" argument. TYPE_MASTER and TYPE_ABNORMAL both hide
     * every child row. Only TYPE_PARENT changes which endpoint is used.
     */
    public static final int TYPE_MASTER = 0;
    public static final int TYPE_TEACHER = 1;
    public static final int TYPE_PARENT = 2;
    public static final int TYPE_ABNORMAL = 3;

    private ImageView mAvatarImage;
    private EditText mNickEdit;
    private EditText mMobileEdit;
    private TextView mCityText;
    private TextView mSchoolNameText;
    private TextView mClassText;
    private TextView mBabyNameText;
    private TextView mBirthdayText;

    private Button mChangeNickButton;
    private Button mChangeMobileButton;

    private RelativeLayout nickNameLayout;
    private RelativeLayout mobileLayout;
    private RelativeLayout cityLayout;
    private RelativeLayout schoolNameLayout;
    private RelativeLayout babyNameLayout;
    private RelativeLayout babyClassLayout;
    private RelativeLayout babyBirthdayLayout;

    /**
     * Set once a cropped picture is shown, so a later profile reload does not overwrite the local
     * preview with the server image. Nothing in this class sets it back to false.
     */
    private boolean isAvatarEdited = false;

    /**
     * Two-state flags, both starting false. False means the field is read-only and the button
     * offers a change; true means the user is editing and the next press confirms.
     */
    private boolean isCanEditNick;
    private boolean isCanEditMobile;

    /**
     * Read from the arguments in onCreateView. It decides both which rows are visible and which
     * endpoint getAccountInfo calls.
     */
    private int fragmentType;

    /**
     * The type travels in the arguments bundle rather than a constructor, so the platform restores
     * it when it recreates the fragment.
     */
    public static AccountFragment newInstance(int type) {
        AccountFragment fragment = new AccountFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.account_fragment, null);
        // This must be read before getAccountInfo and changeViewByFragment run below, because both
        // branch on it.
        fragmentType = getArguments().getInt("type");

        nickNameLayout = (RelativeLayout) parent.findViewById(R.id.nick_name_layout);
        mobileLayout = (RelativeLayout) parent.findViewById(R.id.mobile_layout);
        cityLayout = (RelativeLayout) parent.findViewById(R.id.city_layout);
        schoolNameLayout = (RelativeLayout) parent.findViewById(R.id.school_name_layout);
        babyNameLayout = (RelativeLayout) parent.findViewById(R.id.baby_name_layout);
        babyClassLayout = (RelativeLayout) parent.findViewById(R.id.baby_class_layout);
        babyBirthdayLayout = (RelativeLayout) parent.findViewById(R.id.baby_birthday_layout);

        mNickEdit = (EditText) parent.findViewById(R.id.nick_edit);
        mMobileEdit = (EditText) parent.findViewById(R.id.mobile_edit);
        mCityText = (TextView) parent.findViewById(R.id.city_text);
        mSchoolNameText = (TextView) parent.findViewById(R.id.school_name_text);
        mClassText = (TextView) parent.findViewById(R.id.class_name_text);
        mBirthdayText = (TextView) parent.findViewById(R.id.baby_birthday_text);
        mBabyNameText = (TextView) parent.findViewById(R.id.baby_name_text);

        mChangeNickButton = (Button) parent.findViewById(R.id.change_nick_btn);
        mChangeNickButton.setOnClickListener(this);
        mChangeMobileButton = (Button) parent.findViewById(R.id.change_mobile_btn);
        mChangeMobileButton.setOnClickListener(this);
        mAvatarImage = (ImageView) parent.findViewById(R.id.avatar_image);
        mAvatarImage.setOnClickListener(this);

        // Every view is bound above before the request starts, because its callbacks write into
        // those fields.
        getAccountInfo();

        changeViewByFragment();
        return parent;
    }

    private void changeViewByFragment() {
        // Only the child name, birthday and class rows are touched here. For example, TYPE_TEACHER
        // keeps the class row and hides the name and birthday rows. A type outside the four
        // constants leaves the XML visibility as it is.
        switch (fragmentType) {
            case TYPE_MASTER:
                babyNameLayout.setVisibility(View.GONE);
                babyBirthdayLayout.setVisibility(View.GONE);
                babyClassLayout.setVisibility(View.GONE);
                break;
            case TYPE_TEACHER:
                babyNameLayout.setVisibility(View.GONE);
                babyBirthdayLayout.setVisibility(View.GONE);
                babyClassLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_PARENT:
                babyNameLayout.setVisibility(View.VISIBLE);
                babyBirthdayLayout.setVisibility(View.VISIBLE);
                babyClassLayout.setVisibility(View.VISIBLE);
                break;
            case TYPE_ABNORMAL:
                babyNameLayout.setVisibility(View.GONE);
                babyBirthdayLayout.setVisibility(View.GONE);
                babyClassLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void getAccountInfo() {
        // Parents have child name and birthday fields, so they use a separate endpoint and
        // response type. Every other type, TYPE_ABNORMAL included, uses the general account
        // endpoint with empty params.
        if(fragmentType == AccountFragment.TYPE_PARENT) {
            getParentInfo();
        } else {
            RequestParams params = new RequestParams();
            HttpUtil.jsonRequest(getActivity(), URLConstants.ACCOUNT_INFO_GET, params, new VolleyRequestListener() {
                @Override
                public void onSuccess(String response) {
                    CommonResponse<AccountInfo> accountInfoCommonResponse = GsonUtils.fromJson(response,
                            new TypeToken<CommonResponse<AccountInfo>>() {
                            });
                    // A null parse result leaves every view unchanged. A network failure goes to
                    // onNetError instead and shows a toast.
                    if (accountInfoCommonResponse != null) {
                        AccountInfo info = accountInfoCommonResponse.getData();
                        mNickEdit.setText(info.getNickName());
                        mMobileEdit.setText(info.getMobileNo());
                        mCityText.setText(info.getCityName());
                        mSchoolNameText.setText(info.getKgName());
                        mClassText.setText(info.getClasName());
                        // Skips loading the server avatar once the user has cropped a new one, so
                        // the local preview stays. The URL is still cached in UserManager either
                        // way.
                        if (!isAvatarEdited) {
                            loadAvatar(mAvatarImage, info.getPotraitImgUrl());
                        }
                        UserManager.getInstance().setAvatarImageUrl(info.getPotraitImgUrl());
                    }
                }

                @Override
                public void onNetError(VolleyError error) {
                    Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void getParentInfo() {
        RequestParams params = new RequestParams();
        HttpUtil.jsonRequest(getActivity(), URLConstants.PARENT_INFO_GET, params, new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                CommonResponse<ParentAccountInfo> parentAccountInfoCommonResponse = GsonUtils.fromJson(response,
                        new TypeToken<CommonResponse<ParentAccountInfo>>() {
                        });
                if (parentAccountInfoCommonResponse != null) {
                    ParentAccountInfo info = parentAccountInfoCommonResponse.getData();
                    mNickEdit.setText(info.getNickName());
                    mMobileEdit.setText(info.getMobileNo());
                    mCityText.setText(info.getCityName());
                    mSchoolNameText.setText(info.getKgName());
                    mClassText.setText(info.getClasName());
                    // Only this variant fills the birthday and child name. For other types those
                    // views stay empty, and their rows are hidden unless the type is TYPE_PARENT.
                    mBirthdayText.setText(info.getKidBirth());
                    mBabyNameText.setText(info.getKidName());
                    if (!isAvatarEdited) {
                        loadAvatar(mAvatarImage, info.getPotraitImgUrl());
                    }
                    UserManager.getInstance().setAvatarImageUrl(info.getPotraitImgUrl());
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadAvatar(ImageView avatarView, String avatarUrl) {
        // TextUtils.isEmpty treats null and "" alike, so both load the bundled default avatar
        // directly. A real URL uses that same drawable as a placeholder while loading, and both
        // paths resize to 100x100 pixels.
        if (TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(getActivity()).load(R.drawable.default_avatar).resize(100, 100).into(avatarView);
        } else {
            Picasso.with(getActivity()).load(avatarUrl).placeholder(R.drawable.default_avatar).resize(100, 100).into(avatarView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_image:
                // Opens the picture-source menu. The take and choose request codes are handled in
                // onActivityResult, which then starts cropping.
                UIUtil.showSelectPictureMenu(getActivity(), this);
                break;
            case R.id.change_nick_btn:
                // Confirm press. An empty nickname shows a toast and leaves editing on. Otherwise
                // the flag drops, the request is sent, and the field is locked again before any
                // response arrives.
                if (isCanEditNick) {
                    String nickName = mNickEdit.getText().toString();
                    if (!TextUtils.isEmpty(nickName)) {
                        isCanEditNick = false;
                        AccountLogic.getInstance().setHandler(mHandler).changeNick(nickName);
                        CommonUtils.hideSoftKeyboard(getActivity());
                        mNickEdit.setFocusable(false);
                        mNickEdit.setFocusableInTouchMode(false);
                        mChangeNickButton.setText(R.string.change_string);
                    } else {
                        Toast.makeText(getActivity(), "请填写昵称", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // First press. The field is unlocked and focused, its text is cleared, a hint
                    // is shown, and the button is relabelled to confirm.
                    isCanEditNick = true;
                    mNickEdit.setFocusable(true);
                    mNickEdit.setFocusableInTouchMode(true);
                    mNickEdit.requestFocus();
                    mNickEdit.requestFocusFromTouch();
                    CommonUtils.showSoftKeybard(mNickEdit);
                    mNickEdit.setText("");
                    mNickEdit.setHint("如：果果妈妈");
                    mNickEdit.setSelection(0);
                    mChangeNickButton.setText(R.string.ok_string);
                }
                break;
            case R.id.change_mobile_btn:
                // Works like the nickname flow, with two differences: the number must pass
                // CheckUtil.isMobileNO, and on entering edit mode the old number is kept rather
                // than cleared.
                if (isCanEditMobile) {
                    String mobile = mMobileEdit.getText().toString();
                    if (CheckUtil.isMobileNO(mobile)) {
                        isCanEditMobile = false;
                        CommonUtils.hideSoftKeyboard(getActivity());
                        AccountLogic.getInstance().setHandler(mHandler).setMobileNo(mobile);
                        mMobileEdit.setFocusable(false);
                        mMobileEdit.setFocusableInTouchMode(false);
                        mChangeMobileButton.setText(R.string.change_string);
                    } else {
                        Toast.makeText(getActivity(), "请填写正确手机号", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    isCanEditMobile = true;
                    mMobileEdit.setFocusable(true);
                    mMobileEdit.setFocusableInTouchMode(true);
                    mMobileEdit.requestFocus();
                    mMobileEdit.requestFocusFromTouch();
                    CommonUtils.showSoftKeybard(mMobileEdit);
                    // Puts the cursor after the last character. For example, an 11-digit number
                    // gets selection index 11.
                    mMobileEdit.setSelection(mMobileEdit.getText().toString().length());
                    mChangeMobileButton.setText(R.string.ok_string);
                }
                break;
        }
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // On rc 200, the local UserManager copies are taken from the text still in the edit
        // fields, not from the response. A non-200 result shows nothing, and the field keeps the
        // value that was sent.
        switch (msg.arg1) {
            case HTTPConstant.SETTING_SET_NICK: {
                CommonResult nickResult = (CommonResult) msg.obj;
                if (nickResult.getRc() == 200) {
                    Toast.makeText(getActivity(), "修改昵称成功", Toast.LENGTH_SHORT).show();
                    UserManager.getInstance().setNickName(mNickEdit.getText().toString());

                    // After the server accepts the nickname, the chat SDK's current-user nick is
                    // updated too. A false return is only logged.
                    boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(UserManager.getInstance().getNickName());
                    if (!updatenick) {
                        EMLog.e("LoginActivity", "update current user nick fail");
                    }
                }
                break;
            }
            case HTTPConstant.SETTING_SET_MOBILE: {
                CommonResult mobileResult = (CommonResult) msg.obj;
                if (mobileResult.getRc() == 200) {
                    Toast.makeText(getActivity(), "修改手机号成功", Toast.LENGTH_SHORT).show();
                    UserManager.getInstance().setMobile(mMobileEdit.getText().toString());
                }
                break;
            }
            case HTTPConstant.UPDATE_AVATAR_PIC: {
                CommonResult updateResult = (CommonResult) msg.obj;
                if (updateResult.getRc() == 200) {
                    Toast.makeText(getActivity(), "上传头像成功", Toast.LENGTH_SHORT).show();
                    // Reloads the profile so UserManager caches the new avatar URL. isAvatarEdited
                    // is already true, so the cropped preview stays in the image view. Afterwards,
                    // true is stored through SharePreferUtil.saveIsAvatarChang.
                    getAccountInfo();
                    SharePreferUtil.saveIsAvatarChang(true);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled pick or crop changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                /**
                 * 拍照或相册选取结果返回，自动进入cropActivity进行裁剪
                 */
                case CommonConstant.PICTURE_TAKE_PICTURE:
                case CommonConstant.PICTURE_CHOOSE_PICTURE:
                    // 由于使用了相册和照相上传图片，所以返回途径分为两种，通过data返回或者直接通过文件地址
                    Uri uri = null;
                    // When data is present, the URI comes from it. When data is null, the file
                    // name saved under the preference_take_pic key of the preference_name file is
                    // resolved against the external storage root.
                    if (data != null) {
                        uri = data.getData();
                        LogUtil.v("key_up", "the @@@@@@ crop uri is : " + uri.toString());
                    } else {
                        String sharePreferenceName = HiApplication.getContext().getResources().getString(R.string.preference_name);
                        String sharedPreferencePic = HiApplication.getContext().getResources().getString(R.string.preference_take_pic);
                        String fileName = getActivity().getSharedPreferences(sharePreferenceName, Context.MODE_PRIVATE).getString(sharedPreferencePic, "");
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
                        LogUtil.v("key_up", "the fileName is : " + fileName);
                    }
                    /** 启动裁剪Activity */
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CropActivity.class);

                    LogUtil.v("key_up", "the crop uri is : " + uri.toString());
                    // The crop screen gets the URI as a string under the "hello" extra. Its result
                    // comes back here with PICTURE_CROP_PICTURE.
                    intent.putExtra("hello", uri.toString());
                    startActivityForResult(intent, CommonConstant.PICTURE_CROP_PICTURE);
                    break;
                case CommonConstant.PICTURE_CROP_PICTURE:
                    /** 得到裁剪后的图片 */
                    byte[] bis = data.getByteArrayExtra("bitmap");
                    // The cropped image arrives as encoded bytes under the "bitmap" extra and is
                    // decoded once. The same Bitmap serves as the on-screen preview and as the
                    // source for the saved JPEG.
                    Bitmap photo = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    LogUtil.v("key_up", "22222222222 the length is : " + bis.length);
                    /**
                     * 在imageview设置裁剪完后的图片
                     */
                    mAvatarImage.setImageBitmap(photo);
                    // Set before saving, so even if writing the file fails, a later profile reload
                    // keeps this preview.
                    isAvatarEdited = true;
                    /**
                     * 得到文件储存路径，并同样进行存储，将裁剪后的图片保存在该路径文件中，上传后进行更新操作
                     */
                    File myCaptureFile = new File(FileUtil.getHiKidAvatar());
                    // Try-with-resources closes the stream, and the image is written as JPEG at
                    // quality 75. On any exception a failure toast is shown, and break skips the
                    // upload, so the preview stays on screen but is not sent.
                    try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile))) {
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, bos);
                        bos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 头像没有存好，不上传
                        Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    LogUtil.v("key_up", "the file length is : " + myCaptureFile.length());
                    // The upload starts only after the file is fully written. Its result returns
                    // as UPDATE_AVATAR_PIC in doHandlerMessage.
                    AccountLogic.getInstance().setHandler(mHandler).updateAvatarPic(myCaptureFile);
                    break;
                default:
                    break;
            }
        }
    }

}
