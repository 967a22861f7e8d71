/*
 * Creates an account on the EaseMob chat server for a given username and password. The blocking
 * server call runs on a new background thread, and its outcome is posted back to the UI thread of
 * the activity passed in. On success the username is saved in DemoApplication before
 * onRegisterSuccess. On failure a toast matching the error code is shown before onRegisterFailed.
 */
package com.tellavex.hikid.main.register;

import android.app.Activity;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.exceptions.EaseMobException;

public class RegisterHelper {
	private Activity activity;
	public RegisterHelper(Activity context){
		this.activity = context;
	}
	public void register(final String username,final String password,final ResgisterCallback callback) {
		// Each call starts its own thread; nothing stops two overlapping registrations.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(username, password);
					// UI work and the callback must run on the main thread, so both outcomes go
					// through runOnUiThread.
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							// 保存用户名
							DemoApplication.getInstance().setUserName(username);
							callback.onRegisterSuccess();
						}

					});

				} catch (final EaseMobException e) {
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							int errorCode=e.getErrorCode();
							// Error -1001 shows a network error, -1015 says the user already
							// exists and -1021 says there is no permission; any other code shows
							// the exception message.
							if(errorCode== -1001){
								Toast.makeText(activity, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
							}else if(errorCode== -1015){
								Toast.makeText(activity, "用户已存在！", Toast.LENGTH_SHORT).show();
							}else if(errorCode== -1021){
								Toast.makeText(activity, "注册失败，无权限！", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(activity, "注册失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
							}
							callback.onRegisterFailed();
						}
					});



				}
			}
		}).start();

	}
	public interface ResgisterCallback{
		void onRegisterSuccess();
		void onRegisterFailed();
	}
}
