/*
 * Paged reply of MienPicInfo items, each a picture address and the ID it belongs to; rc and
 * ListData can be read back, and the rest can only be set. Because field names are the JSON keys,
 * renaming a field changes both the reply mapping and the content of cached copies.
 */
package com.tellavex.hikid.entity.json;

import java.util.ArrayList;

/**
 * 获取风采图片列表（也以 Gson JSON 缓存，字段名即键名）
 */
public class GetMienPicInfoListEntity {
	private int rc;
	private String rm;
	private int TotalCount;
	private int PageIndex;
	private int PageSize;
	private ArrayList<MienPicInfo> ListData;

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
	 * Returns the held list itself; null when the reply had no ListData.
	 */
	public ArrayList<MienPicInfo> getListData() {
		return ListData;
	}

	public void setListData(ArrayList<MienPicInfo> listData) {
		ListData = listData;
	}

	/**
	 * 风采图片
	 */
	public class MienPicInfo {
		private String PicUrl;//图片路径
		private String PicSubjectId;//所属幼儿园ID

		public String getPicUrl() {
			return PicUrl;
		}

		public void setPicUrl(String picUrl) {
			PicUrl = picUrl;
		}

		public String getPicSubjectId() {
			return PicSubjectId;
		}

		public void setPicSubjectId(String picSubjectId) {
			PicSubjectId = picSubjectId;
		}
	}
}
