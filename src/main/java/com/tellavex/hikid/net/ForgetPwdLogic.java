/*
 * Sends a password reset request and reports the result through an Android Handler. The login
 * name, SMS code and new password are put into a JSON body and posted to passrst.ashx. The reply
 * is posted to the Handler as a message with arg1 RESET_PWD and arg2 success or error. One shared
 * instance keeps the Handler, so setHandler must be called before passRst. A later setHandler also
 * redirects the replies of requests still in flight.
 */
package com.tellavex.hikid.net;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.utils.JsonUtil;
import com.tellavex.hikid.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class ForgetPwdLogic {
	private static ForgetPwdLogic sInstance = new ForgetPwdLogic();
	private ForgetPwdLogic(){}
	public static ForgetPwdLogic getInstance(){
		return sInstance;
	}
	private Handler mHandler;
	public ForgetPwdLogic setHandler(Handler h){
		this.mHandler = h;
		return sInstance;
	}
	
	public void passRst(String LoginName, String SmsTxt, String Pwd){
		String url = HTTPConstant.SEVER_URL_APP + "passrst.ashx" ;
		RequestParams params = new RequestParams();
		JSONObject object = new JSONObject();
		object.put("LoginName", LoginName);
		object.put("SmsTxt", SmsTxt);
		object.put("Pwd", Pwd);
		
		try {
			// If UTF-8 encoding fails, the stack trace is printed and the request is still posted,
			// without the JSON body set.
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The parsed CommonResult goes to the Handler in msg.obj. If no Handler is set,
				// the reply is dropped.
				CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
				
				if (null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.RESET_PWD;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (null != mHandler) {
					Message msg2 = mHandler.obtainMessage();
					// A failure message carries no obj, so the receiving handler must branch on
					// arg2 before reading obj.
					msg2.arg1 = HTTPConstant.RESET_PWD;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}
}
