/*
 * Plain fragment that only inflates a static waiting-for-approval layout; it holds no state and
 * makes no requests.
 */
package com.tellavex.hikid.main.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellavex.hikid.R;

/**
 * 账号等待审批（状态 2）时显示的页面
 */
public class WaitingFragment extends Fragment {

	public static WaitingFragment getInstance() {
		return new WaitingFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.waiting_fragment, container, false);
	}
}
