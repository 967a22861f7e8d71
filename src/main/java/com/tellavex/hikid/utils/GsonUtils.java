/*
 * Wraps one shared Gson instance that turns JSON text into an object, using either a class or a
 * TypeToken's generic type. Malformed JSON is logged through LogUtil, which only shows it with
 * debug on, and yields null instead of throwing.
 */
package com.tellavex.hikid.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/**
 * 用 Gson 解析 json，格式错误时返回 null。
 */
public class GsonUtils {
	private static final Gson sGson = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		try {
			return sGson.fromJson(json, cls);
		} catch (JsonSyntaxException e) {
			LogUtil.e("GsonUtils", "parse error: " + e.getMessage());
			return null;
		}
	}

	public static <T> T fromJson(String json, TypeToken<T> token) {
		try {
			return sGson.fromJson(json, token.getType());
		} catch (JsonSyntaxException e) {
			LogUtil.e("GsonUtils", "parse error: " + e.getMessage());
			return null;
		}
	}
}
