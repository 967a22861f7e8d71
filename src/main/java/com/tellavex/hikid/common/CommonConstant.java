/*
 * Holds shared constants: small int codes grouped by prefix for fragment animations, dialog kinds,
 * notice kinds, protocol pages and picture actions. It also holds string codes for picture
 * categories, and string names and keys used for preferences, chat accounts and external storage.
 */
package com.tellavex.hikid.common;

public class CommonConstant {
	/**
	 * Codes are distinct only within one prefix group. Values such as 1 and 2 repeat across
	 * groups, so compare a code only against constants of the same group.
	 */
	public static final int FRAGMENT_ANIM_TYPE_DEFAULT = 0;
	public static final int FRAGMENT_ANIM_TYPE_LEFT_RIGHT = 1;
	public static final int FRAGMENT_ANIM_TYPE_RIGHT_LEFT = 2;
	public static final int FRAGMENT_ANIM_TYPE_UP_DWON = 3;
	public static final int FRAGMENT_ANIM_TYPE_DOWN_UP = 4;
	public static final int DIALOG_TYPE_SUCCESS = 1;
	public static final int DIALOG_TYPE_FAIL = 2;
	public static final int DIALOG_TYPE_WAITING = 3;
	public static final int NOTICE_TYPE_COLUMN = 1;
	public static final int NOTICE_TYPE_NOTICE = 2;
	public static final int PROTO_TYPE_USER = 1;
	public static final int PROTO_TYPE_ABOUT = 2;
	public static final int PICTURE_TAKE_PICTURE = 0;
	public static final int PICTURE_CHOOSE_PICTURE = 1;
	public static final int PICTURE_CROP_PICTURE = 2;
	/**
	 * Picture category codes are Strings, not ints, so Java needs equals rather than == to compare
	 * them by value.
	 */
	public static final String PIC_TYPE_KG_NEWS = "1";
	public static final String PIC_TYPE_CLAS_PIC = "2";
	public static final String PIC_TYPE_KG_LOG = "3";
	public static final String PIC_TYPE_KG_ADVERT = "4";
	/**
	 * Name of a SharedPreferences file. The constants after it are key strings.
	 */
	public static final String SHAREPREFERENCE_NAME = "hi_kid_share_preference";
	public static final String MASTER_NEW_NOTICE = "master_new_notice";
	public static final String TEACHER_MANAGE_NOTICE = "master_management_notice";
	public static final String REMINDER_OPTION = "reminder_option";
	public static final String PARENT_MANAGE_NOTICE = "parent_management_notice";
	public static final String TEACHER_NEW_NOTICE = "teacher_new_notice";
	public static final String AVTAR_UPDATED_SP = "avatar_update";
	public static final String HUAN_XIN_USER_NAME_HEAD = "hikid";
	public static final String HUAN_XIN_PWD = "<huanxin-password>";
	public static final String EXTERNAL_STORAGE = "hikid";

}
