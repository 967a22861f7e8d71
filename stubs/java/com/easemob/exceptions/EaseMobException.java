// Stand-in for the Easemob chat SDK's EaseMobException (not served on Maven Central): a chat
// service error with a numeric code.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
