/*
 * Sends teacher-side management requests to the server and reports each outcome to a Handler
 * supplied by the caller. The requests cover news text, pictures, notices, pending parents, class
 * recording settings and parent removal. Each request method builds a JSON object from its
 * arguments, sets its text as a UTF-8 body entity and posts it through HttpUtil.httpPostToServer
 * with an anonymous callback. The callbacks run later and read the shared mHandler field at that
 * moment. They send a Message whose arg1 names the request and whose arg2 is
 * HTTPConstant.GET_MESSAGE_SUCCESS or GET_MESSAGE_ERROR, so setHandler must be called before a
 * request or its result is dropped.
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
import com.tellavex.hikid.entity.json.GetHeadTeacherWaitParentListEntity;
import com.tellavex.hikid.entity.json.UpdateNewsResult;
import com.tellavex.hikid.utils.JsonUtil;
import com.tellavex.hikid.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * Only one instance exists per process, so every caller shares the same mHandler. A later
 * setHandler call also redirects the replies to requests that an earlier caller started and that
 * have not yet returned.
 */
public class TeacherManagerLogic {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static TeacherManagerLogic sInstance = new TeacherManagerLogic();
	/**
	 * Every callback reads this field when the reply arrives, not when the request is made. While
	 * it is null, outcomes are only logged and no Message is sent.
	 */
	private Handler mHandler;

	/**
	 * Private so that sInstance stays the only instance.
	 */
	private TeacherManagerLogic() {
	}

	public static TeacherManagerLogic getInstance() {
		return sInstance;
	}

	/**
	 * 设置处理Handler
	 * 
	 * @param mHandler
	 * @return 当前实例
	 */
	public TeacherManagerLogic setHandler(Handler mHandler) {
		// Returns this so calls can be chained, e.g.
		// getInstance().setHandler(h).deleteMienPic(id). Passing null stops later replies from
		// being delivered, including replies to requests already sent.
		this.mHandler = mHandler;
		return this;
	}

	/**
	 * 修改图文
	 * 
	 * @param newsId
	 * @param title
	 * @param content
	 * @param kgId
	 */
	public void updateKgNewsText(String newsId, String title, String content,
			String kgId) {
		// The body carries the four arguments under the keys NewsId, Title, Content and KgId.
		// Nothing is validated here, so empty or null values go to the server as fastjson
		// serializes them.
		String url = URLConstants.KG_NEWS_TEXT_UPDATE;
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("NewsId", newsId);
		jsonObject.put("Title", title);
		jsonObject.put("Content", content);
		jsonObject.put("KgId", kgId);
		StringEntity stringEntity;
		// If UTF-8 were unsupported, the exception is only printed and the request below is still
		// posted, with no body entity set. The same pattern repeats in every request method.
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			requestParams.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		// The reply is handled asynchronously and this method returns before either callback runs.
		// The trailing true is passed to HttpUtil unchanged.
		HttpUtil.httpPostToServer(url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.v("key_up",
								"register success " + responseInfo.result);

						// The reply text is parsed into UpdateNewsResult, whereas most other
						// methods here parse into CommonResult. Whatever JsonUtil.getObject
						// returns is what the handler receives in msg.obj.
						UpdateNewsResult updateNewsResult = JsonUtil.getObject(
								responseInfo.result, UpdateNewsResult.class);

						// mHandler is read now, at callback time, so whichever Handler was set
						// most recently receives this reply.
						if (mHandler != null) {
							// obtainMessage takes a pooled Message already targeted at mHandler,
							// so sendMessage queues it to run on that Handler's thread.
							Message msg = mHandler.obtainMessage();
							msg.arg1 = HTTPConstant.UPDATE_KG_NEWS_TEXT;
							msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
							msg.obj = updateNewsResult;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.v("key_up", "get fail : the msg is : "
								+ msg);

						if (mHandler != null) {
							// On failure msg1.obj stays null. A receiver must check arg2 before
							// casting obj.
							Message msg1 = mHandler.obtainMessage();
							msg1.arg1 = HTTPConstant.UPDATE_KG_NEWS_TEXT;
							msg1.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
							mHandler.sendMessage(msg1);
						}
					}

				}, true);
	}

	/**
	 * 删除图文
	 * 
	 * @param newsId
	 */
	public void deleteKgNewsText(String newsId) {
		// Only NewsId is sent. The reply is parsed as CommonResult.
		String url = URLConstants.KG_NEWS_TEXT_DELETE;
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("NewsId", newsId);
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			requestParams.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.v("key_up",
								"register success " + responseInfo.result);

						CommonResult commonResult = JsonUtil.getObject(
								responseInfo.result, CommonResult.class);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							// This request is tagged with the literal 18 rather than an
							// HTTPConstant name, so a receiving handler must match arg1 against 18
							// for both outcomes.
							msg.arg1 = 18;
							msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
							msg.obj = commonResult;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.v("key_up", "get fail : the msg is : "
								+ msg);

						if (mHandler != null) {
							Message msg1 = mHandler.obtainMessage();
							// The same literal 18 is used on failure, so success and error for
							// this request differ only in arg2.
							msg1.arg1 = 18;
							msg1.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
							mHandler.sendMessage(msg1);
						}
					}

				}, true);
	}

	/**
	 * 删除园所形象照片
	 * 
	 * @param PicId
	 */
	public void deleteMienPic(String PicId) {
		// Only PicId is sent. The reply is parsed as CommonResult and tagged with
		// HTTPConstant.MIEN_PIC_DELETE.
		String url = URLConstants.PIC_DELETE;
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("PicId", PicId);
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			requestParams.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.v("key_up",
								"register success " + responseInfo.result);

						CommonResult commonResult = JsonUtil.getObject(
								responseInfo.result, CommonResult.class);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.arg1 = HTTPConstant.MIEN_PIC_DELETE;
							msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
							msg.obj = commonResult;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.v("key_up", "get fail : the msg is : "
								+ msg);

						if (mHandler != null) {
							Message msg1 = mHandler.obtainMessage();
							msg1.arg1 = HTTPConstant.MIEN_PIC_DELETE;
							msg1.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
							mHandler.sendMessage(msg1);
						}
					}

				}, true);
	}

	/**
	 * 教师添加公告
	 * 
	 * @param Id
	 * @param Title
	 * @param Content
	 */
	public void teacherAddNotice(String Id, String Title, String Content) {
		// The notice is sent under the keys Id, Title and Content, with no local checks on length
		// or emptiness.
		String url = URLConstants.HTEACHER_NOTICE_ADD;
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Id", Id);
		jsonObject.put("Title", Title);
		jsonObject.put("Content", Content);
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			requestParams.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.v("key_up",
								"register success " + responseInfo.result);

						CommonResult commonResult = JsonUtil.getObject(
								responseInfo.result, CommonResult.class);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.arg1 = HTTPConstant.HEAD_TEACHER_ROOM_ADD_NOTICE;
							msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
							msg.obj = commonResult;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.v("key_up", "get fail : the msg is : "
								+ msg);

						if (mHandler != null) {
							Message msg1 = mHandler.obtainMessage();
							msg1.arg1 = HTTPConstant.HEAD_TEACHER_ROOM_ADD_NOTICE;
							msg1.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
							mHandler.sendMessage(msg1);
						}
					}

				}, true);
	}

	/**
	 * 教师删除公告
	 * 
	 * @param Id
	 */
	public void teacherDeleteNotice(String Id) {
		// The same Id key as teacherAddNotice is sent, but to the delete endpoint, and the result
		// is tagged HEAD_TEACHER_ROOM_DELETE_NOTICE.
		String url = URLConstants.HTEACHER_NOTICE_DELETE;
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Id", Id);
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			requestParams.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.v("key_up",
								"register success " + responseInfo.result);

						CommonResult commonResult = JsonUtil.getObject(
								responseInfo.result, CommonResult.class);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.arg1 = HTTPConstant.HEAD_TEACHER_ROOM_DELETE_NOTICE;
							msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
							msg.obj = commonResult;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.v("key_up", "get fail : the msg is : "
								+ msg);

						if (mHandler != null) {
							Message msg1 = mHandler.obtainMessage();
							msg1.arg1 = HTTPConstant.HEAD_TEACHER_ROOM_DELETE_NOTICE;
							msg1.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
							mHandler.sendMessage(msg1);
						}
					}

				}, true);
	}

	/**
	 * 教师获取班级待审批的孩子家长
	 * 
	 * @param status
	 * @param kgId
	 * @param classId
	 */
	public void getWaitParentList(String status, String kgId, String classId) {
		// Only status, kgId and classId vary between calls. Every other field is fixed, so each
		// call asks for the same single page with no time or name filter.
		String url = URLConstants.PARENTS_GET;
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		// pi and ps are always sent as the strings "1" and "30". The reply therefore only covers
		// what the server returns for those values, and no later page is ever requested from here.
		jsonObject.put("pi", "1");
		jsonObject.put("ps", "30");
		jsonObject.put("Status", status);
		jsonObject.put("KgId", kgId);
		// The class id goes out under the key ClasId. setClassCamera sends its class id under the
		// same key.
		jsonObject.put("ClasId", classId);
		// BeginTime, EndTime and KidName are always sent as empty strings.
		jsonObject.put("BeginTime", "");
		jsonObject.put("EndTime", "");
		jsonObject.put("KidName", "");
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			requestParams.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.v("key_up",
								"ParentsGet success " + responseInfo.result);

						// The result is parsed into GetHeadTeacherWaitParentListEntity, so for
						// HEAD_TEACHER_GET_WAIT_PARENT the handler must cast msg.obj to that type,
						// not to CommonResult.
						GetHeadTeacherWaitParentListEntity getHeadTeacherWaitParentListEntity = JsonUtil
								.getObject(responseInfo.result,
										GetHeadTeacherWaitParentListEntity.class);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.arg1 = HTTPConstant.HEAD_TEACHER_GET_WAIT_PARENT;
							msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
							msg.obj = getHeadTeacherWaitParentListEntity;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.v("key_up", "get fail : the msg is : "
								+ msg);

						if (mHandler != null) {
							Message msg1 = mHandler.obtainMessage();
							msg1.arg1 = HTTPConstant.HEAD_TEACHER_GET_WAIT_PARENT;
							msg1.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
							mHandler.sendMessage(msg1);
						}
					}

				}, true);
	}

	/**
	 * 教师审核家长
	 * 
	 * @param ParentId
	 * @param result
	 */
	public void teacherApproveParent(String ParentId, String result) {
		// result is sent unchanged as ApproveOrNot. Its accepted values are decided by the server
		// and are not checked here.
		String url = URLConstants.PARENT_APPROVE;
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ParentId", ParentId);
		jsonObject.put("ApproveOrNot", result);
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			requestParams.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.v("key_up",
								"parent approve success "
										+ responseInfo.result);

						CommonResult commonResult = JsonUtil.getObject(
								responseInfo.result, CommonResult.class);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.arg1 = HTTPConstant.HEAD_TEACHER_APPROVE_PARENT;
							msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
							msg.obj = commonResult;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// This failure log text names the parent approval, unlike the generic text
						// in the other methods, so its entries can be told apart in the log.
						LogUtil.v("key_up",
								"parent approve get fail : the msg is : " + msg);

						if (mHandler != null) {
							Message msg1 = mHandler.obtainMessage();
							msg1.arg1 = HTTPConstant.HEAD_TEACHER_APPROVE_PARENT;
							msg1.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
							mHandler.sendMessage(msg1);
						}
					}

				}, true);
	}

	/**
	 * 教师设置班级录像间隔和时长
	 * 
	 * @param ClasId
	 * @param VedioInterval
	 * @param VedioLength
	 */
	public void setClassCamera(String ClasId, String VedioInterval,
			String VedioLength) {
		// VedioInterval and VedioLength are passed as strings exactly as given. They are not
		// parsed, converted or range-checked before posting.
		String url = URLConstants.CLAS_SET;
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("ClasId", ClasId);
		jsonObject.put("VedioInterval", VedioInterval);
		jsonObject.put("VedioLength", VedioLength);
		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			requestParams.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.v("key_up",
								"register success " + responseInfo.result);

						CommonResult commonResult = JsonUtil.getObject(
								responseInfo.result, CommonResult.class);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.arg1 = HTTPConstant.HEAD_TEACHER_SETTING_CAMERA;
							msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
							msg.obj = commonResult;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.v("key_up", "get fail : the msg is : "
								+ msg);

						if (mHandler != null) {
							Message msg1 = mHandler.obtainMessage();
							msg1.arg1 = HTTPConstant.HEAD_TEACHER_SETTING_CAMERA;
							msg1.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
							mHandler.sendMessage(msg1);
						}
					}

				}, true);
	}

	/**
	 * 教师删除家长
	 * 
	 * @param mobileNo
	 */
	public void teacherDelParent(String mobileNo) {
		// The parent to remove is identified only by MobileNo, not by an id as in
		// teacherApproveParent.
		String url = URLConstants.ACCOUNT_DEL_PARENT;
		RequestParams requestParams = new RequestParams();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("MobileNo", mobileNo);

		StringEntity stringEntity;
		try {
			stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
			requestParams.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.v("key_up",
								"register success " + responseInfo.result);

						CommonResult commonResult = JsonUtil.getObject(
								responseInfo.result, CommonResult.class);

						if (mHandler != null) {
							Message msg = mHandler.obtainMessage();
							msg.arg1 = HTTPConstant.TEACHER_DEL_PARENT;
							msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
							msg.obj = commonResult;
							mHandler.sendMessage(msg);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.v("key_up", "get fail : the msg is : "
								+ msg);

						if (mHandler != null) {
							Message msg1 = mHandler.obtainMessage();
							msg1.arg1 = HTTPConstant.TEACHER_DEL_PARENT;
							msg1.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
							mHandler.sendMessage(msg1);
						}
					}

				}, true);
	}

}
