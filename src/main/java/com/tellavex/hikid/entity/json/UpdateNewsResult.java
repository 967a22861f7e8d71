/*
 * Reply to a news update, holding a result code and message that can only be set.
 */
package com.tellavex.hikid.entity.json;

/**
 * 更新园所新闻返回结果
 */
public class UpdateNewsResult {
	private int rc;
	private String rm;

	public void setRc(int rc) {
		this.rc = rc;
	}

	public void setRm(String rm) {
		this.rm = rm;
	}
}
