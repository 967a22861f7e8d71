package com.tellavex.hikid.main.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;

/**
 * 儿童资讯：以子fragment显示班级页面 ClassFragment（班级图片和天气、信息窗、班级管理）。
 * 作为子fragment，它的视图和菜单随本tab一起隐藏/显示。
 */
public class InfoColumnFragment extends HiFragmentBase {
	public static final String TAG = "InfoColumnFragment";

	public static InfoColumnFragment newInstance() {
		return new InfoColumnFragment();
	}

	// 班级页面所属的班级：园长回到选择班级后可以选另一个班
	private String pageClassId;

	/**
	 * MainActivity adds the main page for every user, a visitor too, so the class page (which
	 * asks for the class's data at once) is added only when this tab is shown, and built anew
	 * when the chosen class is not the one it was built for.
	 */
	public void showClassPage() {
		String classId = UserManager.getInstance().getClassId();
		if (getChildFragmentManager().findFragmentById(R.id.info_column_container) == null
				|| !TextUtils.equals(classId, pageClassId)) {
			pageClassId = classId;
			getChildFragmentManager().beginTransaction()
					.replace(R.id.info_column_container, ClassFragment.newInstance()).commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.info_column_fragment, container, false);
	}
}
