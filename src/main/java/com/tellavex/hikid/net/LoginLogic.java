/*
 * Logs the user in and keeps the session cookie for later requests. It posts the name and password
 * as JSON to Login.ashx. On success it stores the first cookie as JSON in shared preferences,
 * installs the client's cookie store in the application, records the login in UserManager, then
 * notifies the Handler with FIRST_LOGIN_RESULT. It uses HttpUtils directly, not HttpUtil, so that
 * it can read the cookie store of the client that made the request.
 */
package com.tellavex.hikid.net;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.utils.LogUtil;
import com.tellavex.hikid.utils.SharePreferUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class LoginLogic {
	/**
	 * The single instance is returned by newInstance, despite the name. The Handler set on it is
	 * shared by all callers.
	 */
	private static LoginLogic sInstance = new LoginLogic();
	private LoginLogic(){
		
	}
	public static LoginLogic newInstance(){
		return sInstance;
	}
	
	private Handler mHandler;
	public LoginLogic setHandler(Handler h){
		this.mHandler = h;
		return sInstance;
	}
	
	/**
	 * 用户登录
	 * @param userName
	 * @param passWord
	 */
	public void login(String userName, String passWord){
		String url = HTTPConstant.SEVER_URL_APP + "Login.ashx" ;
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		object.put("LoginName", userName);
		object.put("LoginPass", passWord);
	
		
		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Kept in a final local so the callback can reach this same client's cookie store after
		// the response.
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, HTTPConstant.toServer(url), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//获取到cookie信息并持久化
				try{
					// The cast assumes the library's client is a DefaultHttpClient. If it is not,
					// or no cookie was set, get(0) or the cast throws, and the catch lets login
					// continue without a saved cookie.
					CookieStore cs = ((DefaultHttpClient) http.getHttpClient()).getCookieStore();
					// Only the first cookie is persisted to preferences, though the whole store is
					// handed to the application.
					Cookie cookie = cs.getCookies().get(0);
					String strCookie = new Gson().toJson(cookie);
					SharePreferUtil.saveCookie(strCookie);
					HiApplication.setCookieStore(cs);
				}catch(Exception e){
					LogUtil.v("cookie not found in login response");
				}
				//获取到返回的结果
				LoginFirstReturnEntity entity = JSON.parseObject(responseInfo.result,  LoginFirstReturnEntity.class);
				// The login is recorded before the Handler is told, so handler code can already
				// read the user state. The saved cookie must be in place before later
				// cookie-bearing requests.
				UserManager.getInstance().login(userName, passWord,entity);
				
				if (null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.FIRST_LOGIN_RESULT;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.v("key_down", "the HttpException is : " + msg);
				if (null != mHandler) {
					Message msg2 = mHandler.obtainMessage();
					// On failure neither the cookie nor UserManager is touched, and the message
					// carries no obj.
					msg2.arg1 = HTTPConstant.FIRST_LOGIN_RESULT;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}
}
