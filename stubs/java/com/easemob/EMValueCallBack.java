// Stand-in for the Easemob chat SDK's EMValueCallBack (not served on Maven Central): result of an
// asynchronous chat call that returns a value.
package com.easemob;

public interface EMValueCallBack<T> {
	void onSuccess(T value);

	void onError(int code, String message);
}
