/*
 * Entry login screen for ordinary users. It checks that mobile and password are filled, sends them
 * through LoginLogic with this fragment's handler, and shows a waiting dialog until the reply
 * reaches doHandlerMessage. A successful reply goes to LoginHelper, which chooses the next screen
 * and closes the dialog in most of its branches. A failed one closes the dialog here with a retry
 * toast. The other buttons open staff login, registration or password recovery, or enter the home
 * screen as a visitor.
 */
package com.tellavex.hikid.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;
import com.tellavex.hikid.main.forgetpwd.ForgetPwdActivity;
import com.tellavex.hikid.main.home.MainActivity;
import com.tellavex.hikid.main.register.RegisterStep1Activity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.LoginLogic;
import com.tellavex.hikid.utils.LogUtil;
import com.tellavex.hikid.utils.UIUtil;

public class LoginFirstFragment extends HiFragmentBase implements View.OnClickListener{

	private EditText mMobileEdit, mPwdEdit; 
	
	public static LoginFirstFragment newInstance() {
		return new LoginFirstFragment();
	}

	public LoginFirstFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.login_first_fragment, null);
		rootView.findViewById(R.id.log_in_btn).setOnClickListener(this);
		rootView.findViewById(R.id.register_btn).setOnClickListener(this);
		rootView.findViewById(R.id.techer_login_btn).setOnClickListener(this);
		rootView.findViewById(R.id.casually_btn).setOnClickListener(this);
		rootView.findViewById(R.id.forget_pwd).setOnClickListener(this);
		mMobileEdit = (EditText) rootView.findViewById(R.id.mobile_edit);
		mPwdEdit = (EditText) rootView.findViewById(R.id.pwd_edit);
		return rootView;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.log_in_btn:
			// The request starts only when both fields are non-empty. The waiting dialog is shown
			// right after sending, and is closed by LoginHelper or by the failure branch in
			// doHandlerMessage.
			if(checkValidity()) {
				LoginLogic.newInstance().setHandler(mHandler).
				login(mMobileEdit.getText().toString(), mPwdEdit.getText().toString());
				UIUtil.showTipDialog(getActivity(), CommonConstant.DIALOG_TYPE_WAITING, "正在处理，请等待");
			}
			break;
		// Staff login is started on top of this screen without finishing it, so Back returns here.
		case R.id.techer_login_btn:
			Intent intent = new Intent();
			intent.setClass(getActivity(), LoginStaffActivity.class);
			startActivity(intent);
			break;
		case R.id.register_btn:
			goRegister();
			break;
		case R.id.casually_btn:
			// Visitor mode is set on UserManager before MainActivity starts, so the home screen
			// sees it from launch.
			UserManager.getInstance().setVisitor(true);
			goHome();
			break;
		case R.id.forget_pwd:
			goForgetPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false and shows a toast when either field is empty. Any non-empty text passes, with
	 * no format check on the mobile number.
	 */
	private boolean checkValidity() {
			String mobile = mMobileEdit.getText().toString(), pwd= mPwdEdit.getText().toString();
			if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(pwd)) {
				Toast.makeText(getActivity(), "请输入用户名密码", Toast.LENGTH_SHORT).show();
				return false;
			} else {
				return true;
			}
	}


	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		// arg1 carries the reply type and arg2 its outcome. Only FIRST_LOGIN_RESULT is handled
		// here, after the base class has seen the message.
		switch (msg.arg1) {
		
		case HTTPConstant.FIRST_LOGIN_RESULT:
			if(msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
				LoginFirstReturnEntity entity = (LoginFirstReturnEntity) msg.obj;
				// LoginHelper gets the hosting activity because it shows toasts and dialogs on it
				// and may finish it when moving to the next screen.
				LoginHelper loginHelper = new LoginHelper(getActivity());
				loginHelper.login(entity);
				LogUtil.e("key_down", "the entity :" + entity.getUserType());
			} else {
				Toast.makeText(getActivity(), "网路不给力，请重试", Toast.LENGTH_SHORT).show();
				UIUtil.dismissTipDialog(getActivity());
			}
			break;
			
		}
		
	}
	
	private void goHome() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MainActivity.class);
		// CLEAR_TOP together with finishing the host activity takes the login screen off the back
		// stack, so Back from home does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}

	private void goRegister() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), RegisterStep1Activity.class);
		startActivity(intent);
	}
	
	private void goForgetPassword() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ForgetPwdActivity.class);
		startActivity(intent);
	}
}
