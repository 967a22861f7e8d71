/*
 * Paged reply of ClassRoom items; every member is a setter, so an instance can be filled but its
 * values cannot be read through its own methods.
 */
package com.tellavex.hikid.entity.json;

import com.tellavex.hikid.entity.ClassRoom;

import java.util.ArrayList;

/**
 * 获取教室列表
 */
public class GetSchoolClassRoomListEntity {
	private int rc;
	private String rm;
	private int TotalCount;
	private int PageIndex;
	private int PageSize;
	private ArrayList<ClassRoom> ListData;

	public void setRc(int rc) {
		this.rc = rc;
	}

	public void setRm(String rm) {
		this.rm = rm;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public void setListData(ArrayList<ClassRoom> listData) {
		ListData = listData;
	}
}
