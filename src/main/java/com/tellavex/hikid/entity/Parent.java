/*
 * Pairs a fee deadline string with an optional Kid and stores both in one SharedPreferences file,
 * handing the child's entries to Kid's own save and retrieve.
 */
package com.tellavex.hikid.entity;

import android.content.SharedPreferences;

public class Parent {
	
	private String feeDeadline;
	private Kid kid;
	
	public String getFeeDeadline() {
		return feeDeadline;
	}
	public void setFeeDeadline(String feeDeadline) {
		this.feeDeadline = feeDeadline;
	}
	public Kid getKid() {
		return kid;
	}
	public void setKid(Kid kid) {
		this.kid = kid;
	}
	
	/**
	 * The parent entries are applied before the Kid writes its own separate edit; a null kid
	 * leaves any earlier child entries untouched.
	 */
	public void save(SharedPreferences sp) {
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("isParentExist", true);
		e.putString("feeDeadline", this.feeDeadline);
		e.apply();
		
		if (this.kid != null) {
			this.kid.save(sp);
		}
	}

	public static Parent retrieve(SharedPreferences sharedPreferences) {
		Parent ret = null;
		boolean isParentExist = sharedPreferences.getBoolean("isParentExist", false);
		if (isParentExist) {
			ret = new Parent();

			ret.setFeeDeadline(sharedPreferences.getString("feeDeadline", ""));
			ret.setKid(Kid.retrieve(sharedPreferences));
		}
		return ret;
	}
}
