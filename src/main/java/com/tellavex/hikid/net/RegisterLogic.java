/*
 * Sends the sign-up, verification-code, enrollment and pre-registration requests to the server as
 * UTF-8 JSON POST bodies through HttpUtil. Each request method builds a fastjson object, wraps it
 * in a StringEntity and reports the parsed CommonResult back through the shared Handler, with arg1
 * naming the request and arg2 marking success or error. The verification-code path differs: it
 * checks the number first and answers with toasts, never with a Handler message. Callers should
 * chain getInstance().setHandler(h) before a request, because replies are only logged while the
 * field is null.
 */
package com.tellavex.hikid.net;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.utils.CheckUtil;
import com.tellavex.hikid.utils.JsonUtil;
import com.tellavex.hikid.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class RegisterLogic{
	
	/**
	 * The response callbacks read this field when a reply arrives, not when the request is sent. A
	 * later setHandler call therefore redirects any replies still pending, and null means results
	 * are only logged.
	 */
	private Handler mHandler;
	
	/**
	 * Created eagerly at class load, so this one instance and its one Handler are shared by every
	 * caller.
	 */
	private static RegisterLogic sInstance = new RegisterLogic();
	
	private RegisterLogic() {}
	
	public static RegisterLogic getInstance() {
		return sInstance;
	}

	/**
	 * Returns this so the handler can be set and a request issued in one chained expression.
	 */
	public RegisterLogic setHandler(Handler handler) {
		this.mHandler = handler;
		return this;
	}
	
	/**
	 * 注册时候发送验证码
	 * @param phoneNumber
	 */
    public void authPhoneNumber(String phoneNumber){
    	sendSMS(phoneNumber, HTTPConstant.SMS_TYPE_RIGESTER);
    }
    
    /**
     * 忘记密码时发送验证码
     * @param phoneNumber
     */
    public void forgetPwdAuthSMS(String phoneNumber) {
    	sendSMS(phoneNumber, HTTPConstant.SMS_TYPE_FORGET_PWD);
    }

	/**
	 * Used by both wrappers above, which differ only in the MsgType constant they pass. If
	 * CheckUtil.isMobileNO rejects the number, the user gets a toast and no request is made.
	 */
	public void sendSMS(String phoneNumber, String msgType) {
		if(!CheckUtil.isMobileNO(phoneNumber)) {
    		Toast.makeText(HiApplication.getContext(), "请输入正确手机号码", Toast.LENGTH_LONG).show();
    	}else {
    		String url = URLConstants.SEND_SMS;
    		RequestParams params = new RequestParams();
    		JSONObject object = new JSONObject();
    		// The phone number goes under the LoginName key, the same name the duplicate-account
    		// reply below is matched against.
    		object.put("LoginName",phoneNumber);
    		object.put("MsgType",msgType);
    		StringEntity se;
    		try {
    			// StringEntity throws only for an unknown charset name, and every Java platform
    			// must support UTF-8, so this catch only logs.
    			se = new StringEntity(object.toString(), "UTF-8");
    			params.setBodyEntity(se);
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
    			@Override
    			public void onSuccess(ResponseInfo<String> responseInfo) {
    				// 账号已存在时不提示已发送验证码
    				if(!responseInfo.result.contains("LoginName already exists")) {
    					Toast.makeText(HiApplication.getContext(), "已向您填写手机号发送验证码", Toast.LENGTH_LONG).show();
    				}
    			}

    			@Override
    			public void onFailure(HttpException error, String msg) {
    				LogUtil.v("key_down", "the HttpException is : " + msg);
    				// Network failures show up only as this toast; SMS requests never post a
    				// Handler message.
    				Toast.makeText(HiApplication.getContext(), "网络不给力", Toast.LENGTH_LONG).show();
    			}
    		});
    	}
	}
    
    // 家长端：注册
    public void parentRegister(String KidName, String ClasId, String KgId, String MobileNo, String KidBirth, String SmsTxt, String Pwd) {
    	String url = URLConstants.PARENT_REG;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	// The verification code and password are added to the body below but left out of these log
    	// lines.
    	LogUtil.v("key_up", "register : url : " + url);
    	LogUtil.v("key_up", "register : KidName : " + KidName);
    	LogUtil.v("key_up", "register : ClasId : " + ClasId);
    	LogUtil.v("key_up", "register : KgId : " + KgId);
    	LogUtil.v("key_up", "register : KidBirth : " + KidBirth);
    	LogUtil.v("key_up", "register : MobileNo : " + MobileNo);
    	object.put("KidName", KidName);
    	object.put("ClasId", ClasId);
    	object.put("KgId", KgId);
    	object.put("KidBirth", KidBirth);
    	object.put("MobileNo", MobileNo);
    	object.put("SmsTxt", SmsTxt);
    	object.put("Pwd", Pwd);
    	StringEntity se;
    	try {
    		se = new StringEntity(object.toString(), "UTF-8");
    		params.setBodyEntity(se);
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	// Unlike the three methods below, this call passes no trailing flag to
    	// HttpUtil.httpPostToServer.
    	HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			LogUtil.v("key_up", "register success " + responseInfo.result);
    			// GET_MESSAGE_SUCCESS is set whenever onSuccess runs, whatever the body says. The
    			// outcome of the registration itself has to be read from the CommonResult in
    			// msg.obj.
    			CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
    			if(mHandler != null) {
    				Message msg = mHandler.obtainMessage();
    				msg.arg1 = HTTPConstant.PARENT_REGISTER;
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
    				msg2.arg1 = HTTPConstant.PARENT_REGISTER;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					// Failure messages carry no obj, so a handler must not read msg.obj when arg2
					// is GET_MESSAGE_ERROR.
					mHandler.sendMessage(msg2);
    			}
    		}
    	});
    }
    
    // 家庭教育：注册
    public void nonParentReg(String KidName, String CityCode, String MobileNo, String SmsTxt, String Pwd) {
    	// This sign-up sends a CityCode instead of the class and kindergarten ids that
    	// parentRegister uses. Its replies carry arg1 NON_PARENT_REGISTER.
    	String url = URLConstants.NON_PARENT_REG;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	object.put("KidName", KidName);
    	object.put("CityCode", CityCode);
    	object.put("MobileNo", MobileNo);
    	object.put("SmsTxt", SmsTxt);
    	object.put("Pwd", Pwd);
    	StringEntity se;
    	try {
    		se = new StringEntity(object.toString(), "UTF-8");
    		params.setBodyEntity(se);
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			LogUtil.v("key_up", "register success " + responseInfo.result);
    			CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
    			if(mHandler != null) {
    				Message msg = mHandler.obtainMessage();
    				msg.arg1 = HTTPConstant.NON_PARENT_REGISTER;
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
    				msg2.arg1 = HTTPConstant.NON_PARENT_REGISTER;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
    			}
    		}
    	}, true);
    }
    
    // 家庭教育：报名
    public void nonParentEnroll(String ClasId, String KgId, String KidBirth) {
    	// The body holds only class id, kindergarten id and birth date, with no phone number or
    	// password.
    	String url = URLConstants.NON_PARENT_ENROLL;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	object.put("ClasId", ClasId);
    	object.put("KgId", KgId);
    	object.put("KidBirth", KidBirth);
    	StringEntity se;
    	try {
    		se = new StringEntity(object.toString(), "UTF-8");
    		params.setBodyEntity(se);
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			LogUtil.v("key_up", "register success " + responseInfo.result);
    			CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
    			if(mHandler != null) {
    				Message msg = mHandler.obtainMessage();
    				msg.arg1 = HTTPConstant.NON_PARENT_ENROLL;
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
    				msg2.arg1 = HTTPConstant.NON_PARENT_ENROLL;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
    			}
    		}
    	}, true);
    }
    
	// 注册预登记
	public void kidPreReg(String ParentMobile, String ParentName, String KidName, String KgId, String ToEnrollTime, String KidBirth) {
    	String url = URLConstants.KID_PRE_REG;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	object.put("ParentMobile", ParentMobile);
    	object.put("ParentName", ParentName);
    	object.put("KidName", KidName);
    	object.put("KgId", KgId);
    	// ToEnrollTime and KidBirth are passed through as strings unchanged; no date format is
    	// checked here.
    	object.put("ToEnrollTime", ToEnrollTime);
    	object.put("KidBirth", KidBirth);
    	StringEntity se;
    	try {
    		se = new StringEntity(object.toString(), "UTF-8");
    		params.setBodyEntity(se);
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    	HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
    		@Override
    		public void onSuccess(ResponseInfo<String> responseInfo) {
    			LogUtil.v("key_up", "KID_PRE_REGISTER success " + responseInfo.result);
    			CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
    			if(mHandler != null) {
    				Message msg = mHandler.obtainMessage();
    				// KID_PRE_REGISTER lets a handler shared with the other requests tell this
    				// reply apart.
    				msg.arg1 = HTTPConstant.KID_PRE_REGISTER;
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
    				msg2.arg1 = HTTPConstant.KID_PRE_REGISTER;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
    			}
    		}
    	}, true);
	}
}
