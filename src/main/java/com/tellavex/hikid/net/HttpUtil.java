/*
 * Performs every GET and POST through the xUtils asynchronous HttpUtils. Each call creates a new
 * HttpUtils, rewrites the URL through HTTPConstant.toServer, and hands the callback to the
 * library. Cookie variants attach the application-wide cookie store when asked.
 */
package com.tellavex.hikid.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.utils.LogUtil;

import org.apache.http.client.CookieStore;

/*********************************************************************** 
 *
 * 功能描述：所有get或者post都从这里进行，都是用的是异步框架
 *
 *************************************************************************/
public class HttpUtil {
	public static void httpGetFromServer(String url, RequestCallBack<String> callBack){
		// The two-argument form sends no cookies.
		httpGetFromServer(url,callBack,false);
	}
	public static void httpPostToServer(String url, RequestParams params,RequestCallBack<String> callBack){
		// A fresh client per request means no cookies are shared unless a store is configured.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, HTTPConstant.toServer(url), params, callBack);
	}
	
	/*
	 * 可选使用cookie的get方式
	 */
	public static void httpGetFromServer(String url, RequestCallBack<String> callBack,boolean isNeedCookie){
		HttpUtils http = new HttpUtils();
		
		if(isNeedCookie){
			// The store is attached without checking that it exists or holds cookies.
			http.configCookieStore(HiApplication.getCookieStore());
		}
		http.send(HttpRequest.HttpMethod.GET, HTTPConstant.toServer(url), callBack);
	}
	
	public static void httpPostToServer(String url, RequestParams params,RequestCallBack<String> callBack,boolean isNeedCookie){
		HttpUtils http = new HttpUtils();
		
		if(isNeedCookie){
			CookieStore store = HiApplication.getCookieStore();
			// When the store is null or empty, only a log line is written and the POST still goes
			// out without cookies.
			if(null == store || null == store.getCookies() || store.getCookies().size()<=0){
				LogUtil.v("requires cookies store but found none!");
			}else{
				LogUtil.v("key_down", "set the cookie store");
				http.configCookieStore(HiApplication.getCookieStore());
			}
		}
		http.send(HttpRequest.HttpMethod.POST, HTTPConstant.toServer(url), params, callBack);
	}
}
