/*
 * Runs the first registration step: it collects a mobile number, a password typed twice and an SMS
 * code, then registers and logs in with the same number and password. Tapping send calls sendSms;
 * on success startToCount runs a worker thread that posts SEND_INTERVAL messages to mHandler, and
 * doHandlerMessage counts down on the send button. Tapping register calls checkValidity, then
 * postRegister, then login; the login result comes back through mHandler as FIRST_LOGIN_RESULT.
 * isAuthAvaiable is shared by the click handler, the request callbacks and the countdown, and it
 * decides whether a new code may be requested.
 */
package com.tellavex.hikid.main.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.main.ProtoActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.LoginLogic;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.CheckUtil;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.UIUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册界面第一步-主界面
 *
 */
public class RegisterStep1Activity extends HiActivityBase implements View.OnClickListener {

    private EditText mobileEdit;
    private EditText passwdEdit;
    private EditText rePasswdEdit;

    private EditText validationEdit;

    private Button sendBtn;
    private Button registerBtn;

    /**
     * Tags countdown messages in arg1. doHandlerMessage also switches on
     * HTTPConstant.FIRST_LOGIN_RESULT, so the two values must differ.
     */
    private static final int SEND_INTERVAL = 11101;
    /**
     * Starting value of the countdown. The thread posts 40, 39 … 0, which is 41 messages one
     * second apart; the button shows 40 down to 1, and the 0 message resets it.
     */
    private static final int SEND_WAITING_TIME = 40;
    /**
     * Copies the agreement checkbox through its change listener. It starts true and changes only
     * when the user toggles the box.
     */
    private boolean isServiceChecked = true;
    /**
     * Becomes false while a code request is in flight and while the countdown runs. The request
     * callbacks or the final countdown message set it back to true.
     */
    private boolean isAuthAvaiable = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step_1);
        initViews();

        // The up arrow enabled here is handled in onOptionsItemSelected.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
    }


    private void initViews() {
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        passwdEdit = (EditText) findViewById(R.id.password_edit);
        rePasswdEdit = (EditText) findViewById(R.id.re_password_edit);
        validationEdit = (EditText) findViewById(R.id.auth_edit);
        sendBtn = (Button) findViewById(R.id.send_btn);
        registerBtn = (Button) findViewById(R.id.register_btn);
        CheckBox rightBox = (CheckBox) findViewById(R.id.right_icon);
        rightBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isServiceChecked = isChecked;
            }
        });
        // All three clickable views go to the single onClick switch below.
        findViewById(R.id.send_btn).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.server_clause_text).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_btn:
                // While a request or countdown is running, a tap only shows a "please wait" toast
                // and sends nothing.
                if (isAuthAvaiable) {
                    sendSms();
                } else {
                    Toast.makeText(this, "请稍后", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_btn:
                // The registration request is sent only after every local check passes.
                if (checkValidity()) {
                    postRegister();
                }
                break;
            case R.id.server_clause_text:
                Intent intent = new Intent(this, ProtoActivity.class);
                // ProtoActivity gets a title string and the user-agreement type as extras.
                intent.putExtra("title_text", getString(R.string.register_data_warn));
                intent.putExtra("type", CommonConstant.PROTO_TYPE_USER);
                startActivity(intent);
                break;
        }
    }

    private void postRegister() {

        // The waiting dialog stays up until one of the two callbacks dismisses it.
        UIUtil.showTipDialog(this, CommonConstant.DIALOG_TYPE_WAITING, "正在注册，请稍后");
        RequestParams params = new RequestParams();
        params.put("MobileNo", mobileEdit.getText().toString());
        params.put("SmsTxt", validationEdit.getText().toString());
        params.put("Pwd", passwdEdit.getText().toString());

        HttpUtil.jsonRequest(RegisterStep1Activity.this, URLConstants.REG, params, new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                UIUtil.dismissTipDialog(RegisterStep1Activity.this);
                CommonResult result = GsonUtils.fromJson(response, new TypeToken<CommonResult>() {
                });
                // A 200 code starts the automatic login. Known error codes get fixed messages, and
                // any other code shows the server's own rm text.
                if (result.getRc() == 200) {
                    login();
                } else if (result.getRc() == 400) {
                    Toast.makeText(RegisterStep1Activity.this, "客户端请求格式错误", Toast.LENGTH_SHORT).show();
                } else if (result.getRc() == 500) {
                    Toast.makeText(RegisterStep1Activity.this, "服务器内部错误", Toast.LENGTH_SHORT).show();
                } else if (result.getRc() == 6001) {
                    UIUtil.showMessageDialog(RegisterStep1Activity.this, "手机号已经存在");
                } else if (result.getRc() == 6005) {
                    UIUtil.showMessageDialog(RegisterStep1Activity.this, "验证码错误");
                } else if (result.getRc() == 4001) {
                    Toast.makeText(RegisterStep1Activity.this, "当前用户身份已经失效", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterStep1Activity.this, result.getRm(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                UIUtil.dismissTipDialog(RegisterStep1Activity.this);
                Toast.makeText(RegisterStep1Activity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reuses the number and password just registered. LoginLogic reports back through mHandler,
     * which calls doHandlerMessage with FIRST_LOGIN_RESULT in arg1.
     */
    private void login() {
        LoginLogic.newInstance().setHandler(mHandler).login(mobileEdit.getText().toString(), passwdEdit.getText().toString());
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // arg1 names the kind of message. arg2 holds either the login outcome or the seconds left.
        switch (msg.arg1) {
            case HTTPConstant.FIRST_LOGIN_RESULT:
                // Registration already succeeded by this point. If the automatic login fails, the
                // user goes to the login screen to sign in by hand.
                if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
                    gotoSecondStep();
                } else {
                    Toast.makeText(this, "登录失败，请重试", Toast.LENGTH_LONG).show();
                    gotoLogin();
                }
                break;
            case SEND_INTERVAL:
                // If arg2 is 5, the button shows "5" in gray. If arg2 is 0, the green label
                // returns and code requests are allowed again.
                if (msg.arg2 > 0) {
                    sendBtn.setTextColor(getResources().getColor(R.color.text_gray));
                    sendBtn.setText(msg.arg2 + "");
                } else {
                    sendBtn.setTextColor(getResources().getColor(R.color.text_green));
                    sendBtn.setText("点击获取");
                    isAuthAvaiable = true;
                }
                break;
        }
    }

    private void gotoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // Clears any activities above an existing LoginActivity so it comes to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    private void gotoSecondStep() {
        startActivity(RegisterStep2Activity.class);
        // Finishing step one means the back button cannot return to it.
        finish();
    }

    /**
     * The checks run in this order: agreement, empty fields, mobile format, matching passwords.
     * The first one that fails shows its own toast and returns false, so only one problem is
     * reported at a time.
     */
    private boolean checkValidity() {
        if (!isServiceChecked) {
            Toast.makeText(this, "请先同意服务条款", Toast.LENGTH_LONG).show();
            return false;
        } else if (TextUtils.isEmpty(mobileEdit.getText().toString())
                || TextUtils.isEmpty(passwdEdit.getText().toString())
                || TextUtils.isEmpty(rePasswdEdit.getText().toString())
                || TextUtils.isEmpty(validationEdit.getText().toString())) {
            Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!CheckUtil.isMobileNO(mobileEdit.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!passwdEdit.getText().toString().equals(rePasswdEdit.getText().toString())) {
            Toast.makeText(this, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    private void startToCount() {
        // This is set before the thread starts, so taps during the countdown are refused from the
        // first second.
        isAuthAvaiable = false;
        new Thread(new Runnable() {
            int count = SEND_WAITING_TIME;

            @Override
            public void run() {
                // The loop also stops once the activity is destroyed, so no more updates are
                // posted after that.
                while (count >= 0 && !isDestroyed()) {
                    Message message = new Message();
                    message.arg1 = SEND_INTERVAL;
                    message.arg2 = count;
                    // The worker thread only posts messages; the button itself is changed in
                    // doHandlerMessage.
                    mHandler.sendMessage(message);
                    count--;
                    try {
                        // Paces the countdown at one step per second. An interrupt is printed and
                        // the loop carries on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void sendSms() {
        // Checks the number locally before the request, using the same format test as
        // checkValidity.
        if (TextUtils.isEmpty(mobileEdit.getText().toString())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!CheckUtil.isMobileNO(mobileEdit.getText().toString())) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("LoginName", mobileEdit.getText().toString());
        params.put("MsgType", HTTPConstant.SMS_TYPE_RIGESTER);
        // Blocks further sends while the request is in flight. Both callbacks set it back.
        isAuthAvaiable = false;
        HttpUtil.jsonRequest(RegisterStep1Activity.this, URLConstants.SEND_SMS, params, new VolleyRequestListener() {
            @Override
            public void onSuccess(String response) {
                CommonResult result = GsonUtils.fromJson(response, new TypeToken<CommonResult>() {
                });
                // Re-enabled for every response. On 200, startToCount sets it to false again for
                // the countdown.
                isAuthAvaiable = true;
                if (result.getRc() == 200) {
                    startToCount();
                    Toast.makeText(RegisterStep1Activity.this, "验证码已经成功发到您的手机上，请查收", Toast.LENGTH_SHORT).show();
                } else if (result.getRc() == 400) {
                    Toast.makeText(RegisterStep1Activity.this, "客户端请求格式错误", Toast.LENGTH_SHORT).show();
                } else if (result.getRc() == 500) {
                    Toast.makeText(RegisterStep1Activity.this, "服务器内部错误", Toast.LENGTH_SHORT).show();
                } else if (result.getRc() == 6001) {
                    UIUtil.showMessageDialog(RegisterStep1Activity.this, "手机号已经存在");
                } else if (result.getRc() == 6005) {
                    UIUtil.showMessageDialog(RegisterStep1Activity.this, "验证码错误");
                } else if (result.getRc() == 4001) {
                    Toast.makeText(RegisterStep1Activity.this, "当前用户身份已经失效", Toast.LENGTH_SHORT).show();
                } else if (result.getRc() == 405) {
                    Toast.makeText(RegisterStep1Activity.this, "手机发送短信过于频繁", Toast.LENGTH_SHORT).show();
                } else if (result.getRc() == 404) {
                    Toast.makeText(RegisterStep1Activity.this, "该手机号已经被注册过了", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterStep1Activity.this, result.getRm(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNetError(VolleyError error) {
                isAuthAvaiable = true;
                Toast.makeText(RegisterStep1Activity.this, "网络不给力", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent gets a matching resume and pause call each time this screen is shown
        // and left.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
