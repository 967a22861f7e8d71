/*
 * Drives a one-screen password reset. The user enters a phone number, requests an SMS code, then
 * submits the code with a new password typed twice. onClick sends the send button to a phone check
 * and sendSms, and the ok button to checkValidity and postChangePassword. A successful SMS request
 * starts a background countdown that posts one message per second to mHandler. doHandlerMessage
 * turns each message into button text and, on the last one, sets the shared isAuthAvaiable flag so
 * new SMS requests are allowed again. A successful reset opens LoginActivity and finishes the host
 * activity.
 */
package com.tellavex.hikid.main.forgetpwd;

import android.content.Intent;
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
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.utils.CheckUtil;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.UIUtil;

public class ForgetPwdFragment extends HiFragmentBase implements View.OnClickListener {

    /**
     * Number of countdown steps after a successful SMS send; the worker thread sleeps 1000 ms per
     * step, so sending stays locked for about 40 seconds.
     */
    private static final int SEND_WAITING_TIME = 40;
    /**
     * Tag put in Message.arg1 for countdown ticks, so doHandlerMessage can tell them apart from
     * other messages such as HTTPConstant.RESET_PWD.
     */
    private static final int SEND_INTERVAL = 11101;

    private EditText mMobileEdit;
    private EditText mAuthEdit;
    private EditText mNewPwdEdit;
    private EditText mNewPwdAssureEdit;
    /**
     * Kept as a field because the countdown rewrites its text and color on every tick.
     */
    private Button sendBtn;

    /**
     * False while a countdown runs: startToCount sets it false and only the final tick sets it
     * back to true. It is checked before every SMS request.
     */
    private boolean isAuthAvaiable = true;

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_pwd_fragment, null);
        mMobileEdit = (EditText) view.findViewById(R.id.mobile_edit);
        mAuthEdit = (EditText) view.findViewById(R.id.auth_edit);
        mNewPwdEdit = (EditText) view.findViewById(R.id.new_pwd_edit);
        mNewPwdAssureEdit = (EditText) view.findViewById(R.id.new_pwd_assure_edit);
        sendBtn = (Button) view.findViewById(R.id.send_btn);

        // Both buttons go to onClick, which dispatches on the view id.
        view.findViewById(R.id.send_btn).setOnClickListener(this);
        view.findViewById(R.id.ok_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                // Checks run in order and the first failure shows its toast. An SMS is requested
                // only for a non-empty number that CheckUtil.isMobileNO accepts; while a countdown
                // is running the user is asked to wait instead.
                if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
                    Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    break;
                } else if (!CheckUtil.isMobileNO(mMobileEdit.getText().toString())) {
                    Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (isAuthAvaiable) {
                    sendSms();
                } else {
                    Toast.makeText(getActivity(), "请稍后", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ok_btn:
                // checkValidity shows its own toast on failure, so nothing more is done here when
                // it returns false.
                if (checkValidity()) {
                    postChangePassword();
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void postChangePassword() {
        RequestParams params = new RequestParams();
        // The phone number is sent as the login name, together with the typed SMS code and the new
        // password, to passrst.ashx.
        params.put("LoginName", mMobileEdit.getText().toString());
        params.put("SmsTxt", mAuthEdit.getText().toString());
        params.put("Pwd", mNewPwdEdit.getText().toString());

        HttpUtil.jsonRequest(getActivity(), HTTPConstant.SEVER_URL_APP + "passrst.ashx", params, new VolleyRequestListener() {

            @Override
            public void onSuccess(String response) {
                // rc 200 means the password changed and leads to the login screen; 6005 shows the
                // wrong-code dialog; any other code shows the server's rm text as is.
                CommonResult result = GsonUtils.fromJson(response, CommonResult.class);
                if (result.getRc() == 200) {
                    Toast.makeText(getContext(), "修改成功，请登陆", Toast.LENGTH_SHORT).show();
                    gotoLogin();
                } else if (result.getRc() == 6005) {
                    UIUtil.showMessageDialog(getActivity(), "验证码错误");
                } else {
                    Toast.makeText(getContext(), result.getRm(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                Toast.makeText(getContext(), "网络不给力，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it are
        // closed and it is brought forward instead of stacking a second one. Finishing the host
        // activity also removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        getActivity().finish();
    }

    private void sendSms() {
        RequestParams params = new RequestParams();
        params.put("LoginName", mMobileEdit.getText().toString());
        // The message type tells the server this code is for a forgotten password.
        params.put("MsgType", HTTPConstant.SMS_TYPE_FORGET_PWD);

        HttpUtil.jsonRequest(getActivity(), HTTPConstant.SEVER_URL_APP + "SendSms.ashx", params, new VolleyRequestListener() {

            @Override
            public void onSuccess(String response) {
                CommonResult result = GsonUtils.fromJson(response, new TypeToken<CommonResult>() {
                });

                // Only rc 200 starts the countdown, so after a refused or failed send the button
                // can be used again at once.
                if (result.getRc() == 404) {
                    UIUtil.showMessageDialog(getActivity(), "该号码已经被注册过了");
                } else if (result.getRc() == 200) {
                    startToCount();
                    Toast.makeText(getActivity(), "验证码已经成功发到您的手机上，请查收", Toast.LENGTH_SHORT).show();
                } else if (result.getRc() == 6005) {
                    UIUtil.showMessageDialog(getActivity(), "验证码错误");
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

    private void startToCount() {
        isAuthAvaiable = false;
        // The countdown runs on its own thread so the sleeps don't block the UI. It only posts
        // messages and leaves every view change to doHandlerMessage.
        new Thread(new Runnable() {
            private int count = SEND_WAITING_TIME;

            @Override
            public void run() {
                // count goes 40, 39, … 0, giving 41 messages one second apart; arg2 carries the
                // seconds remaining.
                while (count >= 0) {
                    Message message = new Message();
                    message.arg1 = SEND_INTERVAL;
                    message.arg2 = count;
                    mHandler.sendMessage(message);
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
        switch (msg.arg1) {
            // result of a password reset request
            case HTTPConstant.RESET_PWD:
                // Expects msg.obj to hold a CommonResult; on rc 200 the host activity is closed.
                CommonResult result = (CommonResult) msg.obj;
                if (result.getRc() == 200) {
                    Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "修改失败，请重试", Toast.LENGTH_SHORT).show();
                }
                break;
            case SEND_INTERVAL:
                // The thread runs its full count whatever the fragment's state, so UI work is
                // skipped once getActivity() returns null.
                if (getActivity() != null) {
                    // Ticks above zero show the seconds left in gray. The final tick, with arg2 at
                    // 0, restores the green label and allows sending again.
                    if (msg.arg2 > 0) {
                        sendBtn.setTextColor(getResources().getColor(R.color.text_gray));
                        sendBtn.setText(msg.arg2 + "");
                    } else {
                        sendBtn.setTextColor(getResources().getColor(R.color.text_green));
                        sendBtn.setText("点击获取");
                        isAuthAvaiable = true;
                    }
                }
                break;
        }
    }

    private boolean checkValidity() {
        // Returns true only when every check passes: the number is non-empty and valid, the code
        // and password are non-empty, and the confirmation equals the password exactly. An empty
        // confirmation for a non-empty password therefore fails.
        if (TextUtils.isEmpty(mMobileEdit.getText().toString())) {
            Toast.makeText(getContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!CheckUtil.isMobileNO(mMobileEdit.getText().toString())) {
            Toast.makeText(getContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mAuthEdit.getText().toString())) {
            Toast.makeText(getContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mNewPwdEdit.getText().toString())) {
            Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (!mNewPwdEdit.getText().toString().equals(mNewPwdAssureEdit.getText().toString())) {
            Toast.makeText(getContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }
}
