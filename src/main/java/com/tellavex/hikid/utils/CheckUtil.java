/*
 * Validates mainland mobile numbers against one precompiled pattern; null is rejected before any
 * matching.
 */
package com.tellavex.hikid.utils;

import java.util.regex.Pattern;

public class CheckUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 大陆手机号：11 位，以 1 开头，第二位 3-9。
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
