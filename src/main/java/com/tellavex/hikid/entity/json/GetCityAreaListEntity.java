/*
 * Paged reply of city areas. rc, rm and the paging counters only have setters, and the items are
 * read back through getListData. CityAreaInfo is a non-static inner class, so each instance is
 * tied to an enclosing GetCityAreaListEntity.
 */
package com.tellavex.hikid.entity.json;

import java.util.ArrayList;

/**
 * 获取城区列表
 */
public class GetCityAreaListEntity {
	private int rc;
	private String rm;
	private int TotalCount;
	private int PageIndex;
	private int PageSize;
	private ArrayList<CityAreaInfo> ListData;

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
	 * Returns the held list itself; null until set or filled from a reply with ListData.
	 */
	public ArrayList<CityAreaInfo> getListData() {
		return ListData;
	}

	public void setListData(ArrayList<CityAreaInfo> listData) {
		ListData = listData;
	}

	/**
	 * 城区信息
	 */
	public class CityAreaInfo {
		private String CityAreaName;//城区名称
		private String CityAreaCode;//城区编码

		public String getCityAreaName() {
			return CityAreaName;
		}

		public void setCityAreaName(String cityAreaName) {
			CityAreaName = cityAreaName;
		}

		public String getCityAreaCode() {
			return CityAreaCode;
		}

		public void setCityAreaCode(String cityAreaCode) {
			CityAreaCode = cityAreaCode;
		}
	}
}
