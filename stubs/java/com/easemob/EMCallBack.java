// Stand-in for the Easemob chat SDK's EMCallBack (not served on Maven Central): result of an
// asynchronous chat call.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
