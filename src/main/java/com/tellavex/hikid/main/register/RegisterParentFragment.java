/*
 * Parent registration form with two modes picked by a radio group. TAB_LEFT covers a child in a
 * kindergarten and needs school, class and birthday. TAB_RIGHT covers a child not in one and needs
 * only a city. School, city and class come back through onActivityResult from the picker
 * activities, and switching mode wipes them through changeTab. The register button checks the
 * service agreement, runs checkValidity and calls RegisterLogic with this fragment's handler. The
 * reply arrives in doHandlerMessage, which on rc 200 replaces this fragment with the result
 * fragment.
 */
package com.tellavex.hikid.main.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.customview.wheelview.DateSelect;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.main.ProtoActivity;
import com.tellavex.hikid.main.SelectClassActivity;
import com.tellavex.hikid.main.SelectSchoolActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.RegisterLogic;
import com.tellavex.hikid.utils.CheckUtil;
import com.tellavex.hikid.utils.CommonUtils;

public class RegisterParentFragment extends HiFragmentBase implements View.OnClickListener{
    private EditText mPwdEdit;
    private EditText mBabyNameEdit;
    private EditText mAuthEdit;
    private EditText mMobileEdit;
    private TextView mSchoolNameOrCityNameText;
    private TextView mSchoolNameTipText;
    private TextView mBabyClassText,mBabyBirthdayText;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SELECT_SCHOOL = 1;
    private static final int SELECT_CLASS = 2;
    private RelativeLayout mScoolNameLayout;
    private RelativeLayout mBabyClassLayot;
    private RelativeLayout mBabyBirthdayLayout;

    /**
     * Starts true, so registration is allowed until the agreement checkbox is unchecked; only the
     * checkbox listener changes it.
     */
    private boolean isServiceChecked = true;
    /**
     * Ids chosen in the picker activities, where null or empty means "not chosen yet"; changeTab
     * clears all three.
     */
    private String mKgId,mClasId,mCityCode;
    private ProgressDialog mProgressDialog;
    /**
     * Set after any successful SELECT_SCHOOL result, city or school, and cleared by changeTab; it
     * gates opening the class picker.
     */
    private boolean isSelectSchool;
    /**
     * Arbitrary distinct values for the current mode; tab is the single source that the click
     * handler, validation and result handling branch on.
     */
    private static final int TAB_LEFT = 1101;
    private static final int TAB_RIGHT = 1102;
    private int tab  = TAB_LEFT;

    public static RegisterParentFragment newInstance() {
        return new RegisterParentFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.register_patriarch_fragment, null);

        mScoolNameLayout = (RelativeLayout) view.findViewById(R.id.school_name_layout);
        mScoolNameLayout.setOnClickListener(this);
        mBabyClassLayot = (RelativeLayout) view.findViewById(R.id.baby_class_layout);
        mBabyClassLayot.setOnClickListener(this);
        mBabyBirthdayLayout = (RelativeLayout) view.findViewById(R.id.baby_birthday_layout);
        mBabyBirthdayLayout.setOnClickListener(this);
        mSchoolNameOrCityNameText = (TextView) view.findViewById(R.id.school_name_edit);
        mMobileEdit =(EditText)  view.findViewById(R.id.mobile_edit);
        mPwdEdit =(EditText)  view.findViewById(R.id.pwd_edit);
        mBabyNameEdit =(EditText)  view.findViewById(R.id.baby_name_edit);
        mBabyClassText = (TextView) view.findViewById(R.id.baby_class_text);
        mBabyBirthdayText = (TextView) view.findViewById(R.id.baby_birthday_text);
        mAuthEdit= (EditText)  view.findViewById(R.id.auth_edit);
        mSchoolNameTipText = (TextView) view.findViewById(R.id.school_name_text);
        view.findViewById(R.id.send_btn).setOnClickListener(this);
        view.findViewById(R.id.register_btn).setOnClickListener(this);
        view.findViewById(R.id.server_clause_text).setOnClickListener(this);

        // Created once per view and shown when a register request starts; doHandlerMessage
        // dismisses it.
        mProgressDialog = new ProgressDialog(getActivity());


        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_layout);

        // Each radio switch changes the mode and resets the form through changeTab.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.in_radio :
                        tab = TAB_LEFT;
                        changeTab();
                        break;
                    case R.id.un_in_radio :
                        tab = TAB_RIGHT;
                        changeTab();
                        break;

                    default: break;
                }
            }
        });
        ((RadioButton)view.findViewById(R.id.un_in_radio)).setChecked(false);
        tab = TAB_LEFT;
        changeTab();
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.right_icon);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isServiceChecked = isChecked;
            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.school_name_layout:
                intent = new Intent();
                intent.setClass(getActivity(), SelectSchoolActivity.class);
                // In TAB_RIGHT the picker is asked for a city, so it returns
                // city_area_name/city_area_code instead of school_name/school_code.
                intent.putExtra("is_select_city",tab == TAB_RIGHT ? true : false);
                startActivityForResult(intent, SELECT_SCHOOL);
                break;
            case R.id.baby_class_layout:
                // The class picker needs the chosen school's code, so it is only opened after a
                // school result.
                if (isSelectSchool) {
                    intent = new Intent();
                    intent.setClass(getActivity(), SelectClassActivity.class);
                    intent.putExtra("school_code", mKgId);
                    startActivityForResult(intent, SELECT_CLASS);
                } else {
                    Toast.makeText(getActivity(), "请先选择幼儿园", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.baby_birthday_layout:
                DateSelect dateSelect = new DateSelect(getContext());
                // The date picker gets the birthday TextView, whose text checkValidity and
                // parentRegister later read as the birthday.
                dateSelect.show(mBabyBirthdayText);
                break;
            case R.id.send_btn:
                // Only emptiness is checked before sending the code; the phone number format is
                // checked at registration time.
                if(TextUtils.isEmpty(mMobileEdit.getText().toString())){
                    Toast.makeText(getContext(),"请输入手机号",Toast.LENGTH_SHORT).show();
                }else{
                    RegisterLogic.getInstance().sendSMS(mMobileEdit.getText().toString(),HTTPConstant.SMS_TYPE_RIGESTER);
                }
                break;
            case R.id.register_btn:
                // The agreement check comes first and returns early, so no field validation toast
                // appears while it is unchecked.
                if (!isServiceChecked) {
                    Toast.makeText(getActivity(), "请先同意服务条款", Toast.LENGTH_LONG).show();
                    return;
                }
                if (checkValidity()) {
                    mProgressDialog.setMessage("正在注册...");
                    mProgressDialog.show();
                    // Handler is set before each request so the reply reaches doHandlerMessage;
                    // the city mode sends the city code, while kindergarten mode sends class id,
                    // school id and the birthday text.
                    if(tab == TAB_RIGHT){
                        RegisterLogic.getInstance().setHandler(mHandler).nonParentReg(mBabyNameEdit.getText().toString(),
                                mCityCode, mMobileEdit.getText().toString(),mAuthEdit.getText().toString(),mPwdEdit.getText().toString());
                    }else if(tab == TAB_LEFT){
                        RegisterLogic.getInstance().setHandler(mHandler).parentRegister(mBabyNameEdit.getText().toString(), mClasId,mKgId,
                                mMobileEdit.getText().toString(), mBabyBirthdayText.getText().toString(),mAuthEdit.getText().toString(),mPwdEdit.getText().toString());
                    }

                }
                break;
            case R.id.server_clause_text:
                intent = new Intent(getActivity(),ProtoActivity.class);
                intent.putExtra("title_text",getString(R.string.register_data_warn));
                intent.putExtra("type",CommonConstant.PROTO_TYPE_USER);
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks the fields of the current mode in a fixed order, shows a toast for only the first
     * missing or bad one and returns true only when all pass. Example: in TAB_LEFT with nothing
     * picked, the user sees "select class" before "select kindergarten", because mClasId is tested
     * before mKgId. A tab value that is neither mode falls through to false.
     */
    private boolean checkValidity() {
        if(tab == TAB_RIGHT){
            if (TextUtils.isEmpty(mBabyNameEdit.getText().toString())){
                Toast.makeText(getContext(), "请输入宝宝姓名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mCityCode)) {
                Toast.makeText(getContext(), "请选择城市", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            }else if(!CheckUtil.isMobileNO(mMobileEdit.getText().toString())){
                Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mAuthEdit.getText().toString())) {
                Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mPwdEdit.getText().toString())) {
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        }else if(tab == TAB_LEFT){
            if (TextUtils.isEmpty(mBabyNameEdit.getText().toString())){
                Toast.makeText(getContext(), "请输入宝宝姓名", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mClasId)) {
                Toast.makeText(getContext(), "请选择班级", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mKgId)) {
                Toast.makeText(getContext(), "请选择幼儿园", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
                Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
            }else if(!CheckUtil.isMobileNO(mMobileEdit.getText().toString())){
                    Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mBabyBirthdayText.getText().toString())) {
                Toast.makeText(getContext(), "请输入宝宝生日", Toast.LENGTH_SHORT).show();
            }else if (TextUtils.isEmpty(mAuthEdit.getText().toString())) {
                Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mPwdEdit.getText().toString())) {
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        mProgressDialog.dismiss();
        // On rc 200, PARENT_REGISTER passes the baby name to the result screen and
        // NON_PARENT_REGISTER passes the fixed "nonparent". An rc not listed shows no message.
        switch (msg.arg1) {
            case HTTPConstant.PARENT_REGISTER:
                CommonResult result = (CommonResult) msg.obj;
                switch (result.getRc()){
                    case 200 :
                        goResultFragment(mBabyNameEdit.getText().toString());
                        break;
                    // 400 means a malformed request, 6001 a phone number already registered, 500 a
                    // server error and 4001 an expired user identity.
                    case 400 :
                        Toast.makeText(getContext(), "客户端请求格式错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 6001 :
                        Toast.makeText(getContext(), "手机号已存在", Toast.LENGTH_SHORT).show();
                        break;
                    case 500 :
                        Toast.makeText(getContext(), "服务器内部错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 4001 :
                        Toast.makeText(getContext(), "当前用户身份已失效", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
            case HTTPConstant.NON_PARENT_REGISTER:
                CommonResult non_result = (CommonResult) msg.obj;
                switch (non_result.getRc()){
                    case 200 :
                        goResultFragment("nonparent");
                        break;
                    case 400 :
                        Toast.makeText(getContext(), "客户端请求格式错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 6001 :
                        Toast.makeText(getContext(), "手机号已存在", Toast.LENGTH_SHORT).show();
                        break;
                    case 500 :
                        Toast.makeText(getContext(), "服务器内部错误", Toast.LENGTH_SHORT).show();
                        break;
                    case 4001 :
                        Toast.makeText(getContext(), "当前用户身份已失效", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }

    }
    /**
     * Clears school, city and class, because an id picked in one mode is meaningless in the other;
     * the kindergarten-only class and birthday rows are hidden in city mode.
     */
    private void changeTab(){
        mSchoolNameOrCityNameText.setText("");
        mCityCode = null;
        mKgId = null;
        isSelectSchool = false;
        mBabyClassText.setText("");
        mClasId = null;
        if(tab == TAB_RIGHT){
            mSchoolNameTipText.setText("所在城市:");
            mBabyClassLayot.setVisibility(View.GONE);
            mBabyBirthdayLayout.setVisibility(View.GONE);
        }else{
            mSchoolNameTipText.setText("幼儿园名称:");
            mBabyClassLayot.setVisibility(View.VISIBLE);
            mBabyBirthdayLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the result fragment into the activity's container with a left-right animation; name is
     * the text the result screen receives.
     */
    private void goResultFragment(String name) {
        CommonUtils.changeFragment(getActivity(), R.id.layout, RegisterResultFragment.newInstance(name), false,CommonConstant.FRAGMENT_ANIM_TYPE_LEFT_RIGHT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SELECT_SCHOOL:
                // A cancelled picker keeps the previous selection. A new school or city always
                // clears the class, since a class belongs to one school; picking school A, then
                // class 3, then school B leaves no class selected.
                if (resultCode == getActivity().RESULT_OK) {
                    isSelectSchool = true;
                    if(tab == TAB_RIGHT){
                        mSchoolNameOrCityNameText.setText(data.getExtras().getString("city_area_name"));
                        mCityCode = data.getExtras().getString("city_area_code");
                    }else{
                        mSchoolNameOrCityNameText.setText(data.getExtras().getString("school_name"));
                        mKgId = data.getExtras().getString("school_code");
                    }
                    mBabyClassText.setText("");
                    mClasId = null;
                }
                break;
            case SELECT_CLASS:
                // A class result only replaces the class; school and city stay as they were.
                if (resultCode == getActivity().RESULT_OK) {
                    mBabyClassText.setText(data.getExtras().getString("class_name"));
                    mClasId = data.getExtras().getString("class_code");
                }

                break;

            default:
                break;
        }
    }
}
