// Stand-in for xUtils 2's HttpException (not served on Maven Central): a failed request (HTTP
// status or IO error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
