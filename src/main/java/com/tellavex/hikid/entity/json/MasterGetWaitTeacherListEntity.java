/*
 * Holds one page of a teacher-list reply: a result code and message, paging counters, and the rows
 * as TeacherInfo objects. Only the row list has a getter. The other fields are only ever written,
 * so callers read the rows through getListData.
 */
package com.tellavex.hikid.entity.json;

import java.util.ArrayList;

/**
 * 园长获取老师列表（待审核 / 已审核）
 */
public class MasterGetWaitTeacherListEntity {
	private int rc;
	private String rm;
	private int TotalCount;
	private int PageIndex;
	private int PageSize;
	/**
	 * Stays null until something sets it, and getListData hands it back unchanged, including null.
	 */
	private ArrayList<TeacherInfo> ListData;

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

	public ArrayList<TeacherInfo> getListData() {
		return ListData;
	}

	public void setListData(ArrayList<TeacherInfo> listData) {
		ListData = listData;
	}

	/**
	 * 老师信息（均为字符串，UserType 2 为班主任）
	 */
	public class TeacherInfo {
		private String TeacherId;//老师ID
		private String TeacherName;//老师名字
		private String ClasName;//班级名称
		/**
		 * Kept as text, so a check for the head-teacher type has to compare against the string
		 * "2", not a number.
		 */
		private String UserType;//用户类型
		private String MobileNo;//手机号

		public String getTeacherId() {
			return TeacherId;
		}

		public void setTeacherId(String teacherId) {
			TeacherId = teacherId;
		}

		public String getTeacherName() {
			return TeacherName;
		}

		public void setTeacherName(String teacherName) {
			TeacherName = teacherName;
		}

		public String getClasName() {
			return ClasName;
		}

		public void setClasName(String clasName) {
			ClasName = clasName;
		}

		public String getUserType() {
			return UserType;
		}

		public void setUserType(String userType) {
			UserType = userType;
		}

		public String getMobileNo() {
			return MobileNo;
		}

		public void setMobileNo(String mobileNo) {
			MobileNo = mobileNo;
		}
	}
}
