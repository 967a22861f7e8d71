package com.tellavex.hikid.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The Activity twin of HiFragmentBase: every message sent to mHandler goes to doHandlerMessage.
 */
public class HiActivityBase extends Activity {

	// Created with the activity, so it already exists when a subclass's onCreate runs.
	protected InnerHandler mHandler = new InnerHandler(this);

	/**
	 * Subclasses override this to handle messages; the default ignores them.
	 */
	protected void doHandlerMessage(Message msg) {

	}

	/**
	 * Holds the activity through a weak reference, so queued messages do not keep it alive.
	 */
	public static class InnerHandler extends Handler {

		WeakReference<HiActivityBase> mRef;

		InnerHandler(HiActivityBase activity) {
			mRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null && mRef.get() != null) {
				mRef.get().doHandlerMessage(msg);
			}
			super.handleMessage(msg);
		}

	}

	public void startActivity(Class<? extends Activity> actClass) {
		Intent intent = new Intent();
		intent.setClass(this, actClass);
		startActivity(intent);
	}
}
