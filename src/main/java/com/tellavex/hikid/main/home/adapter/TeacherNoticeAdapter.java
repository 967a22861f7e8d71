/*
 * Reuses its parent's notice rows with the notice type, so clicks send the notice's own Id and no
 * editable flag.
 */
package com.tellavex.hikid.main.home.adapter;

import android.content.Context;

import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.entity.Notice;

import java.util.List;

/**
 * 班主任通告列表：行和园长专栏相同，点击打开 NoticeActivity（type 2，id 为通告 Id）
 */
public class TeacherNoticeAdapter extends MasterColumnAdapter {

	public TeacherNoticeAdapter(Context context, List<Notice> data) {
		super(context, data, CommonConstant.NOTICE_TYPE_NOTICE);
	}
}
