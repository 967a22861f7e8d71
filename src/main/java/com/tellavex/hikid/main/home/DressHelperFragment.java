/*
 * Shows weather and dressing advice for the kindergarten's city. When the tab becomes visible, it
 * asks the shared ClassManagerLogic for the weather. A successful reply fills three containers
 * with WeatherFragment children. The weather field also serves as the loaded flag: it is set only
 * on success, so later showings skip the request.
 */
package com.tellavex.hikid.main.home;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.json.BaiduWeather;
import com.tellavex.hikid.net.ClassManagerLogic;
import com.tellavex.hikid.net.HTTPConstant;

/**
 * 今天穿什么：幼儿园所在城市今天、明天、后天的天气和穿衣建议
 */
public class DressHelperFragment extends HiFragmentBase {
	public static final String TAG = "DressHelperFragment";

	private BaiduWeather weather;

	public static DressHelperFragment newInstance() {
		return new DressHelperFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dress_helper_fragment, container, false);
	}

	/**
	 * ClassManagerLogic 是单例，只保留最后设置的 handler；所以等本tab第一次显示时才请求天气，
	 * 以免抢走同时创建的班级页面（ClassFragment）的回复。没取到时每次显示都重新请求。
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && weather == null) {
			ClassManagerLogic.getInstance().setHandler(mHandler)
					.getWeather(UserManager.getInstance().getKindergartonCityName());
		}
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		// The handler can receive replies to other requests. A reply that arrives after the
		// fragment has left its activity or lost its view is dropped.
		if (msg.arg1 != HTTPConstant.GET_BAIDU_TEMPERATURE || getActivity() == null || getView() == null) {
			return;
		}
		BaiduWeather result = (BaiduWeather) msg.obj;
		// A reply counts as usable only when its status is "success" and it has at least one
		// result; anything else shows a retry hint.
		if (result == null || !"success".equals(result.getStatus()) || result.getResults() == null
				|| result.getResults().isEmpty()) {
			Toast.makeText(getActivity(), "获取天气失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}
		weather = result;
		// 回复可能在界面保存状态之后才到，所以允许丢失状态提交
		getChildFragmentManager().beginTransaction()
				.replace(R.id.weather_today_container, WeatherFragment.newInstance(weather, WeatherFragment.TYPE_TODAY))
				.replace(R.id.weather_tomorrow_container,
						WeatherFragment.newInstance(weather, WeatherFragment.TYPE_TOMORROW))
				.replace(R.id.weather_after_tomorrow_container,
						WeatherFragment.newInstance(weather, WeatherFragment.TYPE_DAY_AFTER_TOMORROW))
				.commitAllowingStateLoss();
	}
}
