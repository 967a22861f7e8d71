/*
 * Holds a child's kindergarten id, class id and name, birth and name as strings, and stores them
 * as flat entries in a SharedPreferences file behind an isKidExist flag. save and retrieve use the
 * same key names, so a saved Kid comes back through retrieve field for field.
 */
package com.tellavex.hikid.entity;

import android.content.SharedPreferences;

public class Kid {

	private String kindergartonId;
	private String classId;
	private String className;
	private String kidBirth;
	private String kidName;
	
	/**
	 * All five fields and the flag go into one editor that is applied asynchronously; a null field
	 * makes putString drop that key, which retrieve then reads as "".
	 */
	public void save(SharedPreferences sp) {
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("isKidExist", true);
		e.putString("kindergartonId", this.kindergartonId);
		e.putString("classId", this.classId);
		e.putString("className", this.className);
		e.putString("kidBirth", this.kidBirth);
		e.putString("kidName", this.kidName);
		e.apply();
	}

	/**
	 * Returns null rather than an empty Kid when the flag is false or absent, as before any save.
	 */
	public static Kid retrieve(SharedPreferences sp) {
		Kid ret = null;
		boolean isKidExist = sp.getBoolean("isKidExist", false);
		
		
		if (isKidExist) {
			ret = new Kid();
			ret.setKindergartonId(sp.getString("kindergartonId", ""));
			ret.setClassId(sp.getString("classId", ""));
			ret.setClassName(sp.getString("className", ""));
			ret.setKidBirth(sp.getString("kidBirth", ""));
			ret.setKidName(sp.getString("kidName", ""));
		}
		
		return ret;
	}

	public String getKindergartonId() {
		return kindergartonId;
	}

	public void setKindergartonId(String kindergartonId) {
		this.kindergartonId = kindergartonId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getKidBirth() {
		return kidBirth;
	}

	public void setKidBirth(String kidBirth) {
		this.kidBirth = kidBirth;
	}

	public String getKidName() {
		return kidName;
	}

	public void setKidName(String kidName) {
		this.kidName = kidName;
	}
}
