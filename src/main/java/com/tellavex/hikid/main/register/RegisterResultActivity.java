/*
 * Shows the final message after registration and sends the user back to login. The "name" intent
 * extra decides the text: the TEACHER_RESULT value shows a pending-approval notice, and any other
 * value is formatted into the register_result_text string resource. The OK button logs out through
 * UserManager, then starts LoginActivity with CLEAR_TOP and finishes. Umeng analytics is notified
 * on resume and pause.
 */
package com.tellavex.hikid.main.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.main.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

public class RegisterResultActivity extends HiActivityBase {
    private Button btn;
    private String babyName;
    /**
     * Sentinel passed as "name" when a teacher registered, instead of a baby name.
     */
    public static final String TEACHER_RESULT = "teacher";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_result_fragment);
         babyName = getIntent().getStringExtra("name");
        if(TEACHER_RESULT.equals(babyName)){
            ((TextView)findViewById(R.id.result_text)).setText("您的信息已经发给园长，审批后您就可以登录了");
        }else{
            ((TextView)findViewById(R.id.result_text)).setText(String.format(getString(R.string.register_result_text), babyName));
        }
        btn = (Button)findViewById(R.id.ok_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out before returning to login, so the login screen starts without a
                // signed-in user.
                UserManager.getInstance().logout();
                Intent intent = new Intent();
                intent.setClass(RegisterResultActivity.this,LoginActivity.class);
                // CLEAR_TOP removes activities stacked above an existing LoginActivity; finish()
                // then closes this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                RegisterResultActivity.this.startActivity(intent);
                RegisterResultActivity.this.finish();
            }
        });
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
