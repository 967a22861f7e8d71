package com.tellavex.hikid.common.http;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HttpUtil.jsonRequest 的请求参数，作为 JSON 对象发送
 */
public class RequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/**
	 * 转成 JSON 对象文本，值为 null 的键不写出
	 */
	String toJson() {
		return JSON.toJSONString(params);
	}
}
