// Stand-in for the Easemob UI demo's AlertDialog activity (not served on Maven Central): a
// confirmation screen; extras "msg", "cancel" (show a cancel button), "titleIsCancel" (no title).
// OK answers RESULT_OK, cancel RESULT_CANCELED.
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		TextView msg = new TextView(this);
		msg.setTextSize(16);
		msg.setPadding(0, 0, 0, pad);
		msg.setText(getIntent().getStringExtra("msg"));
		layout.addView(msg);
		LinearLayout buttons = new LinearLayout(this);
		if (getIntent().getBooleanExtra("cancel", false)) {
			buttons.addView(button("取消", RESULT_CANCELED), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		buttons.addView(button("确定", RESULT_OK), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	private Button button(String text, final int resultCode) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(resultCode);
				finish();
			}
		});
		return button;
	}
}
