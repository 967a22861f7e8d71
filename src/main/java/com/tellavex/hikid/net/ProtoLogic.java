/*
 * Posts requests for the user agreement text, the about text, an update check and user feedback,
 * and reports each parsed reply to one shared Android Handler. Each method builds a fastjson
 * JSONObject body, sends it as UTF-8 through HttpUtil.httpPostToServer, and in the callback parses
 * the result with JsonUtil into an entity. It then sends a Message whose arg1 names the request,
 * whose arg2 is GET_MESSAGE_SUCCESS or GET_MESSAGE_ERROR, and whose obj holds the entity on
 * success. The lone instance and its handler are shared, so the handler set last before a reply
 * comes back is the one that receives it.
 */
package com.tellavex.hikid.net;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tellavex.hikid.entity.json.CheckVersionEntity;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.entity.json.UserArgumentAndAboutEntity;
import com.tellavex.hikid.utils.CommonUtils;
import com.tellavex.hikid.utils.JsonUtil;
import com.tellavex.hikid.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class ProtoLogic {
	/**
	 * Created eagerly as a singleton, so all callers get this same object and therefore the same
	 * mHandler.
	 */
	private static ProtoLogic sInstance = new ProtoLogic();
	/**
	 * Looked up when a callback fires rather than when the request is made. If it is null at that
	 * point, the reply or error is dropped.
	 */
	private Handler mHandler;

	public static ProtoLogic getInstance() {
		return sInstance;
	}

	/**
	 * Returns this, so the handler can be set and a request started in one chained expression.
	 */
	public ProtoLogic setHandler(Handler handler) {
		mHandler = handler;
		return this;
	}

	/**
	 * Sends an empty "{}" body. The reply is parsed as UserArgumentAndAboutEntity and tagged
	 * USER_AGREEMENT.
	 */
	public void getUserArgument() {
		String url = URLConstants.PROT_GET;
		RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();
		try {
			// UTF-8 support is required of every Java platform, so this catch should not fire. If
			// it did, the request would go out with no body entity.
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get success " + responseInfo.result);
				UserArgumentAndAboutEntity entity = JsonUtil.getObject(responseInfo.result, UserArgumentAndAboutEntity.class);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.USER_AGREEMENT;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Logs the failure text, then sends only arg1 and arg2, leaving obj unset.
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.USER_AGREEMENT;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

	/**
	 * Same shape and entity type as getUserArgument, but with a different URL and the ABOUT_INFO
	 * tag. A handler that receives both can tell them apart only by arg1.
	 */
	public void getAbout() {
		String url = URLConstants.ABOUT_GET;
		RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();
		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get success " + responseInfo.result);
				UserArgumentAndAboutEntity entity = JsonUtil.getObject(responseInfo.result, UserArgumentAndAboutEntity.class);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.ABOUT_INFO;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.ABOUT_INFO;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

	/**
	 * Sends the installed version code as "ver", together with a fixed "vt" of "1", reading the
	 * version code afresh on each call. The reply becomes a CheckVersionEntity tagged
	 * UPDATE_CHECK.
	 */
	public void checkUpdate() {
		String url = URLConstants.CHECK_UPDATE;
		RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();
		object.put("ver", CommonUtils.getVersionCode());
		object.put("vt", "1");
		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get success " + responseInfo.result);
				// A success message is sent whatever JsonUtil returns here, so the receiver should
				// check obj before using the version data.
				CheckVersionEntity entity = JsonUtil.getObject(responseInfo.result, CheckVersionEntity.class);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.UPDATE_CHECK;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.UPDATE_CHECK;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

	/**
	 * Posts the feedback text as "fb" exactly as passed, with no check for null or empty text. The
	 * server's answer is read as CommonResult and tagged USER_FEED_BACK.
	 */
	public void userFeedBack(String feedback) {
		String url = URLConstants.USER_FEED_BACK;
		RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();
		object.put("fb", feedback);
		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get success " + responseInfo.result);
				CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.USER_FEED_BACK;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the handler gets only the USER_FEED_BACK tag and GET_MESSAGE_ERROR,
				// so the feedback text would have to be kept by the caller to retry.
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.USER_FEED_BACK;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

}
