/*
 * Keeps the one process-wide record of the current user, with flags for the logged-in and visitor
 * states. The user is loaded from and written to a private SharedPreferences file. init must run
 * before getInstance, which throws otherwise. The constructor restores any saved user and sets
 * isLogin from whether one was found. Every setter except setEnrolled changes the in-memory user
 * and writes it back at once. login and setVisitor first end any existing session, so one user is
 * held at a time.
 */
package com.tellavex.hikid.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;

/**
 * User Manager for hi_kid app
 */
public class UserManager {
	public static final String USER_SP = "user_sp";
	private Context context;
	private SharedPreferences userSP;

	private User user;
	private boolean isLogin;
	private boolean isVisitor;

	private static UserManager instance;

	/**
	 * isLogin becomes true only when a saved user was read back. isVisitor starts false, because
	 * visitor state is never stored here.
	 */
	private UserManager(Context context) {
		super();
		this.context = context;
		userSP = context.getSharedPreferences(USER_SP, Context.MODE_PRIVATE);
		user = User.retrieveUser(userSP);
		if (user != null) {
			isLogin = true;
		} else {
			isLogin = false;
		}
	}

	/**
	 * init usermanager before using it
	 * 
	 * @param context
	 */
	public synchronized static void init(Context context) {
		// The synchronized null check keeps the first instance, so the context given to any later
		// call is ignored.
		if (instance == null) {
			instance = new UserManager(context);
		}
	}

	public static UserManager getInstance() {
		if (instance == null) {
			throw new RuntimeException("please init the user manager first");
		}
		return instance;
	}

	public User getUser() {
		return user;
	}

	/**
	 * These getters dereference user directly, so they need a logged-in or visitor user. After
	 * logout or a failed restore, user is null.
	 */
	public String getNickName() {
		return user.getNickName();
	}

	public void setNickName(String nickName) {
		user.setNickName(nickName);
		user.saveUser(userSP);
	}

	public String getAvatarImageUrl() {
		return user.getAvatarImageUrl();
	}

	public int getUserType() {
		return user.getUserType();
	}

	public String getHxGroupId() {
		return user.getHxGroupId();
	}
	
	public String getHxKgGroupIdTeachers() {
		return user.getHxKgGroupIdTeachers();
	}

	public void setHxGroupId(String hxGroupId) {
		user.setHxGroupId(hxGroupId);
		user.saveUser(userSP);
	}

	public void setAvatarImageUrl(String avatarImageUrl) {
		user.setAvatarImageUrl(avatarImageUrl);
		user.saveUser(userSP);
	}

	public void setMobile(String mobile) {
		user.setMobile(mobile);
		user.saveUser(userSP);
	}

	public String getKindergartonCityName() {
		return user.getKindergartonCityName();
	}

	public String getKindergartonId() {
		return user.getKindergartonId();
	}

	public void setClassId(String classId) {
		user.setClassId(classId);
		user.saveUser(userSP);
	}
	
	public void setClassName(String className) {
		user.setClassName(className);
		user.saveUser(userSP);
	}

	public boolean isEnrolled() {
		return user.isEnrolled;
	}

	/**
	 * Unlike the other setters, this changes only the in-memory user and is not saved to the
	 * preferences.
	 */
	public void setEnrolled(boolean isVisitorEnrolled) {
		user.setEnrolled(isVisitorEnrolled);
	}

	public String getMobile() {
		// Falls back to the user name when no mobile is set. For example, user name X with an
		// empty mobile returns X. That value is stored in memory only, not saved.
		if (TextUtils.isEmpty(user.getMobile())) {
			user.setMobile(user.getUserName());
		}
		return user.getMobile();
	}

	public String getUserId() {
		return user.getUserID();
	}

	public String getClassId() {
		return user.getClassId();
	}
	
	public String getClassName() {
		return user.getClassName();
	}

	public boolean isLogin() {
		return isLogin;
	}


	public boolean isVisitor() {
		return isVisitor;
	}

	public void setVisitor(boolean isVisitor) {
		// An existing login is ended first. Passing true then installs a fresh, unsaved visitor
		// user. Passing false leaves user as it was, which is null after a logout.
		if (isLogin) {
			logout();
		}
		if (isVisitor) {
			user = new User();
			// visitor user type
			user.setUserType(User.USER_TYPE_VISITOR);
		}
		this.isVisitor = isVisitor;
	}

	/**
	 * Ends any previous session, builds a new user from the credentials and the login response,
	 * saves it, and marks a non-visitor login.
	 */
	public void login(String username,String password,
			LoginFirstReturnEntity loginInfo) {
		if (isLogin) {
			logout();
		}
		user = new User();
		user.initWithLoginInfo(username,password, loginInfo);
		user.saveUser(userSP);
		isLogin = true;
		isVisitor = false;
	}

	public void logout() {
		// Also logs out of the chat service. The saved user is passed to clearSP with the
		// preferences before the reference is dropped.
		EMChatManager.getInstance().logout();
		if (user != null) {
			user.clearSP(userSP);
		}
		user = null;
		isLogin = false;
		isVisitor = false;
	}

	@Override
	protected void finalize() throws Throwable {
		// Writes a still-held user to the preferences when this object is finalized.
		if (user != null && userSP != null) {
			user.saveUser(userSP);
		}
		super.finalize();
	}

}
