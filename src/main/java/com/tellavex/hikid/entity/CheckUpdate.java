/*
 * Holds an update-check result. needsUpdate and forceUpdate compare string flags with "1":
 * HAS_UPDATE and FORCE_UPDATE are both "1", while NO_UPDATE and OPTIONAL_UPDATE are both "0".
 */
package com.tellavex.hikid.entity;

public class CheckUpdate {
	public static final String HAS_UPDATE = "1";
	public static final String NO_UPDATE = "0";
	public static final String FORCE_UPDATE = "1";
	public static final String OPTIONAL_UPDATE = "0";
	private int rc;
	private String rm;
	private String IsUpdate;
	private String ClientVersion;
	private String DownloadUrl;
	private String IsForce;
	private String WhatIsNew;
	
	public boolean needsUpdate() {
		// equals is called on the field, so a null IsUpdate throws NullPointerException; "1" gives
		// true, while "0" or any other string gives false.
		return IsUpdate.equals(HAS_UPDATE);
	}
	
	public boolean forceUpdate() {
		// Same rule as needsUpdate: only "1" forces, and a null IsForce throws.
		return IsForce.equals(FORCE_UPDATE);
	}
	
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
	public String getIsUpdate() {
		return IsUpdate;
	}
	public void setIsUpdate(String isUpdate) {
		IsUpdate = isUpdate;
	}
	public String getClientVersion() {
		return ClientVersion;
	}
	public void setClientVersion(String clientVersion) {
		ClientVersion = clientVersion;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getIsForce() {
		return IsForce;
	}
	public void setIsForce(String isForce) {
		IsForce = isForce;
	}
	public String getWhatIsNew() {
		return WhatIsNew;
	}
	public void setWhatIsNew(String whatIsNew) {
		WhatIsNew = whatIsNew;
	}
	
}
