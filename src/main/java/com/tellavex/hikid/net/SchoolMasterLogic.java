/*
 * Carries the kindergarten head's requests: publishing and deleting column posts, listing teachers
 * by review status, approving teachers and deleting a teacher account. Each method posts a UTF-8
 * JSON body through HttpUtil with a trailing true flag and hands the parsed result to the single
 * shared Handler. In that message arg1 names the request and arg2 is GET_MESSAGE_SUCCESS or
 * GET_MESSAGE_ERROR. Success messages carry the parsed entity in obj, and failures carry none. Set
 * the Handler with setHandler before a request. It is read when the reply arrives, so replacing it
 * redirects pending replies.
 */
package com.tellavex.hikid.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.entity.json.MasterGetWaitTeacherListEntity;
import com.tellavex.hikid.utils.JsonUtil;
import com.tellavex.hikid.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 园长业务
 *
 */
public class SchoolMasterLogic {

	/**
	 * One eager instance shared app-wide, together with its mHandler.
	 */
	private static SchoolMasterLogic sInstance = new SchoolMasterLogic();
	
	/**
	 * While this is null, replies are logged and then discarded.
	 */
	private Handler mHandler;
	
	private SchoolMasterLogic() {
	}
	
	public static SchoolMasterLogic getInstance() {
		return sInstance;
	}

	public SchoolMasterLogic setHandler(Handler handler) {
		this.mHandler = handler;
		return this;
	}
	
	// 发布园长专栏，Id 为空时不带 ColumnId
    public void updateColumn(String Id, String Title, String Content) {
    	String url = URLConstants.PRIN_COLUMN_UPDATE;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	// TextUtils.isEmpty treats null and "" the same, so either one leaves ColumnId out of the
    	// body.
    	if(!TextUtils.isEmpty(Id)) {
    		object.put("ColumnId", Id);
    	}
    	object.put("Title", Title);
    	object.put("Content", Content);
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
    			LogUtil.v("key_up", "publish success " + responseInfo.result);
    			CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
    			if(mHandler != null) {
    				Message msg = mHandler.obtainMessage();
    				// MASTER_UPDATE_COLUMN is reported whether or not ColumnId was sent.
    				msg.arg1 = HTTPConstant.MASTER_UPDATE_COLUMN;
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
    				msg2.arg1 = HTTPConstant.MASTER_UPDATE_COLUMN;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
    				mHandler.sendMessage(msg2);
    			}
    		}
    	}, true);
    }

    // 删除园长专栏
    public void masterDeleteColumn(String Id) {
    	String url = URLConstants.PRIN_CLOUMN_DELETE;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	// Here ColumnId is always put, with no emptiness check as in updateColumn.
    	object.put("ColumnId", Id);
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
    				msg.arg1 = HTTPConstant.MASTER_DELETE_COLUMN;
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
    				msg2.arg1 = HTTPConstant.MASTER_DELETE_COLUMN;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
    				mHandler.sendMessage(msg2);
    			}
    		}
    	}, true);
    }
    
    // 按审核状态取教师列表，状态为 "2" 与其他状态回传不同的 arg1
    public void getWaitTeacherList(final String status) {
    	// status must not be null, because both callbacks call status.equals on it. It is final so
    	// the anonymous callback can capture it.
    	String url = URLConstants.TEACHERS_GET;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	// pi and ps are fixed at "1" and "30"; callers cannot change them.
    	object.put("pi", "1");
    	object.put("ps", "30");
    	object.put("Status", status);
    	// The kindergarten id is whatever UserManager holds at the moment the request is built,
    	// not when the reply arrives.
    	object.put("KgId", UserManager.getInstance().getKindergartonId());
    	// The remaining filters are sent as empty strings rather than left out of the body.
    	object.put("ClasId", "");
    	object.put("BeginTime", "");
    	object.put("EndTime", "");
    	object.put("KidName", "");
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
    			// Unlike the other methods here, this reply is parsed into the list entity rather
    			// than CommonResult.
    			MasterGetWaitTeacherListEntity entity = JsonUtil.getObject(responseInfo.result, MasterGetWaitTeacherListEntity.class);
    			if(mHandler != null) {
    				Message msg = mHandler.obtainMessage();
    				// Status "2" yields MASTER_GET_WAITING_TEACHER, while "1" or any other value
    				// yields MASTER_GET_APPROVED_TEACHER. This lets one handler keep both lists
    				// apart.
    				if(status.equals("2")) {
    					msg.arg1 = HTTPConstant.MASTER_GET_WAITING_TEACHER;
    				}else {
    					msg.arg1 = HTTPConstant.MASTER_GET_APPROVED_TEACHER;
    				}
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
    				// Uses the same mapping as onSuccess, so a failed request still tells the
    				// handler which list it was for.
    				msg2.arg1 = status.equals("2") ? HTTPConstant.MASTER_GET_WAITING_TEACHER : HTTPConstant.MASTER_GET_APPROVED_TEACHER;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
    				mHandler.sendMessage(msg2);
    			}
    		}
    	}, true);
    }

    // 审核教师
    public void teacherApprove(String TeacherId, String result) {
    	String url = URLConstants.TEARCHER_APPROVE;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	object.put("TeacherId", TeacherId);
    	// result is sent verbatim as ApproveOrNot; this method does not check its value.
    	object.put("ApproveOrNot", result);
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
    				msg.arg1 = HTTPConstant.MASTER_APPROVE_TEACHER;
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
    				msg2.arg1 = HTTPConstant.MASTER_APPROVE_TEACHER;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
    				mHandler.sendMessage(msg2);
    			}
    		}
    	}, true);
    }

    // 删除教师
    public void DelTeacher(String mobile) {
    	String url = URLConstants.ACCOUNT_DEL_TEACHER;
    	RequestParams params = new RequestParams();
    	JSONObject object = new JSONObject();
    	// The teacher is identified by mobile number here, not by the TeacherId used for approval.
    	object.put("MobileNo", mobile);
    	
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
    				msg.arg1 = HTTPConstant.MASTER_DEL_TEACHER;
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
    				msg2.arg1 = HTTPConstant.MASTER_DEL_TEACHER;
    				msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
    				mHandler.sendMessage(msg2);
    			}
    		}
    	}, true);
    }
}
