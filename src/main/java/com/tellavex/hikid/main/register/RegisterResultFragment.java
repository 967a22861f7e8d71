/*
 * Shows the last registration screen, choosing its message from the "name" argument that
 * newInstance stores. Its button calls UserManager's logout and then opens the login screen,
 * clearing any activities above an existing login screen.
 */
package com.tellavex.hikid.main.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.main.login.LoginActivity;

public class RegisterResultFragment extends HiFragmentBase {
    private Button btn;

    /**
     * The name goes into the fragment's arguments, which Android restores with the fragment. The
     * values "nonparent" and "teacher" act as markers that onCreateView checks before treating the
     * value as a child's name.
     */
    public static RegisterResultFragment newInstance(String name) {
        RegisterResultFragment fragment = new RegisterResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.register_result_fragment, null);
        //获取界面传递过来的参数，改变显示信息
        String babyName = getArguments().getString("name");
        // The two marker values pick fixed messages. Any other value is formatted into
        // register_result_text, so "Tom" becomes that resource text with "Tom" put in its
        // placeholder.
        if (babyName.equals("nonparent")) {
            ((TextView) view.findViewById(R.id.result_text)).setText("注册成功，现在您可以点击登录了");
        } else if (babyName.equals("teacher")) {
            ((TextView) view.findViewById(R.id.result_text)).setText("您的信息已经发给园长，审批后您就可以登录了");

        } else {
            ((TextView) view.findViewById(R.id.result_text)).setText(String.format(getString(R.string.register_result_text), getArguments().getString("name")));
        }
        btn = (Button) view.findViewById(R.id.ok_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs before the navigation, so the current user is cleared through
                // UserManager before the login screen appears.
                UserManager.getInstance().logout();
                //跳转到登录页面
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above
                // it are removed and that instance comes to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // getActivity() returns null once the fragment is detached. In that case the start
                // and finish are skipped.
                if (getActivity() != null) {
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        return view;
    }
}
