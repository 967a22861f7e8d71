/*
 * Asks the user to confirm deleting their own parent link and sends that request with the current
 * user's mobile number. The result comes back to doHandlerMessage through mHandler. On success the
 * user is logged out and dropped on a fresh login screen; otherwise a failure toast is shown.
 */
package com.tellavex.hikid.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.TeacherManagerLogic;

public class AccountDelFragment extends HiFragmentBase implements View.OnClickListener {

    public static AccountDelFragment newInstance() {
        return new AccountDelFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.account_del_fragment, null);

        parent.findViewById(R.id.ok_btn).setOnClickListener(this);

        return parent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                // The handler is set just before the call, and the result is matched below by the
                // TEACHER_DEL_PARENT code. The mobile number comes from UserManager, not from any
                // field on this screen.
                TeacherManagerLogic.getInstance().setHandler(mHandler).teacherDelParent(UserManager.getInstance().getMobile());
                break;
        }
    }

    @Override
    protected void doHandlerMessage(Message msg) {
        super.doHandlerMessage(msg);
        // msg.arg1 carries the request code. Only TEACHER_DEL_PARENT is acted on here, after the
        // base class has seen the message.
        switch (msg.arg1) {
            case HTTPConstant.TEACHER_DEL_PARENT: {
                CommonResult entity = (CommonResult) msg.obj;
                // An rc of 200 is the only success value checked. Any other rc shows the failure
                // toast and leaves the user logged in on this screen.
                if (entity.getRc() == 200) {
                    Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                    UserManager.getInstance().logout();
                    Intent intent = new Intent();
                    // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the
                    // login screen cannot return to the deleted account's screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
