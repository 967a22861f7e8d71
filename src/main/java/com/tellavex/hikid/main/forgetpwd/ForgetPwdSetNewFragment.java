/*
 * Second step of a two-screen password reset. It receives the phone number and SMS code as
 * fragment arguments, collects a new password twice, and hands all three to the ForgetPwdLogic
 * singleton along with this fragment's mHandler. The outcome comes back as a RESET_PWD message
 * handled in doHandlerMessage. The back controls return to the previous fragment through
 * CommonUtils.
 */
package com.tellavex.hikid.main.forgetpwd;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.net.ForgetPwdLogic;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.utils.CommonUtils;

public class ForgetPwdSetNewFragment extends HiFragmentBase implements View.OnClickListener {

    private String mMobile;
    private String mAuthString;

    private EditText mNewPwdEdit;
    private EditText mConfirmEdit;


    /**
     * The keys mobile and auth_code must match those read in onCreateView. The arguments Bundle
     * keeps the values when the fragment is recreated.
     */
    public static ForgetPwdSetNewFragment newInstance(String mobile, String authCode) {
        ForgetPwdSetNewFragment fragment = new ForgetPwdSetNewFragment();
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("auth_code", authCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, mMobile and mAuthString stay null and are passed to passRst as null.
        if (args != null) {
            mMobile = args.getString("mobile");
            mAuthString = args.getString("auth_code");
        }
        View view = inflater.inflate(R.layout.forget_pwd_set_new_fragment, null);
        mNewPwdEdit = (EditText) view.findViewById(R.id.new_pwd_edit);
        mConfirmEdit = (EditText) view.findViewById(R.id.confirm_edit);
        view.findViewById(R.id.back_image).setOnClickListener(this);
        view.findViewById(R.id.back_text).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
            case R.id.back_text:
                CommonUtils.backPreviousFragment(getActivity());
                break;
            case R.id.ok_btn:
                // Only equality is checked here, so two empty fields count as matching and are
                // sent.
                if (mConfirmEdit.getText().toString().equals(mNewPwdEdit.getText().toString())) {
                    // setHandler is chained before passRst so the singleton gets this fragment's
                    // mHandler. The password sent is the confirmation text, which equals the new
                    // password at this point.
                    ForgetPwdLogic.getInstance().setHandler(mHandler).passRst(mMobile, mAuthString, mConfirmEdit.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "请确保密码一致", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        switch (msg.arg1) {
            // result of a password reset request
            case HTTPConstant.RESET_PWD:
                // msg.obj is cast to CommonResult. Only rc 200 shows a toast; other codes show
                // nothing and the screen stays open.
                CommonResult result = (CommonResult) msg.obj;
                if (result.getRc() == 200) {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();

                }
                break;
        }
    }
}
