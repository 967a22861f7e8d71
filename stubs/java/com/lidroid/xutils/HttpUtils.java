// Stand-in for xUtils 2's HttpUtils (not served on Maven Central): sends each request through
// Apache HttpClient on a worker thread and answers on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	// 每个实例一个客户端，服务器设置的cookie留在它的CookieStore里
	private final DefaultHttpClient mClient = new DefaultHttpClient();

	public HttpClient getHttpClient() {
		return mClient;
	}

	public void configCookieStore(CookieStore cookieStore) {
		mClient.setCookieStore(cookieStore);
	}

	/**
	 * Unlike xUtils, whose send methods are generic and return an HttpHandler that can cancel the
	 * request, this stub takes only String callbacks and returns nothing.
	 */
	public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * POST带上params的请求体；2xx回调onSuccess（result为UTF-8文本），其他状态或IO异常回调onFailure。
	 */
	public void send(HttpRequest.HttpMethod method, String url, final RequestParams params, final RequestCallBack<String> callBack) {
		final HttpUriRequest request = method == HttpRequest.HttpMethod.POST ? new HttpPost(url) : new HttpGet(url);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (request instanceof HttpPost && params != null) {
						((HttpPost) request).setEntity(params.getEntity());
					}
					HttpResponse response = mClient.execute(request);
					HttpEntity entity = response.getEntity();
					final String body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
					final int code = response.getStatusLine().getStatusCode();
					final String reason = code + " " + response.getStatusLine().getReasonPhrase();
					mClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (code >= 200 && code < 300) {
								callBack.onSuccess(new ResponseInfo<String>(body));
							} else {
								callBack.onFailure(new HttpException(reason), reason);
							}
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
