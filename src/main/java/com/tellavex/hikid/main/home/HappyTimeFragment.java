/*
 * Hosts three post lists (whole kindergarten, own class, hottest) in one container and switches
 * between them with a radio group. Each list is added as a child fragment the first time it is
 * chosen and afterwards only hidden or shown, so its data and scroll position survive switching.
 * currentType indexes both LIST_TAGS and the radio id array, which requires the FRAGMENT_TYPE
 * values to be 0, 1 and 2 in that order.
 */
package com.tellavex.hikid.main.home;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.main.post.GeneralPostListFragment;

/**
 * 快乐宝贝：全园 / 本班 / 最热 三个帖子列表，顶部切换
 */
public class HappyTimeFragment extends HiFragmentBase {
	public static final String TAG = "HappyTimeFragment";

	/**
	 * Child fragment tags indexed by list type, letting findFragmentByTag find a list that was
	 * already added.
	 */
	private static final String[] LIST_TAGS = { "list_total", "list_class", "list_hotest" };

	// 当前显示的列表类型，GeneralPostListFragment.FRAGMENT_TYPE_*
	private int currentType = GeneralPostListFragment.FRAGMENT_TYPE_TOTAL;

	public static HappyTimeFragment getInstance() {
		return new HappyTimeFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.happy_time_fragment, container, false);
		RadioGroup typeGroup = (RadioGroup) view.findViewById(R.id.post_type_group);
		// 视图重建时保持原来选中的列表
		int[] radioIds = { R.id.post_total_radio, R.id.post_class_radio, R.id.post_hotest_radio };
		// Checked before the listener is attached, so this call does not trigger showList a second
		// time.
		typeGroup.check(radioIds[currentType]);
		typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.post_total_radio:
					showList(GeneralPostListFragment.FRAGMENT_TYPE_TOTAL);
					break;
				case R.id.post_class_radio:
					showList(GeneralPostListFragment.FRAGMENT_TYPE_CLASS);
					break;
				case R.id.post_hotest_radio:
					showList(GeneralPostListFragment.FRAGMENT_TYPE_HOTEST);
					break;
				}
			}
		});
		// Adds or reshows the current list; children that already exist are found by tag rather
		// than added again.
		showList(currentType);
		return view;
	}

	/**
	 * 显示某一类列表，第一次显示时才添加（列表在 onResume 时自己加载数据）
	 */
	private void showList(int type) {
		currentType = type;
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// All three tags are handled in one transaction, so the chosen list appears and the others
		// hide together.
		for (int i = 0; i < LIST_TAGS.length; i++) {
			Fragment f = fm.findFragmentByTag(LIST_TAGS[i]);
			if (i == type) {
				if (f == null) {
					ft.add(R.id.post_list_container, GeneralPostListFragment.getInstance(type), LIST_TAGS[i]);
				} else {
					ft.show(f);
				}
			} else if (f != null) {
				ft.hide(f);
			}
		}
		ft.commit();
	}

	/**
	 * 切换到本tab时设置标题：有班级显示班级名，否则“宝宝幼儿园”。
	 * MainFragment 在 onResume 时也会调用，此时若主页面被隐藏（显示的是别的抽屉页面）则不改标题。
	 */
	public void notifyTitleChanged() {
		if (getActivity() == null) {
			return;
		}
		View view = getView();
		// Returns early when the container holding this view is not on screen. A view that is not
		// created or attached yet still goes on to set the title.
		if (view != null && view.getParent() instanceof View && !((View) view.getParent()).isShown()) {
			return;
		}
		String className = UserManager.getInstance().getClassName();
		getActivity().setTitle(TextUtils.isEmpty(className) ? "宝宝幼儿园" : className);
	}

	/**
	 * 有新的帖子时，刷新当前显示的列表
	 */
	public void refreshHappyTime() {
		if (!isAdded()) {
			return;
		}
		GeneralPostListFragment f = (GeneralPostListFragment) getChildFragmentManager()
				.findFragmentByTag(LIST_TAGS[currentType]);
		// Skipping a list that has no view avoids refreshing one that is not on screen yet.
		if (f != null && f.getView() != null) {
			f.getDataByFragmentType(true);
		}
	}
}
