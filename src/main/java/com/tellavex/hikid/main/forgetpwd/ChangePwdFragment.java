/*
 * Lets a signed-in user set a new password using an SMS code sent to the mobile number held by
 * UserManager. The send button requests the code, and a successful reply starts a background
 * thread that posts a countdown to the fragment's handler once a second. doHandlerMessage shows
 * the seconds left on the button and reopens it at zero. The OK button checks the inputs and posts
 * login name, code and new password, finishing the activity when the server returns 200.
 */
package com.tellavex.hikid.main.forgetpwd;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.UIUtil;

public class ChangePwdFragment extends HiFragmentBase implements View.OnClickListener {

	/**
	 * Countdown length in seconds after a code is sent.
	 */
	private static final int SEND_WAITING_TIME = 40;
	/**
	 * Tag put in Message.arg1 so doHandlerMessage can tell countdown ticks from other messages.
	 */
	private static final int SEND_INTERVAL = 11101;
	/**
	 * Cleared when a countdown starts and set again at its last tick; while false, pressing send
	 * only shows a toast.
	 */
	private boolean isAuthAvaiable = true;
	
	private EditText mNewPwdEdit;
	private EditText mConfirmPwdEdit;
	private EditText mAuthEdit;
	private Button sendBtn;
	public static ChangePwdFragment newInstance() {
		return new ChangePwdFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.change_pwd_fragment, null);
		mNewPwdEdit = (EditText) view.findViewById(R.id.new_pwd_edit);
		mConfirmPwdEdit = (EditText) view.findViewById(R.id.confirm_edit);
		mAuthEdit = (EditText) view.findViewById(R.id.auth_edit);
		sendBtn = (Button)view.findViewById(R.id.send_btn);
		view.findViewById(R.id.send_btn).setOnClickListener(this);
		view.findViewById(R.id.ok_btn).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// Checks run in this order: code, new password, confirmation. The first failure shows its
		// toast and stops, and because the new password must be non-empty first, two matching
		// empty fields never reach the request.
		switch (v.getId()) {
			case R.id.send_btn :
				if (isAuthAvaiable) {
					sendSms();
				} else {
					Toast.makeText(getActivity(), "请稍后", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ok_btn:
				String pwd = mNewPwdEdit.getText().toString();
				String confirmPwd = mConfirmPwdEdit.getText().toString();
				if (TextUtils.isEmpty(mAuthEdit.getText().toString())) {
					Toast.makeText(getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (TextUtils.isEmpty(pwd)) {
					Toast.makeText(getActivity(), "新代码不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				
				if (confirmPwd.equals(pwd)) {
					postChangePassword();
				} else {
					Toast.makeText(getActivity(), "请确保密码一致", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	
	private void postChangePassword(){
		RequestParams rParams = new RequestParams();
		rParams.put("LoginName", UserManager.getInstance().getMobile());
		rParams.put("SmsTxt", mAuthEdit.getText().toString());
		rParams.put("Pwd", mNewPwdEdit.getText().toString());
		
		// Result code 200 finishes the activity, 6005 gets a dialog, and any other code shows the
		// server's message from getRm().
		HttpUtil.jsonRequest(getActivity(), URLConstants.PASSRST, rParams, new VolleyRequestListener() {
			@Override
			public void onSuccess(String response) {
				CommonResult entity = GsonUtils.fromJson(response, CommonResult.class);
				if (entity.getRc() == 200) {
					Toast.makeText(getContext(), "修改成功", Toast.LENGTH_SHORT).show();
					getActivity().finish();
				} else if (entity.getRc() == 6005) {
					UIUtil.showMessageDialog(getActivity(), "验证码错误");
				} else {
					Toast.makeText(getContext(), entity.getRm(), Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onNetError(VolleyError error) {
				Toast.makeText(getContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();
			}

		});
	}
	
	private void sendSms() {
		RequestParams rParams = new RequestParams();
		rParams.put("LoginName", UserManager.getInstance().getMobile());

		rParams.put("MsgType", HTTPConstant.SMS_TYPE_FORGET_PWD);
		HttpUtil.jsonRequest(getActivity(), URLConstants.SEND_SMS, rParams,
				new VolleyRequestListener() {

					@Override
					public void onSuccess(String response) {
						// Codes 404 and 200 are handled and any other code gets a generic toast.
						// The countdown starts only on 200, so a failed request leaves the button
						// usable.
						CommonResult entity = GsonUtils.fromJson(response,
								new TypeToken<CommonResult>() {
								});
						if (entity.getRc() == 404) {
							UIUtil.showMessageDialog(getActivity(), "该号码已经被注册过了");
						} else if (entity.getRc() == 200) {
							startToCount();
							Toast.makeText(getActivity(), "验证码已经成功发到您的手机上，请查收", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getActivity(), "未知错误，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onNetError(VolleyError error) {
						Toast.makeText(getActivity(), "网络不给力", Toast.LENGTH_SHORT).show();
					}

				});
	}
	
	/**
	 * The flag is cleared on the calling thread before the worker starts, so a second tap right
	 * after is refused. The worker sends count from 40 down to 0, which is 41 messages about a
	 * second apart. For example, the first tick shows "40" and the tick with 0 restores the label.
	 * The thread is not stopped when the fragment goes away.
	 */
	private void startToCount(){
		isAuthAvaiable = false;
		new Thread(new Runnable(){
			int count = SEND_WAITING_TIME;
			@Override
			public void run() {
				while(count>= 0){
					Message msg = new Message();
					msg.arg1 = SEND_INTERVAL;
					msg.arg2 = count;
					mHandler.sendMessage(msg);
					count--;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	
	@Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // Ticks with arg2 above zero grey the button and show the number. The zero tick turns it
        // green, restores "点击获取" and allows sending again. Ticks arriving while the fragment has
        // no activity are dropped.
        switch(msg.arg1) {
        case SEND_INTERVAL:
        	if(getActivity()!= null){// the fragment may already be detached
	        	if(msg.arg2>0){
	        		sendBtn.setTextColor(getResources().getColor(R.color.text_gray));
	        		sendBtn.setText(msg.arg2+"");
	        	} else{
	        		sendBtn.setTextColor(getResources().getColor(R.color.text_green));
	        		sendBtn.setText("点击获取");
	        		isAuthAvaiable = true;
	        	}
        	}
        	break;
        default:
        	break;
        }
    }
}
