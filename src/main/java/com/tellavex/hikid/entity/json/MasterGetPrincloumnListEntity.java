/*
 * Paged reply of Notice items with rc and ListData readable. It matches
 * GetHeadTeacherNoticeListEntity field for field and differs only in class name.
 */
package com.tellavex.hikid.entity.json;

import com.tellavex.hikid.entity.Notice;

import java.util.ArrayList;

/**
 * 获取园长专栏列表
 */
public class MasterGetPrincloumnListEntity {
	private int rc;
	private String rm;
	private int TotalCount;
	private int PageIndex;
	private int PageSize;
	private ArrayList<Notice> ListData;

	public int getRc() {
		return rc;
	}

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

	public ArrayList<Notice> getListData() {
		return ListData;
	}

	public void setListData(ArrayList<Notice> listData) {
		ListData = listData;
	}
}
