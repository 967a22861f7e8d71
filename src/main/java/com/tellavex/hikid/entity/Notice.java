/*
 * Holds one notice; it is the item type of both GetHeadTeacherNoticeListEntity and
 * MasterGetPrincloumnListEntity. Every field is a String, including both times, which are kept
 * exactly as received and never parsed here.
 */
package com.tellavex.hikid.entity;

/**
 * 园长专栏 / 班主任通告（ColumnId 为专栏ID，Id 为通告ID），字段名即键名
 */
public class Notice {
	private String Id;
	private String ColumnId;
	private String Title;
	private String Content;
	/**
	 * Stored as text; any ordering by time must parse it elsewhere.
	 */
	private String InsertTime;
	private String UpdateTime;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getColumnId() {
		return ColumnId;
	}

	public void setColumnId(String columnId) {
		ColumnId = columnId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getInsertTime() {
		return InsertTime;
	}

	public void setInsertTime(String insertTime) {
		InsertTime = insertTime;
	}

	public String getUpdateTime() {
		return UpdateTime;
	}

	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
}
