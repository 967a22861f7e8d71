/*
 * Generic paged list reply; callers read the outcome with getRc and the items with getListData,
 * which is null when the reply has no ListData.
 */
package com.tellavex.hikid.common.http;

import java.util.ArrayList;

/**
 * 列表返回结果，由 Gson 按 TypeToken 解析，字段名即键名
 */
public class ListResponse<T> {
	private int rc;
	private String rm;
	private int TotalCount;
	private int PageIndex;
	private int PageSize;
	private ArrayList<T> ListData;

	public int getRc() {
		return rc;
	}

	public ArrayList<T> getListData() {
		return ListData;
	}
}
