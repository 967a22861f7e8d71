/*
 * Lets the user type feedback and send it. A tap on the submit button reads the edit box and
 * passes the text to ProtoLogic along with this screen's handler. The reply comes back through
 * doHandlerMessage, which turns it into a success or retry toast. The action-bar back arrow just
 * closes the screen, and resume and pause are reported to the analytics agent.
 */
package com.tellavex.hikid.main;

import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.ProtoLogic;
import com.umeng.analytics.MobclickAgent;

public class AdaviceActivity extends HiActivityBase implements View.OnClickListener {

	private EditText mContextEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_activity);
		getActionBar().setTitle(R.string.advice_title);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		// The text is read only when the button is tapped, so whatever is in the box at that
		// moment is sent, empty text included.
		mContextEdit = (EditText) findViewById(R.id.content_edit);

		findViewById(R.id.advice_btn).setOnClickListener(this);
	}

	/**
	 * 处理handler
	 */
	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		
		// Only USER_FEED_BACK is handled here and other codes are ignored. An arg2 of 0 with rc 200 shows the
		// success toast; anything else (a refused request included) shows the retry toast.
		switch (msg.arg1) {
		case HTTPConstant.USER_FEED_BACK:
			// The && short-circuits, so msg.obj is cast to CommonResult only when arg2 reports
			// success.
			if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS && ((CommonResult) msg.obj).getRc() == 200) {
				Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "提交失败，请重试", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advice_btn:
			// The shared ProtoLogic instance is pointed at this screen's handler just before the
			// request, so the reply reaches doHandlerMessage here. Each tap sends a new request.
			ProtoLogic.getInstance().setHandler(mHandler)
					.userFeedBack(mContextEdit.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
