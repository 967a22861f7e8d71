// Stand-in for the Easemob UI demo's video.util.AsyncTask (not served on Maven Central): same
// method names as android.os.AsyncTask; onPreExecute on the calling thread, doInBackground on a
// worker thread, onPostExecute on the main thread.
package com.easemob.chatuidemo.video.util;

import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTask<Params, Progress, Result> {
	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		onPreExecute();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}).start();
	}
}
