/*
 * Builds JSON-bodied POST requests for picture listing, upload and deletion, news listing and a
 * school detail lookup, and hands each parsed reply to one shared Android Handler. Every request
 * method takes the same path: fill a fastjson JSONObject, wrap its text as a UTF-8 StringEntity
 * body, post it through HttpUtil.httpPostToServer, then in the callback turn the result string
 * into an entity with JsonUtil and send a Message. That Message's arg1 names the request and arg2
 * marks success or error. The single instance and its handler are shared by all callers, so the
 * handler in place when a reply arrives is the one that receives it.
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
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.entity.json.GetMienInfoListEntity;
import com.tellavex.hikid.entity.json.GetMienPicInfoListEntity;
import com.tellavex.hikid.entity.json.GetPicEntity;
import com.tellavex.hikid.entity.json.SchoolDetailInfoEntity;
import com.tellavex.hikid.utils.JsonUtil;
import com.tellavex.hikid.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public class MienLogic {
	/**
	 * Created eagerly when the class loads; getInstance only returns it, so every caller shares
	 * the one mHandler below.
	 */
	private static MienLogic sInstance = new MienLogic();
	/**
	 * Read inside each callback at the moment the response arrives, not captured when the request
	 * starts. When it is null, results and errors are dropped without any message.
	 */
	private Handler mHandler;

	public static MienLogic getInstance() {
		return sInstance;
	}

	/**
	 * Replaces the shared handler for pending and later requests alike. It returns the instance so
	 * calls chain, as in getInstance().setHandler(h).getKgNews().
	 */
	public MienLogic setHandler(Handler handler) {
		mHandler = handler;
		return this;
	}

	/**
	 * Asks for pi "1" and ps "30" for the given subject and type, parses the reply as GetPicEntity
	 * and reports it with arg1 PIC_GET. Unlike getMienPics, it puts PicSubjectId into the body
	 * even when that value is empty.
	 */
	public void picsGet(String subjectID, String picType) {

		String url = URLConstants.PICS_GET;
		RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();
		object.put("pi", "1");
		object.put("ps", "30");
		object.put("PicType", picType);
		object.put("PicSubjectId", subjectID);
		try {
			// UTF-8 is a charset every Java platform must support, so the catch below should not
			// run. If it did, no body would be set and the request would still be posted.
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get success " + responseInfo.result);
				// Whatever JsonUtil returns for this body is sent with GET_MESSAGE_SUCCESS, so the
				// receiver still has to look at msg.obj itself.
				GetPicEntity entity = JsonUtil.getObject(responseInfo.result, GetPicEntity.class);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.PIC_GET;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure messages carry only arg1 and arg2. No obj is set, and neither the
				// HttpException nor its text is forwarded to the handler.
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.PIC_GET;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		}, true);

	}

	/**
	 * Uploads one file. PicSubjectId, PicType, IsUnic and PicText go into the query string as
	 * given. A separate JSON body is built from kgId and FileName, and the file is added as the
	 * body parameter named Body.
	 */
	public void updatePic(File file, String kgId, String PicSubjectId, String PicText, String PicType, String IsUnic, String FileName) {

		// For PicSubjectId "5", PicType "2", IsUnic "0" and PicText "hi", this gives PIC_UPLOAD
		// followed by "?PicSubjectId=5&PicType=2&IsUnic=0&PicText=hi".
		String url = URLConstants.PIC_UPLOAD + "?PicSubjectId=" + PicSubjectId + "&PicType=" + PicType + "&IsUnic=" + IsUnic + "&PicText="
				+ PicText;
		RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();
		object.put("PicType", "");
		object.put("PicSubjectId", kgId);
		object.put("IsUnic", "");
		object.put("PicText", kgId);
		object.put("FileName", FileName);
		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addBodyParameter("Body", file);
		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get success " + responseInfo.result);
				// The reply is read as CommonResult and reported with arg1 UPDATE_PIC.
				CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.UPDATE_PIC;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.UPDATE_PIC;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		}, true);
	}

	/**
	 * Deletes one picture by id. It sends a body holding only PicId, and reports the CommonResult
	 * reply under DELETE_PIC.
	 */
	public void deletePic(String picId) {

		String url = URLConstants.PIC_DELETE;
		RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();
		object.put("PicId", picId);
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
					msg.arg1 = HTTPConstant.DELETE_PIC;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.DELETE_PIC;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		}, true);

	}

	/**
	 * Shorthand that asks for pi "1" and ps "30", with KgId, BeginTime, EndTime and Title all set
	 * to empty strings.
	 */
	public void getKgNews() {
		getKgNews("1", "30", "", "", "", "");
	}

	/**
	 * Every filter is put in the body as given, empty strings included. The reply is parsed as
	 * GetMienInfoListEntity and reported as MIEN_NEWS_GET.
	 */
	public void getKgNews(String pi, String ps, String kgId, String beginTime, String endTime, String title) {

		String url = URLConstants.KG_NEWS_GET;
		RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();
		object.put("pi", pi);
		object.put("ps", ps);
		object.put("KgId", kgId);
		object.put("BeginTime", beginTime);
		object.put("EndTime", endTime);
		object.put("Title", title);
		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "getKgNews success " + responseInfo.result);
				GetMienInfoListEntity entity = JsonUtil.getObject(responseInfo.result, GetMienInfoListEntity.class);

				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.MIEN_NEWS_GET;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The failure text is only logged. The handler still gets nothing beyond the
				// request tag and GET_MESSAGE_ERROR.
				LogUtil.v("key_up", "getKgNews get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.MIEN_NEWS_GET;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		}, true);
	}

	/**
	 * Logs both arguments, then passes pi "1" and ps "30" to the four-argument form.
	 */
	public void getMienPics(String PicSubjectId, String picType) {
		LogUtil.v("key_up", "getMienPics : PicSubjectId : " + PicSubjectId + ", picType : " + picType);
		getMienPics("1", "30", PicSubjectId, picType);
	}

	/**
	 * Posts to the same URL as picsGet, but parses the reply as GetMienPicInfoListEntity and
	 * reports it as MIEN_PIC_GET. It also calls the HttpUtil overload that takes no trailing flag.
	 */
	public void getMienPics(String pi, String ps, String PicSubjectId, String PicType) {
		String url = URLConstants.PICS_GET;
		RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();
		object.put("pi", pi);
		object.put("ps", ps);
		// TextUtils.isEmpty is true for both null and "", and in those cases the key is left out
		// of the body entirely. For example, PicSubjectId "" and PicType "1" with the defaults
		// give a body holding only pi, ps and PicType.
		if (!TextUtils.isEmpty(PicSubjectId)) {
			object.put("PicSubjectId", PicSubjectId);
		}
		object.put("PicType", PicType);
		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "getMienPics success " + responseInfo.result);
				GetMienPicInfoListEntity entity = JsonUtil.getObject(responseInfo.result, GetMienPicInfoListEntity.class);

				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.MIEN_PIC_GET;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.v("key_up", "getMienPics get fail : the msg is : " + msg);
				if (mHandler != null) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.MIEN_PIC_GET;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

	/**
	 * Looks up one school. KgId travels in the query string, so the body is the empty JSON object
	 * "{}". The reply is parsed as SchoolDetailInfoEntity and reported as GET_SCHOOL_DETAIL_INFO.
	 */
	public void getDetailSchoolInfo(String kgId) {
		String url = URLConstants.KG_INFO_GET + "?KgId=" + kgId;
		LogUtil.v("key_up", "GET_SCHOOL_DETAIL_INFO start  url : " + url);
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
                LogUtil.v("key_up", "GET_SCHOOL_DETAIL_INFO success " + responseInfo.result);
                SchoolDetailInfoEntity entity = JsonUtil.getObject(responseInfo.result, SchoolDetailInfoEntity.class);
                if(mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.GET_SCHOOL_DETAIL_INFO;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            	// Like getKgNews and getMienPics, this logs the failure text before sending the
            	// bare error message.
            	LogUtil.v("key_up", "GET_SCHOOL_DETAIL_INFO get fail : the msg is : " + msg);
                if(mHandler != null) {
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.GET_SCHOOL_DETAIL_INFO;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        });
    }

}
