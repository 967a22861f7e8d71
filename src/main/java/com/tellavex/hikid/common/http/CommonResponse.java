package com.tellavex.hikid.common.http;

/**
 * 单个数据的返回结果，由 Gson 按 TypeToken 解析，字段名即键名
 */
public class CommonResponse<T> {
	private int rc;
	private String rm;
	private T Data;

	public int getRc() {
		return rc;
	}

	public T getData() {
		return Data;
	}
}
