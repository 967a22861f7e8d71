/*
 * Shows a date picker dialog anchored to the bottom of the screen, starting on today's date, and
 * reports each date change to a listener with a 1-based month. getInstance stores whether the
 * picker may go past the current time. onCreateDialog reads that flag, applies the limit, sets the
 * starting date and builds the window.
 */
package com.tellavex.hikid.customview;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;

import com.tellavex.hikid.R;

import java.util.Calendar;

public class CustomMenuForAge extends DialogFragment {

	private OnDateChangeListener mListener;

	public void setOnDateChangedListener(OnDateChangeListener listener) {
		mListener = listener;
	}

	public static CustomMenuForAge getInstance(boolean isSetMax) {
		CustomMenuForAge fragment = new CustomMenuForAge();
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_set_max", isSetMax);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		boolean isSetMax = getArguments().getBoolean("is_set_max");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_age_menu, null);
		DatePicker picker = (DatePicker) view.findViewById(R.id.datePicker);
		if (isSetMax) {
			// With the flag set, dates later than the current moment cannot be selected.
			picker.setMaxDate(System.currentTimeMillis());
		}
		// Each Calendar.getInstance call reads the clock separately to give today's year, month
		// and day. The listener fires only on changes, so leaving today untouched reports nothing.
		picker.init(Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.MONTH),
				Calendar.getInstance().get(Calendar.DATE),
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						if (mListener != null) {
							// DatePicker months run from 0 to 11, so a choice of March arrives as
							// 2 and is passed on as 3.
							mListener.onChanged(year, monthOfYear + 1,
									dayOfMonth);
						}
					}
				});
		Dialog menuDialog = new Dialog(getActivity(),
				R.style.transparentFrameWindowStyle);
		menuDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = menuDialog.getWindow();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		window.setWindowAnimations(R.style.main_menu_animstyle);
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
		return menuDialog;
	}

	/**
	 * Receives the month as 1 to 12, unlike Calendar and DatePicker, which use 0 to 11.
	 */
	public interface OnDateChangeListener {

		public void onChanged(int year, int month, int dayOfMonth);
	}


}
