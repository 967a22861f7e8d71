/*
 * Only the return code and message, each with a getter and setter, so it can be read after mapping
 * or filled by hand.
 */
package com.tellavex.hikid.entity.json;

/**
 * 通用返回结果：rc 返回码（200 成功），rm 返回信息
 */
public class CommonResult {
	private int rc;
	private String rm;

	public int getRc() {
		return rc;
	}

	public void setRc(int rc) {
		this.rc = rc;
	}

	public String getRm() {
		return rm;
	}

	public void setRm(String rm) {
		this.rm = rm;
	}
}
