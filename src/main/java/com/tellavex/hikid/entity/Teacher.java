/*
 * Holds a teacher's type code and kindergarten and class identifiers, and stores them in
 * SharedPreferences behind an isTeacherExist flag in the same save/retrieve pattern as Kid. The
 * kindergartonId, classId and className keys are the ones Kid writes, so in one shared file the
 * later save overwrites the other's values.
 */
package com.tellavex.hikid.entity;

import android.content.SharedPreferences;

public class Teacher {

	public static final int TEACHER_TYPE_NORMAL = 1;
	public static final int TEACHER_TYPE_MAIN = 2;
	
	/**
	 * Starts at 0, which matches neither type constant; save writes 0 if setType was never called,
	 * and retrieve then returns 0 because TEACHER_TYPE_NORMAL is used only for an absent key.
	 */
	private int type;

	private String kindergartonId;
	private String classId;
	private String className;

	public void save(SharedPreferences sp) {
		SharedPreferences.Editor e = sp.edit();
		e.putBoolean("isTeacherExist", true);
		e.putInt("type", this.type);
		e.putString("kindergartonId", this.kindergartonId);
		e.putString("classId", this.classId);
		e.putString("className", this.className);
		e.apply();
	}

	public static Teacher retrieve(SharedPreferences sp) {
		Teacher ret = null;
		boolean isTeacherExist = sp.getBoolean("isTeacherExist", false);
		
		
		if (isTeacherExist) {
			ret = new Teacher();
			ret.setType(sp.getInt("type", TEACHER_TYPE_NORMAL));
			ret.setKindergartonId(sp.getString("kindergartonId", ""));
			ret.setClassId(sp.getString("classId", ""));
			ret.setClassName(sp.getString("className", ""));
		}
		
		return ret;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
}
