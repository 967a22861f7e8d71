/*
 * Serializable holder of a parent's profile: kindergarten name, child name and birth, city, parent
 * id, nickname, class, mobile number and update and insert times. Every value, times included, is
 * a plain String with a getter and setter; the class parses, checks and derives nothing.
 */
package com.tellavex.hikid.entity;

import java.io.Serializable;

public class ParentInfo implements Serializable {

	/**
	 * Fixed at 1 so the serialized form keeps the same id across rebuilds; it has to be changed by
	 * hand if a field change should make older serialized objects unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public String getKgName() {
		return KgName;
	}

	public void setKgName(String kgName) {
		KgName = kgName;
	}

	public String getKidBirth() {
		return KidBirth;
	}

	public void setKidBirth(String kidBirth) {
		KidBirth = kidBirth;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}


	public String getKidName() {
		return KidName;
	}

	public void setKidName(String kidName) {
		KidName = kidName;
	}



	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getClasName() {
		return ClasName;
	}

	public void setClasName(String clasName) {
		ClasName = clasName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public String getParentId() {
		return ParentId;
	}

	public void setParentId(String parentId) {
		ParentId = parentId;
	}

	/**
	 * Times are kept as raw strings with no format enforced, so any parsing or ordering is up to
	 * callers.
	 */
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

	private String KgName;
	
	/**
	 * 宝宝出生日期
	 */
	private String KidBirth;

	/**
	 * 所在城市
	 */
	private String CityName;
	/**
	 * 家长Id
	 */
	private String ParentId;
	/**
	 * 宝宝姓名
	 */
	private String KidName;
	/**
	 * 昵称
	 */
	private String NickName;
	
	/**
	 * 所在班级
	 */
	private String ClasName;
	/**
	 * 手机号码
	 */
	private String MobileNo;
	/**
	 * 最后更改时间
	 */
	private String UpdateTime;

	/**
	 * 插入时间
	 */
	private String InsertTime;

}
