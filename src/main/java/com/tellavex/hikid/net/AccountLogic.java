/*
 * Sends account-related requests to the app server and reports each result to one shared Android
 * Handler as a Message. Each public method builds a request, usually a UTF-8 JSON body, and posts
 * it through HttpUtil with a RequestCallBack. The callback parses the response text with JsonUtil
 * into an entity class. It then posts a Message whose arg1 names the operation, whose arg2 is
 * GET_MESSAGE_SUCCESS or GET_MESSAGE_ERROR, and whose obj holds the parsed entity on success only.
 * Callers are expected to call setHandler before starting a request, since a null handler means
 * the result is not delivered.
 */
package com.tellavex.hikid.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.json.AccountInfoEntity;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.entity.json.GetParentInfoResult;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;
import com.tellavex.hikid.utils.JsonUtil;
import com.tellavex.hikid.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 提供给外部调用的关于账户的接口
 * 
 */
public class AccountLogic {
    /**
     * Created eagerly when the class loads, so every caller shares this one instance and therefore
     * one handler.
     */
    private static AccountLogic sInstance = new AccountLogic();
    /**
     * Read inside the callbacks when the response arrives, not when the request is sent. A
     * setHandler call made while a request is in flight therefore sends that request's result to
     * the newer handler.
     */
    private Handler mHandler;

    public static AccountLogic getInstance() {
        return sInstance;
    }

    /**
     * Returns this so a caller can chain, for example
     * getInstance().setHandler(h).changeNick(name). It replaces the previous handler for pending
     * requests as well as future ones.
     */
    public AccountLogic setHandler(Handler handler) {
        this.mHandler = handler;
        return this;
    }

    /**
     * Posts a body such as {"NickName":"Tom"} to SET_NICK. The handler gets arg1 SETTING_SET_NICK,
     * with a CommonResult in obj on success.
     */
    public void changeNick(String nickName) {
        String url = URLConstants.SET_NICK;
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        object.put("NickName", nickName);
        try {
            // If building the entity throws, only the stack trace is printed and the request below
            // is still posted, without a body entity.
            StringEntity se = new StringEntity(object.toString(), "UTF-8");
            params.setBodyEntity(se);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "get success " + responseInfo.result);
                // Parsing runs before the handler check, so it happens even when no handler is
                // set.
                CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.SETTING_SET_NICK;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure messages carry no obj, and both the HttpException and the msg text are
                // dropped here. Receivers can tell failure only from arg2.
                if (mHandler != null) {
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.SETTING_SET_NICK;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }

    /**
     * Same flow as changeNick, with a {"MobileNo":...} body sent to SET_MOBILE_NO. Results are
     * tagged SETTING_SET_MOBILE.
     */
    public void setMobileNo(String mobileNo) {
        String url = URLConstants.SET_MOBILE_NO;
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        object.put("MobileNo", mobileNo);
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
                    msg.arg1 = HTTPConstant.SETTING_SET_MOBILE;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mHandler != null) {
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.SETTING_SET_MOBILE;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }
    
    /**
     * Sends {"MobileNo":...} to ACCOUNT_DEL and tags results SETTING_DELETE_ACCOUNT. Unlike the
     * other methods here, the StringEntity is built without a charset argument.
     */
    public void deleteAccount(String mobileNo) {
        String url = URLConstants.ACCOUNT_DEL;
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        object.put("MobileNo", mobileNo);
        try {
            // No charset is named, so the entity uses the library's default encoding rather than
            // the explicit UTF-8 used elsewhere in this class.
            StringEntity se = new StringEntity(object.toString());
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
                    msg.arg1 = HTTPConstant.SETTING_DELETE_ACCOUNT;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (mHandler != null) {
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.SETTING_DELETE_ACCOUNT;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }

    /**
     * Posts with empty RequestParams and no body entity. On success obj is a GetParentInfoResult,
     * and arg1 is PARENT_INFO_GET in both outcomes.
     */
    public void getParentInfo() {
        String url = URLConstants.PARENT_INFO_GET;
        RequestParams params = new RequestParams();

        HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "register success " + responseInfo.result);
                GetParentInfoResult entity = JsonUtil.getObject(responseInfo.result, GetParentInfoResult.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.PARENT_INFO_GET;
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
                    msg2.arg1 = HTTPConstant.PARENT_INFO_GET;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }
    
    /**
     * Passes "", which the overload below treats as no mobile number, so the request body is just
     * {}.
     */
    public void getAccountInfo() {
        getAccountInfo("");
    }
    
    /**
     * Adds MobileNo only when the argument is non-empty. Both null and "" give the body {}, while
     * "13800000000" gives {"MobileNo":"13800000000"}. Results are tagged GET_ACCOUNT_INFO.
     */
    public void getAccountInfo(String mobile) {
        String url = URLConstants.ACCOUNT_INFO_GET;
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(mobile)) {
            object.put("MobileNo", mobile);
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
                LogUtil.v("key_up", "getAccountInfo success " + responseInfo.result);
                AccountInfoEntity entity = JsonUtil.getObject(responseInfo.result, AccountInfoEntity.class);
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.GET_ACCOUNT_INFO;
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
                    msg2.arg1 = HTTPConstant.GET_ACCOUNT_INFO;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }
    
    /**
     * Uploads an image file as the avatar of the current user. All metadata travels in the query
     * string, while the file goes in the "Body" body parameter.
     */
    public void updateAvatarPic(File file) {
        // 设置上传图像的带参数地址
        String url = URLConstants.PIC_UPLOAD + "?PicSubjectId=" + UserManager.getInstance().getUserId() + "&"
                + "PicType=" + HTTPConstant.PIC_TYPE_USER_PORTRAIT + "&"
                + "IsUnic=1" + "&"
                + "PicText=" + UserManager.getInstance().getUserId();
        // The query values are joined as raw strings with no URL encoding. A user id of 42 gives
        // PIC_UPLOAD?PicSubjectId=42&PicType=<PIC_TYPE_USER_PORTRAIT>&IsUnic=1&PicText=42.
        Log.i("mInfo", "upload url =" + url);
        RequestParams params = new RequestParams();
        LogUtil.v("key_up", "in update avatar , the file size is : " + file.length());
        params.addBodyParameter("Body", file);
        HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.v("key_up", "set picture success " + responseInfo.result);
                CommonResult entity = JsonUtil.getObject(responseInfo.result, CommonResult.class);
                // The cache is cleared only when the result code is 200. This happens before the
                // handler is notified, so a screen that reloads the avatar on this message does
                // not read the old cached copy.
                if(entity.getRc() == 200){
                	Log.i("mInfo", "缓存已清除");
					//数据修改了，对应的缓存文件也应该清除，否则无法更新
					ImageDownloaderDelegate.clearImageCache();
                }
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = HTTPConstant.UPDATE_AVATAR_PIC;
                    msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
                    msg.obj = entity;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // This log line sits inside the handler check, so nothing is logged for a failed
                // upload when no handler is set.
                if (mHandler != null) {
                    LogUtil.v("key_up", "set picture error ");
                    Message msg2 = mHandler.obtainMessage();
                    msg2.arg1 = HTTPConstant.UPDATE_AVATAR_PIC;
                    msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
                    mHandler.sendMessage(msg2);
                }
            }
        }, true);
    }
}
