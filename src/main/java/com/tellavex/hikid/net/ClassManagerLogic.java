/*
 * Sends class and kindergarten requests to the app server, plus one weather lookup against an
 * external map service, and reports results to a single shared Handler. Each method builds a
 * request, usually a UTF-8 JSON body posted through HttpUtil, and parses the response with
 * JsonUtil into its own entity class. It then posts a Message whose arg1 names the request, whose
 * arg2 marks success or error, and whose obj holds the entity on success only. The singleton's
 * handler is read when each response arrives, so callers set it before, or chained with, the
 * request call. The weather lookup differs from the rest: it is a plain GET, and a failure
 * produces no Message at all.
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
import com.tellavex.hikid.entity.json.BaiduWeather;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.entity.json.DeviceInfoResult;
import com.tellavex.hikid.entity.json.GetClassPicInfoListEntity;
import com.tellavex.hikid.entity.json.GetHeadTeacherNoticeListEntity;
import com.tellavex.hikid.entity.json.GetSchoolClassRoomListEntity;
import com.tellavex.hikid.entity.json.MasterGetPrincloumnListEntity;
import com.tellavex.hikid.utils.JsonUtil;
import com.tellavex.hikid.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;

public class ClassManagerLogic {
    /**
     * Eagerly created singleton. Its handler is separate from the one held by AccountLogic, so
     * each needs its own setHandler call.
     */
    private static ClassManagerLogic sInstance = new ClassManagerLogic();
    /**
     * May be null, in which case successful responses are still parsed but no Message is posted.
     */
    private Handler mHandler;

    /**
     * Always returns the same instance, so the handler set by one screen stays in place for later
     * callers until it is replaced.
     */
    public static ClassManagerLogic getInstance() {
        return sInstance;
    }

    public ClassManagerLogic setHandler(Handler handler) {
        this.mHandler = handler;
        return this;
    }

    /**
     * Posts {"ClasId":...} to CLAS_ROOMS_GET. The handler gets arg1 GET_CLASS_ROOM_LIST, with a
     * GetSchoolClassRoomListEntity in obj on success.
     */
    public void getClassRoomList(String ClasId) {
        String url = URLConstants.CLAS_ROOMS_GET;
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        object.put("ClasId", ClasId);
        try {
            // If building the entity throws, the trace is printed and the request is still posted,
            // with no body.
            StringEntity se = new StringEntity(object.toString(), "UTF-8");
            params.setBodyEntity(se);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "get getClassRoomList success " + responseInfo.result);
                GetSchoolClassRoomListEntity entity = JsonUtil.getObject(responseInfo.result, GetSchoolClassRoomListEntity.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.GET_CLASS_ROOM_LIST;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            // The error details are discarded, and the failure Message carries only arg1 and arg2.
            @Override
            public void onFailure(HttpException error, String msg) {
                if (mHandler != null) {
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.GET_CLASS_ROOM_LIST;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);

    }
    
    /**
     * Posts {"ClasId":...} to DEVICE_UPTODATES_GET, and the success obj is a DeviceInfoResult.
     * Both outcomes are tagged GET_CLASS_ROOM_TEMPERATURE, so receivers must match on that
     * constant rather than on a device-named one.
     */
    public void getDeviceInfo(String ClasId){
        String url = URLConstants.DEVICE_UPTODATES_GET;
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        object.put("ClasId", ClasId);
        try {
            StringEntity se = new StringEntity(object.toString(), "UTF-8");
            params.setBodyEntity(se);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "getDeviceInfo get success " + responseInfo.result);
                DeviceInfoResult entity = JsonUtil.getObject(responseInfo.result, DeviceInfoResult.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.GET_CLASS_ROOM_TEMPERATURE;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mHandler != null) {
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.GET_CLASS_ROOM_TEMPERATURE;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }
    
    /**
     * Shortcut that sends only the fixed values pi "1" and ps "30" plus the given kgId. The empty
     * strings for the other filters keep them out of the body.
     */
    public void getPrinCloumn(String kgId) {
        getPrinCloumn("1", "30", kgId, "", "", "", "");
    }
    
    /**
     * Each argument is sent only when non-empty, so callers drop a filter by passing "" or null.
     * Results are tagged MASTER_GET_PRIN_CLOUMNS, with a MasterGetPrincloumnListEntity in obj on
     * success.
     */
    public void getPrinCloumn(String pi, String ps, String kgId, String PrinId, String beginTime, String endTime, String title) {
        String url = URLConstants.PRIN_CLOUMNS_GET;
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        // For example, getPrinCloumn("1", "30", "k7", "", "", "", "") produces a body with only
        // pi, ps and KgId. An all-empty call produces {}.
        if (!TextUtils.isEmpty(pi)) {
            object.put("pi", pi);
        }
        if (!TextUtils.isEmpty(ps)) {
            object.put("ps", ps);
        }
        if (!TextUtils.isEmpty(kgId)) {
            object.put("KgId", kgId);
        }
        if (!TextUtils.isEmpty(PrinId)) {
            object.put("PrinId", PrinId);
        }
        if (!TextUtils.isEmpty(beginTime)) {
            object.put("BeginTime", beginTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            object.put("EndTime", endTime);
        }
        // The JSON key is "Title" with a capital T, matching the capitalised keys used for the
        // other filters.
        if (!TextUtils.isEmpty(title)) {
            object.put("Title", title);
        }
        try {
            StringEntity se = new StringEntity(object.toString(), "UTF-8");
            params.setBodyEntity(se);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "getPrinCloumn success " + responseInfo.result);
                MasterGetPrincloumnListEntity entity = JsonUtil.getObject(responseInfo.result,
                        MasterGetPrincloumnListEntity.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.MASTER_GET_PRIN_CLOUMNS;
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
                    msg2.arg1 = HTTPConstant.MASTER_GET_PRIN_CLOUMNS;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }
    
    /**
     * Posts {"ClasId":...} to HTEACHER_NOTICES_GET. Results are tagged
     * GET_HEAD_TEACHER_NOTICE_LIST, with a GetHeadTeacherNoticeListEntity in obj on success.
     */
    public void getHeadTeacherNoticeList(String ClasId){
        String url = URLConstants.HTEACHER_NOTICES_GET;
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        object.put("ClasId", ClasId);
        try {
            StringEntity se = new StringEntity(object.toString(), "UTF-8");
            params.setBodyEntity(se);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "get devices success " + responseInfo.result);
                GetHeadTeacherNoticeListEntity entity = JsonUtil.getObject(responseInfo.result, GetHeadTeacherNoticeListEntity.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.GET_HEAD_TEACHER_NOTICE_LIST;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mHandler != null) {
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.GET_HEAD_TEACHER_NOTICE_LIST;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }
    
    /**
     * Always sends pi "1" and ps "30". ClasId and PicDate are put without the emptiness checks
     * that getPrinCloumn applies. Results are tagged GET_CLASS_ROOM_PIC_LIST, with a
     * GetClassPicInfoListEntity in obj on success.
     */
    public void getClasPic(String ClasId, String PicDate) {
        String url = URLConstants.CLAS_PICS_GET;
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        object.put("pi", "1");
        object.put("ps", "30");
        object.put("ClasId", ClasId);
        object.put("PicDate", PicDate);
        try {
            StringEntity se = new StringEntity(object.toString(), "UTF-8");
            params.setBodyEntity(se);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "get picture success " + responseInfo.result);
                GetClassPicInfoListEntity entity = JsonUtil.getObject(responseInfo.result, GetClassPicInfoListEntity.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.GET_CLASS_ROOM_PIC_LIST;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mHandler != null) {
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.GET_CLASS_ROOM_PIC_LIST;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }
    
    /**
     * Builds a GET URL for a public weather API. The location is the kindergarten city name taken
     * from UserManager, URL-encoded as UTF-8, and the response is requested as JSON.
     */
    public void getWeather(String city) {
        // This stays null only when the encoding call below throws. In that case a null URL is
        // handed to httpGetFromServer.
        String url = null;
        try {
            // Only the city name is encoded. The other query parts are appended as literal text.
            url = "http://api.map.baidu.com/telematics/v3/weather" + "?location=" + URLEncoder.encode(UserManager.getInstance().getKindergartonCityName(), "UTF-8")
                    + "&output=json&ak=" + "YOUR_BAIDU_AK"
                    + "&mcode="
                    + "YOUR_SHA1_FINGERPRINT;com.tellavex.hikid";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A plain GET with no RequestParams. Unlike the server calls, it passes no trailing
        // boolean argument.
        HttpUtil.httpGetFromServer(url, new RequestCallBack<String>(){
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "get weather success " + responseInfo.result);
                // On success the handler gets arg1 GET_BAIDU_TEMPERATURE, with the parsed
                // BaiduWeather entity in obj.
                BaiduWeather entity = JsonUtil.getObject(responseInfo.result, BaiduWeather.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.GET_BAIDU_TEMPERATURE;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }
            
            // No Message is posted on failure, so a screen waiting for GET_BAIDU_TEMPERATURE never
            // hears that the request failed. The handler check gates only the log line.
            @Override
            public void onFailure(HttpException error, String msg) {
                if (mHandler != null) {
                    LogUtil.v("key_up", "get weather error " + error);
                }
            }
        });
    }
    
    /**
     * Uploads a class picture with caller-chosen PicSubjectId, PicType and IsUnic, while PicText
     * is always the current user id. The values are concatenated without URL encoding. For
     * example, ("c3", 2, "0") by user 42 gives ?PicSubjectId=c3&PicType=2&IsUnic=0&PicText=42.
     */
    public void uploadClassPic(File file, String PicSubjectId, int PicType, String IsUnic) {
        // 设置上传图像的带参数地址
        String url = URLConstants.PIC_UPLOAD + "?PicSubjectId=" + PicSubjectId + 
                "&" +
                "PicType=" + PicType + 
                "&" +
                "IsUnic=" + IsUnic + 
                "&" +
                "PicText=" + UserManager.getInstance().getUserId();
        RequestParams params = new RequestParams();
        // The file goes in the "Body" body parameter, the same field name the avatar upload in
        // AccountLogic uses.
        params.addBodyParameter("Body", file);
        HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
            
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "upload pic success " + responseInfo.result);
                // Unlike the avatar upload, success here does not clear the image cache.
                CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.UPDATE_PIC;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }
            
            // Failures are logged with the library's message text, then reported as UPDATE_PIC
            // with GET_MESSAGE_ERROR and no obj.
            @Override
            public void onFailure(HttpException error, String msg) {
                LogUtil.v("key_up", "get fail : the msg is : " + msg);
                if (mHandler != null) {
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.UPDATE_PIC;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }
}
