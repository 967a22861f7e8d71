package com.tellavex.hikid.utils;

import com.alibaba.fastjson.JSON;

/**
 * 用 fastjson 把服务器返回的 json 解析成实体。fastjson 按 setter 匹配 key（不区分大小写），
 * 也能创建实体里的非静态内部类。
 */
public class JsonUtil {

	public static <T> T getObject(String json, Class<T> cls) {
		return JSON.parseObject(json, cls);
	}
}
