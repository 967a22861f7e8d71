/*
 * Shows one text page, either the user agreement or the about information, chosen by the "type"
 * extra. onCreate titles the action bar from the "title_text" extra and asks ProtoLogic for the
 * matching text. The reply arrives in doHandlerMessage, which cleans up the escape sequences and
 * puts the text in the view.
 */
package com.tellavex.hikid.main;

import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.entity.json.UserArgumentAndAboutEntity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.ProtoLogic;
import com.tellavex.hikid.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class ProtoActivity extends HiActivityBase {

	private TextView mContentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.proto_activity);
		
		mContentText = (TextView) findViewById(R.id.content_text);

		getActionBar().setTitle(getIntent().getStringExtra("title_text"));
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		
		// With no "type" extra, the default of -1 matches neither case, so no request is sent and
		// the text view stays empty.
		switch (getIntent().getIntExtra("type", -1)) {
		case CommonConstant.PROTO_TYPE_USER:
			ProtoLogic.getInstance().setHandler(mHandler).getUserArgument();
			break;
		case CommonConstant.PROTO_TYPE_ABOUT:
			ProtoLogic.getInstance().setHandler(mHandler).getAbout();
			break;
		default:
			break;
		}
	}

	/**
	 * 处理handler
	 */
	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		switch (msg.arg1) {
		case HTTPConstant.USER_AGREEMENT:
		case HTTPConstant.ABOUT_INFO:
			// On failure nothing is shown and the previous text stays.
			if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
				String data = ((UserArgumentAndAboutEntity) msg.obj).getData();
				LogUtil.v("key_up", "the befor data is : "+data);
				// The patterns match a literal backslash followed by r or n, not control
				// characters. For example, a\r\nb sent with real backslashes becomes "a", a line
				// break, then "b".
				data = data.replaceAll("\\\\r", "");
				data = data.replaceAll("\\\\n", "\n");
				LogUtil.v("key_up", "the data4 is : "+data);
				mContentText.setText(data);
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
