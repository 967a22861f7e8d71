/*
 * Sends a POST to the address built by HTTPConstant.toServer, with the RequestParams as a UTF-8
 * JSON body and the application's cookies in one Cookie header. Volley calls getBody and
 * getHeaders when it runs the request, so params and the cookie store are read at send time, not
 * when jsonRequest is called. The reply body goes to listener.onSuccess, and any Volley error goes
 * to listener.onNetError.
 */
package com.tellavex.hikid.common.http;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.net.HTTPConstant;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley 请求：POST JSON 参数，带上登录 cookie，结果在主线程回调
 */
public class HttpUtil {

	/**
	 * Shared by getBody and parseNetworkResponse, so both directions use UTF-8 whatever the
	 * platform default charset is.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	public static void jsonRequest(Context ctx, String url, final RequestParams params, final VolleyRequestListener listener) {
		StringRequest request = new StringRequest(Request.Method.POST, HTTPConstant.toServer(url),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.onSuccess(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onNetError(error);
					}
				}) {
			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() {
				// The body is built from params only when Volley asks for it, so a put made after
				// jsonRequest but before sending is still included.
				return params.toJson().getBytes(UTF_8);
			}

			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<String, String>();
				CookieStore store = HiApplication.getCookieStore();
				// With no store or no cookies, the map stays empty and the request carries no
				// Cookie header.
				if (store != null && !store.getCookies().isEmpty()) {
					StringBuilder cookie = new StringBuilder();
					for (Cookie c : store.getCookies()) {
						if (cookie.length() > 0) {
							cookie.append("; ");
						}
						// Each cookie becomes name=value joined by "; ", e.g. cookies a=1 and b=2
						// give "a=1; b=2"; path, domain and expiry are not sent.
						cookie.append(c.getName()).append('=').append(c.getValue());
					}
					headers.put("Cookie", cookie.toString());
				}
				return headers;
			}

			// 不管响应头声明的编码，一律按 UTF-8 解码
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// Passing null as the cache entry means Volley stores nothing for this reply.
				return Response.success(new String(response.data, UTF_8), null);
			}
		};
		// POST 的 URL 相同而参数不同（如分页），不能用缓存
		request.setShouldCache(false);
		// The call returns at once; the listener runs later when the queue held by HiApplication
		// completes the request.
		HiApplication.getInstance().getRequestQueue().add(request);
	}
}
