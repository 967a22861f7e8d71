/*
 * Account settings page with rows for account info, password change and the account deletion
 * screen, a notification switch and an exit button. The switch state is stored in
 * HXPreferenceUtils and copied into the Easemob chat options on each change. Turning it off also
 * shows a warning dialog. onResume sends visitors who can see the page to registration. Exit opens
 * a menu whose first item logs out, clears the stored session cookie and returns to the login
 * screen.
 */
package com.tellavex.hikid.main.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.easemob.applib.utils.HXPreferenceUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.customview.CustomMenuDialog;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.main.account.AccountActivity;
import com.tellavex.hikid.main.account.AccountDelActivity;
import com.tellavex.hikid.main.forgetpwd.ChangePwdActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.main.register.RegisterActivity;
import com.tellavex.hikid.utils.SharePreferUtil;

public class AccountFragment extends HiFragmentBase implements View.OnClickListener {
    private View rootView;
    private ToggleButton toggleButton;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_main_account_fragment, null);
        rootView.findViewById(R.id.account_info_layout).setOnClickListener(this);
        rootView.findViewById(R.id.change_pwd_layout).setOnClickListener(this);
        rootView.findViewById(R.id.school_info_layout).setOnClickListener(this);
        toggleButton=(ToggleButton)rootView.findViewById(R.id.toggle_btn);
        // The saved state is applied before the listener is attached, so filling in the switch
        // fires no change and shows no warning.
        toggleButton.setChecked(HXPreferenceUtils.getInstance().getSettingMsgNotification());
        // 设置全局开关
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The warning appears only when notifications are turned off; turning them on just
                // saves the new state.
                if (!isChecked) {
                    showDialog();
                }
                // Runs for both directions: unchecking stores false and turns off sound and
                // vibration for chat notifications, and checking restores both.
                HXPreferenceUtils.getInstance().setSettingMsgNotification(isChecked);
                EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
                chatOptions.setNotifyBySoundAndVibrate(isChecked);
            }
        });
        changeViewByUserType();
        rootView.findViewById(R.id.exit_btn).setOnClickListener(this);
        return rootView;
    }

    private void showDialog() {
        // The only button just dismisses the dialog; the setting is already saved by the listener.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("您已关闭消息提醒功能，请及时检查\"消息栏\"，以免丢失重要信息！");
        dialog.setTitle("提示");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    /**
     * Called from both onCreateView and onResume, so anything added here runs on first display and
     * on every resume.
     */
    private void changeViewByUserType() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.account_info_layout:
                Intent intent=new Intent();
                intent.setClass(getActivity(), AccountActivity.class);
                startActivity(intent);
                break;
            case R.id.change_pwd_layout:
                Intent pwdIntent=new Intent();
                pwdIntent.setClass(getActivity(), ChangePwdActivity.class);
                startActivity(pwdIntent);
                break;
            case R.id.school_info_layout:
                // This row opens AccountDelActivity.
                Intent delIntent=new Intent();
                delIntent.setClass(getActivity(), AccountDelActivity.class);
                startActivity(delIntent);
                break;
            case R.id.exit_btn:
                showMenu();
                break;
        }
    }

    @Override
    public void onResume() {
        // MainActivity adds this page with the others, so it also resumes while hidden; only a
        // visitor who sees it is sent to register.
        if(UserManager.getInstance().getUserType()==User.USER_TYPE_VISITOR && isVisible()){
            Intent intent=new Intent();
                    intent.setClass(getActivity(), RegisterActivity.class);
                    startActivity(intent);
        }
        changeViewByUserType();
        super.onResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    private void showMenu(){
        // The menu layout is passed by resource id, and the listener below reacts to its items.
        CustomMenuDialog menuDialog= CustomMenuDialog.getInstance(R.layout.setting_menu);
        menuDialog.setOnCustomItemClickListener(new CustomMenuDialog.OnCustomItemClickListener() {
            @Override
            public void OnFirstItemClick() {
                // Order matters: the user is logged out and the cookie cleared before the login
                // screen starts.
                UserManager.getInstance().logout();
                // The session ends with the user: its cookie is no longer kept or sent.
                SharePreferUtil.saveCookie("");
                HiApplication.setCookieStore(null);
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity keeps Back from returning to the logged-out
                // session's screens.
                getActivity().finish();
            }

            @Override
            public void OnSecondItemClick() {

            }

            @Override
            public void OnThirdItemClick() {

            }
        });
        // Shown through the activity's framework FragmentManager under the tag "alert_dialog".
        menuDialog.show(getActivity().getFragmentManager().beginTransaction(),"alert_dialog");
    }
}
