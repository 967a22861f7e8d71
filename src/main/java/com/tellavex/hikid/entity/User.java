/*
 * Models the signed-in account: id, names, mobile number, role and status codes, chat group ids,
 * avatar, kindergarten and class, and fee deadline. initWithLoginInfo fills a User from a login
 * response, saveUser writes it to a SharedPreferences file under fixed keys with an isUserExist
 * flag, retrieveUser rebuilds it while that flag is true, and clearSP clears the flag. The
 * kindergartonId, classId, className and feeDeadline keys are the same strings Kid, Teacher and
 * Parent write.
 */
package com.tellavex.hikid.entity;

import android.content.SharedPreferences;

import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;

public class User {
	/**
	 * Role codes held in userType; retrieveUser falls back to USER_TYPE_NON_PARENT when no role
	 * was saved.
	 */
	public static final int USER_TYPE_NONE = 0;
	public static final int USER_TYPE_HEADMASTER = 1;
	public static final int USER_TYPE_MAIN_TEACHER = 2;
	public static final int USER_TYPE_TEACHER = 3;
	public static final int USER_TYPE_PARENT = 4;
	public static final int USER_TYPE_NON_PARENT = 5;
	public static final int USER_TYPE_VISITOR = 10;

	//status
	public static final int USER_STATUS_NORMAL = 0;
	/**
	 * Status codes held in status; retrieveUser falls back to USER_STATUS_NORMAL when none was
	 * saved.
	 */
	public static final int USER_STATUS_WAITING = 2;
	public static final int USER_STATUS_FROZEN = 3;
	public static final int USER_STATUS_PRE_REG = 4;
	public static final int USER_STATUS_UNAPPROVED = 5;
	public static final int USER_STATUS_STEP1 = 6;
	
	
	private String userID;
	
	private String userName;
	private String passwords;
	private String mobile;

	private int userType;
	
	private int status;
	
	/**
	 * Public even though accessors exist; isEnrolled() and setEnrolled read and write this same
	 * field, and initWithLoginInfo leaves it unchanged.
	 */
	public boolean isEnrolled;
	
	private String hxGroupId;
	private String hxKgGroupIdTeachers;
	
	private String nickName;
	private String avatarImageUrl;
	private String kindergartonCityName;

	private String kindergartonId;
	private String classId;
	private String className;
	
	private String feeDeadLine;

	/**
	 * Writes every field except passwords in one editor and applies it asynchronously; the stored
	 * "password" entry is removed rather than updated, so the in-memory password never reaches the
	 * file. Null strings drop their keys, which retrieveUser then reads as "".
	 */
	public void saveUser(SharedPreferences userSP) {
		SharedPreferences.Editor e = userSP.edit();
		e.putBoolean("isUserExist", true);
		e.putString("userId", this.userID);
		e.putString("userName", this.userName);
		e.remove("password");
		e.putString("mobile", this.mobile);
		e.putInt("userType", this.userType);
		e.putInt("status", this.status);
		e.putString("hxGroupId", this.hxGroupId);
		e.putString("hxKgGroupIdTeachers", this.hxKgGroupIdTeachers);
		e.putString("nickName", this.nickName);
		e.putString("avatarImageUrl", this.avatarImageUrl);
		e.putBoolean("isEnrolled", this.isEnrolled);
		e.putString("kindergartonCityName", this.kindergartonCityName);
		e.putString("kindergartonId", this.kindergartonId);
		e.putString("classId", this.classId);
		e.putString("className", this.className);
		
		e.putString("feeDeadline", this.feeDeadLine);
		e.apply();
	}
	
	/**
	 * Returns null unless isUserExist is true; otherwise each absent key gets a default: "" for
	 * strings, false for isEnrolled, and the constants above for type and status.
	 */
	public static User retrieveUser(SharedPreferences userSP) {
		User ret = null;
		boolean isUserExist = userSP.getBoolean("isUserExist", false);
		if (isUserExist) {
			ret = new User();
			
			ret.setUserID(userSP.getString("userId", ""));
			ret.setUserName(userSP.getString("userName", ""));
			ret.setUserType(userSP.getInt("userType", USER_TYPE_NON_PARENT));
			// Because saveUser removes this key, a User saved and then retrieved here has an empty
			// password.
			ret.setPasswords(userSP.getString("password", ""));
			ret.setMobile(userSP.getString("mobile", ""));
			ret.setHxGroupId(userSP.getString("hxGroupId", ""));
			ret.setHxKgGroupIdTeachers(userSP.getString("hxKgGroupIdTeachers", ""));
			ret.setNickName(userSP.getString("nickName", ""));
			ret.setAvatarImageUrl(userSP.getString("avatarImageUrl", ""));
			ret.setEnrolled(userSP.getBoolean("isEnrolled", false));
			ret.setStatus(userSP.getInt("status", USER_STATUS_NORMAL));
			
			ret.setFeeDeadLine(userSP.getString("feeDeadline", ""));
			
			ret.setKindergartonCityName(userSP.getString("kindergartonCityName", ""));
			
			ret.setKindergartonId(userSP.getString("kindergartonId", ""));
			ret.setClassId(userSP.getString("classId", ""));
			ret.setClassName(userSP.getString("className", ""));

		}
		return ret;
	}
	
	/**
	 * Only flips the existence flag; the stored fields stay in the file until a later saveUser
	 * writes them again and sets the flag back to true.
	 */
	public void clearSP(SharedPreferences userSP) {
		SharedPreferences.Editor e = userSP.edit();
		e.putBoolean("isUserExist", false);
		e.apply();
	}
	
	/**
	 * Copies the login response into this object without saving it; username fills both mobile and
	 * userName, and the response's class group id becomes hxGroupId.
	 */
	public void initWithLoginInfo(String username, String password, LoginFirstReturnEntity loginInfo) {
		this.setUserID(loginInfo.getUserId());
		this.setUserType(loginInfo.getUserType());
		this.setHxGroupId(loginInfo.getHxClasGroupId());
		this.setKindergartonCityName(loginInfo.getKgCityName());
		this.setAvatarImageUrl(loginInfo.getPotraitImgUrl());
		this.setNickName(loginInfo.getNickName());
		this.setMobile(username);
		this.setUserName(username);
		// Kept only in memory; saveUser does not store it.
		this.setPasswords(password);
		
		this.setKindergartonId(loginInfo.getKgId());
		this.setStatus(loginInfo.getStatus());
		
		this.setClassName(loginInfo.getClasName());
		this.setClassId(loginInfo.getClasId());
		
		this.setFeeDeadLine(loginInfo.getFeeDeadline());
		
		this.setHxKgGroupIdTeachers(loginInfo.getHxKgGroupIdTeachers());
	}
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPasswords() {
		return passwords;
	}
	public void setPasswords(String passwords) {
		this.passwords = passwords;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getHxGroupId() {
		return hxGroupId;
	}
	public void setHxGroupId(String hxGroupId) {
		this.hxGroupId = hxGroupId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getAvatarImageUrl() {
		return avatarImageUrl;
	}
	public void setAvatarImageUrl(String avatarImageUrl) {
		this.avatarImageUrl = avatarImageUrl;
	}
	public String getKindergartonCityName() {
		return kindergartonCityName;
	}
	public void setKindergartonCityName(String kindergartonCityName) {
		this.kindergartonCityName = kindergartonCityName;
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
	public boolean isEnrolled() {
		return isEnrolled;
	}
	public void setEnrolled(boolean isVisitorEnrolled) {
		this.isEnrolled = isVisitorEnrolled;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getFeeDeadLine() {
		return feeDeadLine;
	}
	public void setFeeDeadLine(String feeDeadLine) {
		this.feeDeadLine = feeDeadLine;
	}

	public String getHxKgGroupIdTeachers() {
		return hxKgGroupIdTeachers;
	}

	public void setHxKgGroupIdTeachers(String hxKgGroupIdTeachers) {
		this.hxKgGroupIdTeachers = hxKgGroupIdTeachers;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
