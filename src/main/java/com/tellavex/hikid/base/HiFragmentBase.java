/*
 * Base fragment that gives subclasses logging tagged with their own class name and a message
 * handler that forwards to doHandlerMessage. It also hides the soft keyboard on resume and when
 * the view is destroyed, and keeps the attached activity as its context.
 */
package com.tellavex.hikid.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tellavex.hikid.utils.CommonUtils;
import com.tellavex.hikid.utils.LogUtil;

import java.lang.ref.WeakReference;

public class HiFragmentBase extends Fragment {

	protected InnerHandler mHandler;
	private Context mContext;

	public HiFragmentBase() {
		super();

		// Created in the constructor, so the handler binds to the looper of the thread that builds
		// the fragment.
		mHandler = new InnerHandler(this);
	}

	protected void log(String stringLog) {
		LogUtil.d(getClass().getSimpleName(), stringLog);
	}

	protected void error(String stringLog) {
		LogUtil.e(getClass().getSimpleName(), stringLog);
	}

	private void logFragmentLifecycle(String log) {
	}

	/**
	 * Subclasses override this to receive messages sent through getHandler; the base version
	 * ignores them.
	 */
	protected void doHandlerMessage(Message msg) {

	}

	public InnerHandler getHandler() {
		return mHandler;
	}

	public static class InnerHandler extends Handler {

		WeakReference<HiFragmentBase> mRef;

		InnerHandler(HiFragmentBase fragment) {
			mRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// The weak reference lets the fragment be collected while messages are still queued;
			// once it is gone, messages are dropped.
			if (msg != null && mRef.get() != null) {
				mRef.get().doHandlerMessage(msg);
			}
			super.handleMessage(msg);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logFragmentLifecycle("onCreate()");
	}

	@Override
	public void onResume() {
		super.onResume();
		logFragmentLifecycle("onResume()");
		CommonUtils.hideSoftKeyboard(getActivity());
	}

	public void startActivity(Class<? extends Activity> actClass) {

		Intent intent = new Intent();
		intent.setClass(getActivity(), actClass);
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		logFragmentLifecycle("onPause()");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		logFragmentLifecycle("onAttach()");
	}
	
	@Override
	public Context getContext(){
		// Returns the activity stored in onAttach, so it is null before the fragment is attached.
		return mContext;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		logFragmentLifecycle("onViewCreated()");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		logFragmentLifecycle("onDestroyView()");
		CommonUtils.hideSoftKeyboard(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logFragmentLifecycle("onDestroy()");
	}

}
