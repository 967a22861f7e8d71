// Stand-in for the Easemob UI demo's ChatActivity (not served on Maven Central): with no chat
// service, the group chat screen only names the group (extra "groupId") and says so.
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

public class ChatActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		TextView text = new TextView(this);
		text.setPadding(pad, pad, pad, pad);
		text.setTextSize(16);
		text.setText("群聊服务在此版本中为替代实现，暂不能收发消息。");
		setContentView(text);
		getActionBar().setTitle(getIntent().getStringExtra("groupId"));
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
