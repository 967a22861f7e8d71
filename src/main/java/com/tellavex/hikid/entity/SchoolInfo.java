/*
 * Describes one kindergarten (id, name, logo image URL, city and area names, update and insert
 * times) as String fields with getters and setters. Extending Sugar ORM's SugarRecord lets
 * instances be saved to and loaded from the local database through inherited methods, and the
 * class is also Serializable with a fixed id.
 */
package com.tellavex.hikid.entity;

import com.orm.SugarRecord;

import java.io.Serializable;

public class SchoolInfo extends SugarRecord  implements Serializable {

	private static final long serialVersionUID = 1L;

	public String getKgLogImgUrl() {
		return KgLogImgUrl;
	}

	public void setKgLogImgUrl(String kgLogImgUrl) {
		KgLogImgUrl = kgLogImgUrl;
	}

	/**
	 * KgId is an ordinary String field, separate from the numeric id the SugarRecord base keeps.
	 */
	private String KgLogImgUrl;
	private String  KgId ;
	private String KgName;
	private String KgCityName;
	private String KgCityAreaName;
	private String UpdateTime;
	private String InsertTime;
	public String getKgId() {
		return KgId;
	}
	public void setKgId(String kgId) {
		KgId = kgId;
	}
	public String getKgName() {
		return KgName;
	}
	public void setKgName(String kgName) {
		KgName = kgName;
	}
	public String getKgCityName() {
		return KgCityName;
	}
	public void setKgCityName(String kgCityName) {
		KgCityName = kgCityName;
	}
	public String getKgCityAreaName() {
		return KgCityAreaName;
	}
	public void setKgCityAreaName(String kgCityAreaName) {
		KgCityAreaName = kgCityAreaName;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getInsertTime() {
		return InsertTime;
	}
	public void setInsertTime(String insertTime) {
		InsertTime = insertTime;
	}
}
