/*
 * Holds the OK and cancel callback interface that DateSelect calls.
 */
package com.tellavex.hikid.customview.wheelview;

/**
 * 滚轮选择对话框的按钮回调。
 */
public class CommonWheelView {

	public interface CommonWheelClickListener {
		void onOkBtnClicked();

		void onCancelBtnClicked();
	}
}
