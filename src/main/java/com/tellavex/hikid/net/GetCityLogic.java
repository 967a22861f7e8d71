/*
 * Fetches four lookup lists from the WebSite service: cities, the areas of a city, the schools of
 * an area and the classes of a school. Each method builds a JSON body with fixed "pi" = "1" and
 * "ps" = "30" strings plus its filter, and posts it through HttpUtil without cookies. The parsed
 * entity is sent to the shared Handler with a distinct arg1 code. All four callbacks use the
 * single mHandler, so every screen that calls these receives replies meant for whoever set the
 * Handler last.
 */
package com.tellavex.hikid.net;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.tellavex.hikid.entity.json.GetCityAreaListEntity;
import com.tellavex.hikid.entity.json.GetCityListEntity;
import com.tellavex.hikid.entity.json.GetSchoolClassListEntity;
import com.tellavex.hikid.entity.json.GetSchoolListEntity;
import com.tellavex.hikid.utils.JsonUtil;
import com.tellavex.hikid.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/*********************************************************************** 
 *
 * 功能描述：访问网络获取城市、地区、学校和班级信息的接口都写在这个类中
 *
 *************************************************************************/
public class GetCityLogic {
	/**
	 * The instance is created eagerly and returned by getInstance. The Handler is set on it, not
	 * per request.
	 */
	private static GetCityLogic sInstance = new GetCityLogic();
	public static GetCityLogic getInstance(){
		return sInstance;
	}
	/**
	 * The Handler is read when a reply arrives, not when the request is sent. Replacing or
	 * clearing it between the two changes where, or whether, the result is delivered.
	 */
	private Handler mHandler;
	public GetCityLogic setHandler(Handler h){
		this.mHandler = h;
		// Returns this so a call can be chained, as in getInstance().setHandler(h).getCityList().
		return this;
	}
	
	/**
	 * 获城市列表
	 */
	public void getCityList(){
		String url = HTTPConstant.SEVER_URL_WEBSET +"CitysGet.ashx" ;
		LogUtil.v("key_up", "start get , the url is : " + url);
		
		RequestParams params = new RequestParams();
		
		JSONObject object = new JSONObject();
		// Paging values are sent as JSON strings, not numbers, and are fixed to "1" and "30" in
		// every method. Results beyond what the server returns for these values are never
		// requested.
		object.put("pi", "1");
		object.put("ps", "30");
		// An empty CityCode is sent as the filter for the city list, unlike getCityArea, which
		// sends its argument.
		object.put("CityCode", "");		

		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure the request is still posted, without the JSON body set.
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get success " + responseInfo.result);
				// The parsed list is passed to the Handler as msg.obj with arg2
				// GET_MESSAGE_SUCCESS. Parse problems are left to JsonUtil.
				GetCityListEntity entity = JsonUtil.getObject(responseInfo.result, GetCityListEntity.class);
				if (null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.GET_CITY_LIST;
					msg.arg2 = HTTPConstant.GET_MESSAGE_SUCCESS;
					msg.obj = entity;
					mHandler.sendMessage(msg);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the message has no obj, only arg1 GET_CITY_LIST and arg2
				// GET_MESSAGE_ERROR.
				LogUtil.v("key_up", "get fail : the msg is : " + msg);
				if (null != mHandler) {
					Message msg2 = mHandler.obtainMessage();
					msg2.arg1 = HTTPConstant.GET_CITY_LIST;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}
	
	/**
	 * 获取当前城市的地区信息
	 * @param cityCode
	 */
	public void getCityArea(String cityCode){
		String url = HTTPConstant.SEVER_URL_WEBSET +"CityAreasGet.ashx" ;
		RequestParams params = new RequestParams();
		
		JSONObject object = new JSONObject();
		object.put("pi", "1");
		object.put("ps", "30");
		// The caller's cityCode is sent unchanged. A null value is put into the JSON object as is.
		object.put("CityCode", cityCode);		

		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get success " + responseInfo.result);
				// Replies are tagged GET_CITY_AREA_LIST, value 2, so a handler can tell them from
				// city list replies, which share the same success and error arg2 codes.
				GetCityAreaListEntity entity = JsonUtil.getObject(responseInfo.result, GetCityAreaListEntity.class);
				if (null != mHandler) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = HTTPConstant.GET_CITY_AREA_LIST;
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
					msg2.arg1 = HTTPConstant.GET_CITY_AREA_LIST;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}

	public void getSchool(String cityAreaCode){
		String url = HTTPConstant.SEVER_URL_WEBSET +"KgsGet.ashx" ;
		RequestParams params = new RequestParams();
		
		JSONObject object = new JSONObject();
		// IsGuest is always "1" here. All name and city filters are empty, so the area code is the
		// only filter sent.
		object.put("IsGuest", "1");
		object.put("pi", "1");
		object.put("ps", "30");
		object.put("KgName", "");	
		object.put("KgCityCode", "");
		object.put("KgCityName", "");
		object.put("KgCityAreaName", "");
		// The cityAreaCode argument travels in the KgCityAreaCode field.
		object.put("KgCityAreaCode", cityAreaCode);
		
		

		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get school success " + responseInfo.result);
				GetSchoolListEntity entity = JsonUtil.getObject(responseInfo.result, GetSchoolListEntity.class);
				if (null != mHandler) {
					Message msg = mHandler.obtainMessage();
					// School list replies use arg1 GET_SCHOOL_LIST, value 3.
					msg.arg1 = HTTPConstant.GET_SCHOOL_LIST;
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
					msg2.arg1 = HTTPConstant.GET_SCHOOL_LIST;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}
	
	public void getSchoolClass(String schoolCode){
		String url = HTTPConstant.SEVER_URL_WEBSET +"ClasListGet.ashx" ;
		RequestParams params = new RequestParams();
		
		JSONObject object = new JSONObject();
		object.put("pi", "1");
		object.put("ps", "30");
		object.put("ClasName", "");
		// The schoolCode argument is sent as KgId, with ClasName left empty so no name filter
		// applies.
		object.put("KgId", schoolCode);
	
		try {
			StringEntity se = new StringEntity(object.toString(), "UTF-8");
			params.setBodyEntity(se);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpUtil.httpPostToServer(url, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.v("key_up", "get success " + responseInfo.result);
				GetSchoolClassListEntity entity = JsonUtil.getObject(responseInfo.result, GetSchoolClassListEntity.class);
				if (null != mHandler) {
					Message msg = mHandler.obtainMessage();
					// Class list replies use arg1 GET_SCHOOL_CLASS_LIST, value 4.
					msg.arg1 = HTTPConstant.GET_SCHOOL_CLASS_LIST;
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
					msg2.arg1 = HTTPConstant.GET_SCHOOL_CLASS_LIST;
					msg2.arg2 = HTTPConstant.GET_MESSAGE_ERROR;
					mHandler.sendMessage(msg2);
				}
			}
		});
	}
	
}
