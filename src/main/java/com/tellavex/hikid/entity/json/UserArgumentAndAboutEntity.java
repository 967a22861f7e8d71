/*
 * Reply carrying the user agreement or about text in Data, beside a result code and message that
 * can only be set.
 */
package com.tellavex.hikid.entity.json;

/**
 * 用户协议 / 关于：Data 为文本内容
 */
public class UserArgumentAndAboutEntity {
	private int rc;
	private String rm;
	private String Data;

	public void setRc(int rc) {
		this.rc = rc;
	}

	public void setRm(String rm) {
		this.rm = rm;
	}

	public String getData() {
		return Data;
	}

	public void setData(String data) {
		Data = data;
	}
}
