package com.tellavex.hikid;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host as the app's target SDK (23) has it: a text toast has a view. Robolectric gives text
 * toasts none whatever the target, as Android does only for apps targeting 30 and later.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
	private View textView;

	@Implementation
	@Override
	protected View getView() {
		View view = super.getView();
		if (view == null) {
			if (textView == null) {
				textView = new TextView(RuntimeEnvironment.getApplication());
			}
			view = textView;
		}
		return view;
	}
}
