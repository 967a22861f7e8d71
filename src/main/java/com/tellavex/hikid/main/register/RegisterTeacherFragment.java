/*
 * Provides a teacher registration form as a fragment: school and class pickers, name, mobile,
 * password and SMS code, plus a radio choice that maps class teacher to type "2" and common
 * teacher to type "3". The send button asks RegisterLogic for a registration SMS. The register
 * button validates the form and calls TeacheRegisterLogic with the fragment's mHandler. The reply
 * is handled in doHandlerMessage, which dismisses the progress dialog and swaps in
 * RegisterResultFragment when the code is 200. The pickers use request codes 1 (school) and 2
 * (class), and onActivityResult stores their codes in mKgId and mClassId.
 */
package com.tellavex.hikid.main.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.main.ProtoActivity;
import com.tellavex.hikid.main.SelectClassActivity;
import com.tellavex.hikid.main.SelectSchoolActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.RegisterLogic;
import com.tellavex.hikid.net.TeacheRegisterLogic;
import com.tellavex.hikid.utils.CheckUtil;
import com.tellavex.hikid.utils.CommonUtils;

/**
 * 老师注册fragment
 */
public class RegisterTeacherFragment extends HiFragmentBase implements View.OnClickListener {
	
	private RelativeLayout mClassLayout;
	private RelativeLayout mSchoolLayout;
	private TextView mSchoolNameText;
	private TextView mTeacherClassText;
	private EditText mNameEdit;
	private EditText mMobileEdit;
	private EditText mPwdEdit;
	private EditText mAuthEdit;
	private String mKgId;
	/**
	 * Defaults to "2", the value the class-teacher radio sets, and is sent as it is if the user
	 * never touches the group.
	 */
	private String mTeacherType = "2";
	/**
	 * Null until a class result arrives, and cleared again whenever a new school is picked.
	 */
	private String mClassId;
	private ProgressDialog mProgressDialog;

	public static RegisterTeacherFragment newInstance() {
		return new RegisterTeacherFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_teacher_fragment, null);
		view.findViewById(R.id.send_btn).setOnClickListener(this);
		view.findViewById(R.id.register_btn).setOnClickListener(this);
		view.findViewById(R.id.server_clause_text).setOnClickListener(this);
		mSchoolLayout = (RelativeLayout) view.findViewById(R.id.school_name_layout);
		mSchoolLayout.setOnClickListener(this);
		mClassLayout = (RelativeLayout) view.findViewById(R.id.teacher_class_layout);
		mClassLayout.setOnClickListener(this);
		mSchoolNameText = (TextView) view.findViewById(R.id.school_name_text);
		mTeacherClassText = (TextView) view.findViewById(R.id.teacher_class_text);
		mNameEdit = (EditText) view.findViewById(R.id.baby_name_edit);
		mMobileEdit = (EditText) view.findViewById(R.id.mobile_edit);
		mPwdEdit = (EditText) view.findViewById(R.id.pwd_edit);
		mAuthEdit = (EditText) view.findViewById(R.id.auth_edit);
		mProgressDialog = new ProgressDialog(getActivity());
		
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.teacher_type_group);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.class_teacher_radio:
					mTeacherType = "2";
					break;
				case R.id.common_teacher_radio:
					mTeacherType = "3";
					break;
				default:
					break;
				}
			}
		});
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_name_layout:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SelectSchoolActivity.class);
			intent.putExtra("is_select_city", false);
			// Request code 1 means a school pick and must match the case in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.send_btn:
			if (TextUtils.isEmpty(mMobileEdit.getText().toString())) { 
				Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
			}else{
				// Only an empty number is rejected here; the mobile-format check with CheckUtil
				// happens at registration.
				RegisterLogic.getInstance().sendSMS(mMobileEdit.getText().toString(), HTTPConstant.SMS_TYPE_RIGESTER);
			} 
			break;
		case R.id.register_btn:
			if (checkValidity()) {
				mProgressDialog.setMessage("正在注册...");
				mProgressDialog.show();
				// setHandler returns the logic object so the call can be chained; the server reply
				// is expected back as a message whose arg1 is TEACHER_REGISTER and whose obj is a
				// CommonResult.
				TeacheRegisterLogic.getInstance().setHandler(mHandler).teacherRegister(mNameEdit.getText().toString(), 
						mKgId, mClassId, mMobileEdit.getText().toString(), mAuthEdit.getText().toString(), mPwdEdit.getText().toString(), mTeacherType);
			}
			break;
		case R.id.teacher_class_layout:
			if (isSelectSchool) {
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), SelectClassActivity.class);
				intent2.putExtra("school_code", mKgId);
				// Request code 2 means a class pick, made under the school code chosen earlier.
				startActivityForResult(intent2, 2);
			}else {
				Toast.makeText(getActivity(), "请先选择幼儿园", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.server_clause_text:
			Intent intent4 = new Intent(getActivity(), ProtoActivity.class);
			intent4.putExtra("title_text", getString(R.string.register_data_warn));
			intent4.putExtra("type", CommonConstant.PROTO_TYPE_USER);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fields are checked in on-screen order, and only the first problem is shown. For example, a
	 * filled name with no school gives the kindergarten message, and the later checks are not
	 * reached.
	 */
	private boolean checkValidity() {
		boolean ret = false;
		if (TextUtils.isEmpty(mNameEdit.getText().toString())) {
			Toast.makeText(getContext(), "请输入名称", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(mKgId)) {
			Toast.makeText(getContext(), "请选择幼儿园", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(mClassId)) { 
			Toast.makeText(getContext(), "请选择班级", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(mMobileEdit.getText().toString())) { 
			Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
		}else if (!CheckUtil.isMobileNO(mMobileEdit.getText().toString())) { 
			Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(mPwdEdit.getText().toString())) { 
			Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(mAuthEdit.getText().toString())) { 
			Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
		}else {
			ret = true;
		}
		return ret;
	}
	
	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		// The dialog is dismissed for every message, before arg1 is looked at.
		mProgressDialog.dismiss();
		switch (msg.arg1) {
		case HTTPConstant.TEACHER_REGISTER:
			CommonResult result = (CommonResult) msg.obj;
			// Known reply codes map to fixed messages; any other code shows nothing and leaves the
			// form as it is.
			switch (result.getRc()) {
			case 200:
				goResultFragment();
				break;
			case 400:
				Toast.makeText(getContext(), "客户端请求格式错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(getContext(), "服务器内部错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 4001:
				Toast.makeText(getContext(), "当前用户身份已失效", Toast.LENGTH_SHORT)
						.show();
				break;
			case 6001:
				Toast.makeText(getContext(), "手机号已存在", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// Enables the class picker for this fragment; nothing sets it back to false.
				isSelectSchool = true;
				mSchoolNameText.setText(data.getExtras().getString("school_name"));
				mKgId = data.getExtras().getString("school_code");
				// a class picked for the previous school no longer applies
				mTeacherClassText.setText("");
				mClassId = null;
			}
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				mTeacherClassText.setText(data.getExtras().getString("class_name"));
				mClassId = data.getExtras().getString("class_code");
			}
			break;
		default:
			break;
		}
	}
	
	private void goResultFragment() {
		// Replaces the content of the host activity's R.id.layout container with the result
		// fragment for the "teacher" case.
		CommonUtils.changeFragment(getActivity(), R.id.layout, RegisterResultFragment.newInstance("teacher"), false, CommonConstant.FRAGMENT_ANIM_TYPE_LEFT_RIGHT);
	}
	
	/**
	 * Defaults to false, so the class picker is blocked until a school result with RESULT_OK
	 * arrives.
	 */
	private boolean isSelectSchool;
}
