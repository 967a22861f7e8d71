/*
 * Paged reply of class photos; callers read rc for the outcome and ListData for the items, while
 * rm and the paging counters can only be set. Each ClassPicInfo holds an ID, a large and a small
 * image address and an upload time, all as strings.
 */
package com.tellavex.hikid.entity.json;

import java.util.ArrayList;

/**
 * 获取班级图片列表
 */
public class GetClassPicInfoListEntity {
	private int rc;
	private String rm;
	private int TotalCount;
	private int PageIndex;
	private int PageSize;
	private ArrayList<ClassPicInfo> ListData;

	/**
	 * Return code; CommonResult in this package treats 200 as success.
	 */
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

	/**
	 * The same list object is returned each time; null when the reply had no ListData.
	 */
	public ArrayList<ClassPicInfo> getListData() {
		return ListData;
	}

	public void setListData(ArrayList<ClassPicInfo> listData) {
		ListData = listData;
	}

	/**
	 * 班级图片
	 */
	public class ClassPicInfo {
		private String PicId;//图片ID
		private String PicUrl;//大图路径
		private String PicUrlSmall;//小图路径
		private String InsertTime;//上传时间

		public String getPicId() {
			return PicId;
		}

		public void setPicId(String picId) {
			PicId = picId;
		}

		public String getPicUrl() {
			return PicUrl;
		}

		public void setPicUrl(String picUrl) {
			PicUrl = picUrl;
		}

		public String getPicUrlSmall() {
			return PicUrlSmall;
		}

		public void setPicUrlSmall(String picUrlSmall) {
			PicUrlSmall = picUrlSmall;
		}

		public String getInsertTime() {
			return InsertTime;
		}

		public void setInsertTime(String insertTime) {
			InsertTime = insertTime;
		}
	}
}
