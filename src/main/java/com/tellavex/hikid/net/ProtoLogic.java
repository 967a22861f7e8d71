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
	private static ProtoLogic sInstance = new ProtoLogic();
	private Handler mHandler;

	public static ProtoLogic getInstance() {
		return sInstance;
	}

	public ProtoLogic setHandler(Handler handler) {
		mHandler = handler;
		return this;
	}

	public void getUserArgument() {
		String url = "http://203.0.113.10:8014/App/ProtGet.ashx";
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
					msg.arg1 = 43;
					msg.arg2 = 0;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = 43;
					msg2.arg2 = -1;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

	public void getAbout() {
		String url = "http://203.0.113.10:8014/App/AboutGet.ashx";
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
					msg.arg1 = 45;
					msg.arg2 = 0;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = 45;
					msg2.arg2 = -1;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

	public void checkUpdate() {
		String url = "http://203.0.113.10:8014/App/CheckUpdate.ashx";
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
				CheckVersionEntity entity = JsonUtil.getObject(responseInfo.result, CheckVersionEntity.class);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = 46;
					msg.arg2 = 0;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = 46;
					msg2.arg2 = -1;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

	public void userFeedBack(String feedback) {
		String url = "http://203.0.113.10:8014/App/UserFeedBack.ashx";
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
					msg.arg1 = 44;
					msg.arg2 = 0;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = 44;
					msg2.arg2 = -1;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

}
