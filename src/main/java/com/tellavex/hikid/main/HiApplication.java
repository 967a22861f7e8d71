/*
 * Sets up process-wide services once at start-up and exposes them through static fields. onCreate
 * records the instance and context, then runs these steps in order: reading the mobile and Wi-Fi
 * state, configuring the image loader and user storage, restoring a cookie store from saved
 * preferences, and setting up the analytics agent and the database context. Other code reads these
 * values through the static getters. The screen size and connection flags are plain static values
 * that any caller can overwrite through the setters. The Volley request queue is made on first
 * request, and the database context is shut down in onTerminate.
 */
package com.tellavex.hikid.main;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.chatuidemo.DemoApplication;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.orm.SugarContext;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.utils.LogUtil;
import com.tellavex.hikid.utils.SharePreferUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

public class HiApplication extends DemoApplication {
	private static final String TAG = "HiApplication";

	private RequestQueue mRequestQueue;

	private static Context mContext = null;

	public static Context applicationContext;

	public static String downloadDir = "hi_kid/";

	public final String PREF_USERNAME = "username";

	/**
	 * 屏幕的宽度
	 */
	private static int mScreenWidth;

	/**
	 * 屏幕的高度
	 */
	private static int mScreenHeight;

	/**
	 * wifi 和 gprs 是否已经链接上
	 */
	private static boolean mIsWifiConnected, mIsGprsConneted;

	private static CookieStore mCookieStore;

	/**
	 * 当前程序的实例
	 */
	private static HiApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();

		// Both statics are set before any setup step, because configUmengAnalytic passes mContext,
		// and getContext and getInstance return null until this line runs.
		instance = this;
		mContext = this;

		/**
		 * 初始化Log
		 */
		LogUtil.setDebug(true);

		LogUtil.v(TAG, "Application onCreate: initial each logics");
		/**
		 * 初始化网络
		 */
		initNetState();

		/**
		 * 初始化 ImageLoader
		 */
		configImageLoader();

		/**
		 * 初始化用户信息存储
		 */
		UserManager.init(getApplicationContext());
		/**
		 * 初始化Cookie
		 */
		configCookieStore();

		configUmengAnalytic();

		initSugarDbContext();
	}

	/**
	 * 初始化数据库存储
	 */
	private void initSugarDbContext() {
		SugarContext.init(this);
	}

	/**
	 * 配置umeng analytic
	 */
	private void configUmengAnalytic() {
		MobclickAgent.updateOnlineConfig(mContext);
	}

	/**
	 * 配置 Cookiestore
	 */
	@SuppressWarnings("deprecation")
	private void configCookieStore() {
		String cookieJson = SharePreferUtil.getCookie();
		// When no cookie was saved, the store is left untouched, so getCookieStore returns null
		// until setCookieStore is called. Only one cookie is restored, because the saved JSON is
		// read as a single BasicClientCookie.
		if (!TextUtils.isEmpty(cookieJson)) {
			BasicClientCookie cookie = new Gson().fromJson(cookieJson,
					BasicClientCookie.class);
			mCookieStore = new BasicCookieStore();
			mCookieStore.addCookie(cookie);
		}
	}

	/**
	 * 初始化网络状态
	 */
	@SuppressWarnings("deprecation")
	private void initNetState() {
		ConnectivityManager connectionManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprsNetworkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetworkInfo = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either NetworkInfo can be null when the device does not support that network type. In
		// that case the matching flag keeps its default of false.
		if(gprsNetworkInfo!=null){
			LogUtil.v( HiApplication.TAG, "initial gprs, isconnetcted:"+ gprsNetworkInfo.isConnected());
			setIsGprsConneted(gprsNetworkInfo.isConnected());
		}
		if (wifiNetworkInfo!=null) {
			LogUtil.v( HiApplication.TAG, "initial wifi, isconnected:"+ wifiNetworkInfo.isConnected());
			setIsWifiConnected(wifiNetworkInfo.isConnected());
		}

	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		SugarContext.terminate();
	}

	/**
	 * 配置 ImageLoader
	 */
	private void configImageLoader() {
		// 拿到指定的ImageLoader，需要全局配置。
		int memClass = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryClass();
		// Worked example: memClass 64 gives 3 * 1024 * 1024 * 64 / 4 = 50331648. The result is
		// logged.
		int memCacheSize = 3 * 1024 * 1024 * memClass / 4;

		Log.v("memCacheSize", "the memCacheSize is : " + memCacheSize);
		// Worker threads run below normal priority, five to a pool, and take tasks first in, first
		// out. Only one size of each image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().threadPoolSize(5)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();

		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获取请求队列
	 * 
	 * @return
	 */
	public RequestQueue getRequestQueue() {
		// Created on the first call and reused for the rest of the process.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * get application context
	 * 
	 * @return
	 */
	public static Context getContext() {
		return mContext;
	}

	public static int getScreenHeight() {
		return mScreenHeight;
	}

	public static void setScreenHeight(int mScreenHeight) {
		HiApplication.mScreenHeight = mScreenHeight;
	}

	public static int getScreenWidth() {
		return mScreenWidth;
	}

	public static void setScreenWidth(int mScreenWidth) {
		HiApplication.mScreenWidth = mScreenWidth;
	}

	/**
	 * Reports the state read in initNetState, unless a setter has changed it since.
	 */
	public static boolean getIsWifiConnected() {
		return mIsWifiConnected;
	}

	public static void setIsWifiConnected(boolean mIsWifiConnected) {
		HiApplication.mIsWifiConnected = mIsWifiConnected;
	}

	public static boolean getIsGprsConneted() {
		return mIsGprsConneted;
	}

	public static void setIsGprsConneted(boolean mIsGprsConneted) {
		HiApplication.mIsGprsConneted = mIsGprsConneted;
	}

	public static void setCookieStore(CookieStore cookieStore) {
		mCookieStore = cookieStore;
	}

	public static CookieStore getCookieStore() {
		return mCookieStore;
	}

	/**
	 * 获取当前实例
	 * 
	 * @return
	 */
	public static HiApplication getInstance() {
		return instance;
	}
}
