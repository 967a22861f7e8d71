/*
 * One city's name and code; CityCheckedListAdapter shows CityName, and the capitalised field names
 * are the reply keys.
 */
package com.tellavex.hikid.entity.json;

/**
 * 城市信息
 */
public class CityInfo {
	private String CityName;
	private String CityCode;

	public String getCityName() {
		return CityName;
	}

	public void setCityName(String cityName) {
		CityName = cityName;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}
}
