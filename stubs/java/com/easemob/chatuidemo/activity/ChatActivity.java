// Stand-in for the Easemob UI demo's ChatActivity (not served on Maven Central): with no chat
// service, the group chat screen only names the group (extra "groupId") and says so; for a group
// (extra "chatType" 2) its menu opens the group's details, as the chat screen's group button does.
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class ChatActivity extends BaseActivity {
	public static final int GROUP_DETAILS = 1;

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
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getIntent().getIntExtra("chatType", 1) == 2) {
			menu.add(0, GROUP_DETAILS, 0, "群成员").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		if (item.getItemId() == GROUP_DETAILS) {
			startActivity(new Intent(this, HiKidGroupDetailsActivity.class).putExtra("groupId", getIntent().getStringExtra("groupId")));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
