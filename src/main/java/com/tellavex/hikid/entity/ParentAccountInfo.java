/*
 * Serializable holder of a parent's account details: portrait image URL, child name and birth,
 * mobile number, city, kindergarten name, class name and nickname, each a String with a getter and
 * setter and no other logic.
 */
package com.tellavex.hikid.entity;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java computes the serialization id from the class structure,
 * so adding or renaming members changes it.
 */
public class ParentAccountInfo implements Serializable {

	private String PotraitImgUrl;

	public String getPotraitImgUrl() {
		return PotraitImgUrl;
	}

	public void setPotraitImgUrl(String potraitImgUrl) {
		PotraitImgUrl = potraitImgUrl;
	}

	public String getKidName() {
		return KidName;
	}

	public void setKidName(String kidName) {
		KidName = kidName;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	private String KidName;
	private String MobileNo;
	private String CityName;

	private String KgName;

	public String getKgName() {
		return KgName;
	}

	public void setKgName(String kgName) {
		KgName = kgName;
	}

	public String getClasName() {
		return ClasName;
	}

	public void setClasName(String clasName) {
		ClasName = clasName;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getKidBirth() {
		return KidBirth;
	}

	public void setKidBirth(String kidBirth) {
		KidBirth = kidBirth;
	}

	private String ClasName;
	private String NickName;
	private String KidBirth;

}
