/*
 * Turns the server's first-step login reply into the app's next step. fetchBackInfo branches on
 * the result code. On 200, checkStatus branches on the account status to sign in to the chat
 * service, show a pending-review dialog, or move to the home screen or registration step two. Most
 * branches close the waiting dialog the caller opened, some only after the asynchronous chat login
 * reports back. login must run first, because it stores the entity both branch methods read.
 */
package com.tellavex.hikid.main.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.EMLog;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.main.home.MainActivity;
import com.tellavex.hikid.main.register.RegisterStep2Activity;
import com.tellavex.hikid.utils.UIUtil;

public class LoginHelper {

	/**
	 * Host screen for toasts, the dialog and navigation. goHome and gotoRegisterStep2 finish it.
	 */
	Activity activity;
	
	public LoginHelper(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * 第一步登录的后台信息
	 */
	LoginFirstReturnEntity entity;
	/**
	 * Stores the reply and analyzes it at once. Each caller creates a new helper for each reply.
	 */
	public void login(LoginFirstReturnEntity entity) {
		this.entity = entity;
		fetchBackInfo();
	}
	
	
	/**
	 * 分析返回信息
	 */
	private void fetchBackInfo() {
		// Codes 4001 and 4002 only close the dialog, with no message. A code not listed here
		// neither closes the dialog nor shows a toast, but it is still logged out below.
		switch (entity.getRc()) {
		case 200://成功
			checkStatus();
			break;
		case 400:
			UIUtil.dismissTipDialog(activity);
			Toast.makeText(activity, "客户端出错，请重试", Toast.LENGTH_LONG).show();
			break;
		case 500:
			UIUtil.dismissTipDialog(activity);
			Toast.makeText(activity, "服务器出错，请重试", Toast.LENGTH_LONG).show();
			break;
		case 501:
			UIUtil.dismissTipDialog(activity);
			Toast.makeText(activity, "账号密码错误，请重试", Toast.LENGTH_LONG).show();
			break;	
		case 6004://账户临时冻结
			UIUtil.dismissTipDialog(activity);
			Toast.makeText(activity, "账号已临时冻结，1小时后再登录", Toast.LENGTH_LONG).show();
			break;
			
		case 4001:
			UIUtil.dismissTipDialog(activity);
			break;
			
		case 4002:
			UIUtil.dismissTipDialog(activity);
			
			break;
			
		case 6003:
			UIUtil.dismissTipDialog(activity);
			Toast.makeText(activity, "您已经欠费，请缴费后登录", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
		
		// Runs after the switch for every code but 200. For example, 501 first shows the
		// wrong-password toast and then clears the user session.
		if(entity.getRc() != 200) { //登录失败
			UserManager.getInstance().logout();
		}
	}
	
	/**
	 * 状态信息，在rc == 200下）
	 */
	private void checkStatus() {
		// Only the USER_STATUS_NORMAL branch leaves the waiting dialog open, because the chat
		// login is asynchronous and its callbacks close it.
		switch (entity.getStatus()) {
		case User.USER_STATUS_NORMAL://登录环信
			// The chat account name is the user id appended to the constant prefix from
			// CommonConstant.
			loginEmc(activity, CommonConstant.HUAN_XIN_USER_NAME_HEAD+entity.getUserId(), "<EMC_PASSWORD>");
			break;
			

		// Status 1 closes the waiting dialog and shows a confirmation dialog. The user reaches
		// home only after tapping its positive button.
		case 1:
			UIUtil.dismissTipDialog(activity);
			showDialog();
			break;

		case User.USER_STATUS_WAITING://注册成功
			goHome();
			UIUtil.dismissTipDialog(activity);
			break;
		case User.USER_STATUS_FROZEN://账号临时冻结
			UIUtil.dismissTipDialog(activity);
			Toast.makeText(activity, "账号已临时冻结，1小时后再登录", Toast.LENGTH_LONG).show();
			break;
		case User.USER_STATUS_PRE_REG://预登记状态
			Toast.makeText(activity, "您的账号处于预登记状态,请联系管理员", Toast.LENGTH_LONG).show();
			UIUtil.dismissTipDialog(activity);
			break;
		// Home is started and the login screen finished first. The toast and dismissal then still
		// run against that finishing activity.
		case User.USER_STATUS_UNAPPROVED://重新申请
			goHome();
			Toast.makeText(activity, "您的账号审批没有通过，请重新申请或者联系管理员", Toast.LENGTH_LONG).show();
			UIUtil.dismissTipDialog(activity);
			break;
		case User.USER_STATUS_STEP1://跳转到注册2
			gotoRegisterStep2();
			UIUtil.dismissTipDialog(activity);
			break;

		default:
			break;
		}
	} 
	
	/**
	 * Holo light alert. Its positive button opens home, which finishes the host activity, and then
	 * dismisses itself.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		builder.setMessage("您的账号正在等待审核，无法访问幼儿园相关功能...");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goHome();
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * 登录环信
	 * @param context
	 * @param username
	 * @param password
	 */
	private void loginEmc(final Context context, final String username, final String password) {

		// The chat SDK reports through this callback. onError casts context to Activity to reach
		// runOnUiThread, so an Activity must be passed in.
		EMChatManager.getInstance().login(username, password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Keeps the chat credentials on the application object before groups and
				// conversations are loaded.
				HiApplication.getInstance().setUserName(username);
				HiApplication.getInstance().setPassword(password);

				// The catch also closes the dialog and opens home, so an exception while loading
				// groups or conversations does not hold up login.
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					EMGroupManager.getInstance().getGroupsFromServer();
					UIUtil.dismissTipDialog(context);
					goHome();
				} catch (Exception e) {
					e.printStackTrace();
					UIUtil.dismissTipDialog(context);
					goHome();
				}
				// The nickname from UserManager is pushed to the chat service after home has been
				// started. A failure is only logged.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(UserManager.getInstance().getNickName());
				if (!updatenick) {
					EMLog.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				((Activity) context).runOnUiThread(new Runnable() {
					public void run() {
						UIUtil.dismissTipDialog(context);
						// A failed chat login also clears the app session and shows the SDK's
						// message in a toast. The user stays on the login screen.
						UserManager.getInstance().logout();
						Toast.makeText(context, "登录失败: " + message, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	/**
	 * 跳转到注册第二步
	 */
	private void gotoRegisterStep2() {
		Intent intent = new Intent();
		intent.setClass(activity, RegisterStep2Activity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	/**
	 * Unlike the fragment's goHome, no CLEAR_TOP flag is set. Finishing the host activity is what
	 * takes it off the back stack.
	 */
	private void goHome() {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
