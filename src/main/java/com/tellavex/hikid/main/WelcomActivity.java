/*
 * The entry screen that sends the user on. If UserManager reports a login, the start and arrow
 * images are hidden. Two seconds later, a message with what 0 reaches doHandlerMessage, which runs
 * checkStatus to pick the next screen from the stored user's status. Otherwise the screen waits
 * for an upward swipe and then opens login. Each route finishes this activity after starting the
 * next one, so Back does not return here.
 */
package com.tellavex.hikid.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.main.home.MainActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.main.register.RegisterStep2Activity;
import com.umeng.analytics.MobclickAgent;

public class WelcomActivity extends HiActivityBase {

	/**
	 * The Y position of the last ACTION_DOWN, kept between touch events so that ACTION_UP can
	 * measure the swipe.
	 */
	private float startY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);

		RelativeLayout welcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
		ImageView beginImage = (ImageView) findViewById(R.id.wel_begin_image);
		ImageView arrowImg = (ImageView) findViewById(R.id.wel_arrow_image);

		if (UserManager.getInstance().isLogin()) {
			beginImage.setVisibility(View.GONE);
			arrowImg.setVisibility(View.GONE);
			// The message uses what 0 rather than arg1, which is why doHandlerMessage switches on
			// what here.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, 2000);
		} else {
			welcomeLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						float endY = event.getY();
						// 向上滑动超过50像素时进入登录页
						if ((startY - endY) > 50) {
							goLogin();
						}
					default:
						break;
					}
					// Returning true on ACTION_DOWN is what makes the view receive the later
					// ACTION_UP of the same gesture.
					return true;
				}
			});
		}

	}

	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.up_in, R.anim.up_out);
		finish();
	}

	private void startHomeActivity() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		switch (msg.what) {
		case 0:
			checkStatus();
			break;
		default:
			break;
		}
	}

	private void checkStatus() {
		// A missing user record leads back to login, and so does any status not listed below.
		if (UserManager.getInstance().getUser() == null) {
			goLogin();
		} else {
			int status = UserManager.getInstance().getUser().getStatus();
			switch (status) {
			case User.USER_STATUS_NORMAL:
				startHomeActivity();
				break;
			case User.USER_STATUS_WAITING:
				startHomeActivity();
				break;
			case User.USER_STATUS_FROZEN:
				Toast.makeText(this, "账号已临时冻结，1小时后再登录",
						Toast.LENGTH_LONG).show();
				goLogin();
				break;
			case User.USER_STATUS_PRE_REG:
				Toast.makeText(this, "您的账号处于预登记状态,请联系管理员",
						Toast.LENGTH_LONG).show();
				goLogin();
				break;
			case User.USER_STATUS_UNAPPROVED:
				// Unapproved users still reach home, with a long toast. Frozen and pre-registered
				// users get a toast and go to login instead.
				startHomeActivity();
				Toast.makeText(this, "您的账号审批没有通过，请重新申请或者联系管理员",
						Toast.LENGTH_LONG).show();
				break;
			case User.USER_STATUS_STEP1:
				gotoRegisterStep2();
				break;
			default:
				goLogin();
				break;
			}
		}
	}

	private void showDialog() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("您的账号正在等待审核，无法访问幼儿园相关功能...");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener()

				{
					public void onClick(DialogInterface dialog, int which) {
						startHomeActivity();
						dialog.dismiss();
					}
				});
		builder.show();
	}

	private void gotoRegisterStep2() {
		Intent intent = new Intent();
		intent.setClass(this, RegisterStep2Activity.class);
		startActivity(intent);
		finish();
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
