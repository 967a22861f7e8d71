/*
 * Holds one remark: the remarker's id and name, header image URL and class name, the PicTextId of
 * the item it belongs to, and its own id, insert time and text. All fields are Strings with plain
 * accessors, and none is parsed or checked here.
 */
package com.tellavex.hikid.entity;

public class Comment {
	private String RemarkerId;
	private String RemarkerName;
	private String HeaderUrl;
	private String ClasName;
	private String PicTextId;
	private String Id;
	/**
	 * Stored as received; no date parsing happens here.
	 */
	private String InsertTime;
	private String RemarkText;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getPicTextId() {
		return PicTextId;
	}

	public void setPicTextId(String picTextId) {
		PicTextId = picTextId;
	}

	public String getInsertTime() {
		return InsertTime;
	}

	public void setInsertTime(String insertTime) {
		InsertTime = insertTime;
	}

	public String getRemarkText() {
		return RemarkText;
	}

	public void setRemarkText(String remarkText) {
		RemarkText = remarkText;
	}

	public String getRemarkerId() {
		return RemarkerId;
	}

	public void setRemarkerId(String remarkerId) {
		RemarkerId = remarkerId;
	}

	public String getHeaderUrl() {
		return HeaderUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		HeaderUrl = headerUrl;
	}

	public String getClasName() {
		return ClasName;
	}

	public void setClasName(String clasName) {
		ClasName = clasName;
	}

	public String getRemarkerName() {
		return RemarkerName;
	}

	public void setRemarkerName(String remarkerName) {
		RemarkerName = remarkerName;
	}

	
	
	
}
