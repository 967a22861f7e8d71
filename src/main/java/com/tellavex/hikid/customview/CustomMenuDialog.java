/*
 * Shows a menu dialog anchored to the bottom of the screen and spanning its full width, built from
 * a layout id passed in the fragment arguments. getInstance stores the id. onCreateDialog inflates
 * the layout, wires the first and second buttons plus an optional third, and styles the window.
 * Each tap calls the matching listener method, if one is set, and then dismisses the dialog.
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
import android.view.WindowManager;
import android.widget.Button;

import com.tellavex.hikid.R;
import com.tellavex.hikid.utils.UIUtil;

public class CustomMenuDialog extends DialogFragment implements android.view.View.OnClickListener {

	private OnCustomItemClickListener mListener;

	/**
	 * The layout id is kept in the arguments so it survives the fragment being recreated. The
	 * layout must contain views with the first_button and second_button ids.
	 */
	public static CustomMenuDialog getInstance(int layoutID) {
		CustomMenuDialog fragment = new CustomMenuDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("layout_id", layoutID);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		int layoutID = getArguments().getInt("layout_id");
		View view = LayoutInflater.from(getActivity()).inflate(layoutID, null);
		// add listeners
		view.findViewById(R.id.first_button).setOnClickListener(this);
		view.findViewById(R.id.second_button).setOnClickListener(this);
		try {
			// The third button is optional. A missing view yields null and is skipped, and the
			// catch also absorbs a view of another type under that id.
			Button thirdButton = (Button) view.findViewById(R.id.third_button);
			if (thirdButton != null) {
				thirdButton.setOnClickListener(this);
			}
		} catch (Exception e) {

		}
		Dialog menuDialog = new Dialog(getActivity(),
				R.style.transparentFrameWindowStyle);
		menuDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = menuDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams wl = window.getAttributes();
		// Setting the width to the screen width makes the menu stretch across the bottom edge.
		wl.width = UIUtil.getScreenWidth(getActivity());
		window.setAttributes(wl);
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
		return menuDialog;
	}

	/**
	 * The listener is a plain field rather than an argument, so it must be set again after the
	 * fragment is recreated.
	 */
	public void setOnCustomItemClickListener(OnCustomItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Even with no listener set, each of these buttons still dismisses the dialog.
		switch (v.getId()) {
		case R.id.first_button:
			if (mListener != null) {
				mListener.OnFirstItemClick();
			}
			dismiss();
			break;
		case R.id.second_button:
			if (mListener != null) {
				mListener.OnSecondItemClick();
			}
			dismiss();
			break;
		case R.id.third_button:
			if (mListener != null) {
				mListener.OnThirdItemClick();
			}
			dismiss();
			break;
		}
	}

	public interface OnCustomItemClickListener {
		public void OnFirstItemClick();
		public void OnSecondItemClick();
		public void OnThirdItemClick();
	}

}
