/*
 * Posts a teacher sign-up as a UTF-8 JSON body through HttpUtil and reports the outcome to a
 * shared Handler. The message has arg1 TEACHER_REGISTER, arg2 success or error, and the parsed
 * CommonResult in obj on success. Set the handler with setHandler before calling teacherRegister.
 * It is read when the reply arrives, and while it is null a reply is only logged.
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

public class TeacheRegisterLogic {
	
	private static TeacheRegisterLogic sInstance = new TeacheRegisterLogic();
	
	/**
	 * Shared by every caller of the singleton, so the last setHandler call receives all pending
	 * replies.
	 */
	private Handler mHandler;
	
	private TeacheRegisterLogic() {
	}
	
	public static TeacheRegisterLogic getInstance() {
		return sInstance;
	}

	public TeacheRegisterLogic setHandler(Handler handler) {
		this.mHandler = handler;
		return this;
	}
	
	// 教师注册
	public void teacherRegister(String TeacherName, String KgId, String ClasId, String MobileNo, String SmsTxt, String Pwd, String UserType) {
    	String url = URLConstants.TEACHER_REG;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	object.put("TeacherName", TeacherName);
    	object.put("KgId", KgId);
    	object.put("ClasId", ClasId);
    	object.put("MobileNo", MobileNo);
    	object.put("SmsTxt", SmsTxt);
    	object.put("Pwd", Pwd);
    	// UserType is forwarded as given; this class neither checks it nor fills it in.
    	object.put("UserType", UserType);
    	StringEntity se;
    	try {
    		se = new StringEntity(object.toString(), "UTF-8");
    		params.setBodyEntity(se);
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	// No trailing flag is passed to httpPostToServer here, the same as parentRegister and
    	// unlike the other registration calls.
    	HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			LogUtil.v("key_up", "register success " + responseInfo.result);
    			// The CommonResult is parsed whatever the body says; the handler must read the
    			// actual outcome from msg.obj.
    			CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
    			if(mHandler != null) {
    				Message msg = mHandler.obtainMessage();
    				msg.arg1 = HTTPConstant.TEACHER_REGISTER;
    				msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
    				msg.obj = entity;
    				mHandler.sendMessage(msg);
    			}
    		}

    		@Override
    		public void onFailure(HttpException error, String msg) {
    			LogUtil.v("key_up", "get fail : the msg is : " + msg);
    			if(mHandler != null) {
    				Message msg2 = mHandler.obtainMessage();
    				msg2.arg1 = HTTPConstant.TEACHER_REGISTER;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
    				mHandler.sendMessage(msg2);
    			}
    		}
    	});
	}
}
