/*
 * Builds a new DatePicker and dialog on every show call, preset to today, and writes the date into
 * the given TextView only on the positive button. The listener is optional, and both buttons check
 * it for null. Closing the dialog with back or an outside tap runs neither button handler, so
 * neither callback fires.
 */
package com.tellavex.hikid.customview.wheelview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 日期选择对话框。确定时把日期按不补零的 y-M-d（如 2016-3-5）写入目标 TextView，再通知监听器。
 */
public class DateSelect {
	private Context mContext;
	private CommonWheelView.CommonWheelClickListener mListener;

	public DateSelect(Context context) {
		this.mContext = context;
	}

	/**
	 * 可以在 show 之后再设置，按钮点击时才读取。
	 */
	public void setClickListener(CommonWheelView.CommonWheelClickListener listener) {
		this.mListener = listener;
	}

	public void show(final TextView target) {
		final DatePicker picker = new DatePicker(mContext);
		// Spinners only; the calendar view is hidden.
		picker.setCalendarViewShown(false);
		// 明确从今天开始，不依赖 DatePicker 自己读取的时钟
		Calendar today = Calendar.getInstance();
		// No change listener, so the date is only read when the positive button is pressed.
		picker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(mContext).setView(picker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Clearing focus commits a value typed into a spinner's text field before
						// the year, month and day are read.
						picker.clearFocus();
						// DatePicker 的月份从 0 开始
						target.setText(picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());
						if (mListener != null) {
							mListener.onOkBtnClicked();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mListener != null) {
							mListener.onCancelBtnClicked();
						}
					}
				}).show();
	}
}
