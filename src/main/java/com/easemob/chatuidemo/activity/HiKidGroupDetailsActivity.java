/*
 * Shows one chat group's name, member grid and notification switch. onCreate reads groupId from
 * the intent and starts a background refresh of the group from the chat server. Once that refresh
 * ends, getGroup reads the local copy on the UI thread and shows its name. In parallel, an HTTP
 * request fetches the member list into accountInfos, which backs the grid adapter and the member
 * count. The switch mirrors whether groupId appears in the comma-separated "blockedGroups"
 * preference, and flipping it rewrites that preference and the chat options. Clearing history
 * first asks for confirmation through a dialog activity started for result.
 */
package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.ListResponse;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.customview.SquareImageView;
import com.tellavex.hikid.entity.AccountInfo;
import com.tellavex.hikid.main.account.GroupMemberInfoActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.utils.GsonUtils;
import com.tellavex.hikid.utils.SharePreferUtil;
import com.tellavex.hikid.utils.UIUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HiKidGroupDetailsActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "GroupDetailsActivity";
	private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
	private GridView userGridview;
	private String groupId;
	private EMGroup group;
	private GridAdapter adapter;
	private int responseLeft;
	private ProgressDialog progressDialog;
	private TextView groupNameText;
	private TextView groupNumberText;
	private ToggleButton toggleButton;
	/**
	 * Set only by a member response with a non-null list; grid item positions index into this same
	 * list that the adapter shows.
	 */
	private List<AccountInfo> accountInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hikid_activity_group_details);

		// 获取传过来的groupId
		groupId = getIntent().getStringExtra("groupId");

		// The UI-thread callback this posts from its worker thread cannot run until onCreate
		// returns, so groupNameText is assigned by the time getGroup uses it.
		updateGroup();

		groupNameText = (TextView) findViewById(R.id.group_name);
		groupNumberText = (TextView) findViewById(R.id.group_numbers);
		userGridview = (GridView) findViewById(R.id.user_grid);
		userGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HiKidGroupDetailsActivity.this,GroupMemberInfoActivity.class);
				// The tapped member's AccountInfo goes to the detail screen under the key
				// "accountInfo".
				intent.putExtra("accountInfo", accountInfos.get(position));
				startActivity(intent);
			}
		});
		toggleButton = (ToggleButton) findViewById(R.id.toggle_btn);

		// Checked means notifications are on, so the switch is the inverse of the group being in
		// the block list.
		toggleButton.setChecked(!getIsThisGroupBlocked());
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking adds groupId to the block list and checking removes it.
				setThisGroupBlocked(!isChecked);
			}
		});

		getGroupMember();
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("群成员信息");

	}

	/**
	 * Fetches the group list from the server twice, first synchronously and then asynchronously,
	 * and the async result only logs each group id.
	 */
	private void getGroups() {
		try {
			EMGroupManager.getInstance().getGroupsFromServer();
			EMGroupManager.getInstance().asyncGetGroupsFromServer(
					new EMValueCallBack<List<EMGroup>>() {

						@Override
						public void onSuccess(List<EMGroup> groups) {
							for (EMGroup temp : groups) {
								Log.i("mInfo", "groupid = " + temp.getGroupId());
							}
						}

						@Override
						public void onError(int errorCode, String errorMsg) {
						}
					});
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}

	private void getGroupMember() {

		UIUtil.showTipDialog(HiKidGroupDetailsActivity.this,
				CommonConstant.DIALOG_TYPE_WAITING, "加载中...");

		RequestParams params = new RequestParams();
		params.put("HxGroupId", groupId);

		// Posts HxGroupId to the member endpoint and parses the reply as a ListResponse of
		// AccountInfo. The grid is rebuilt only when both the response and its list are non-null.
		// The waiting dialog is dismissed on success and on network error alike.
		HttpUtil.jsonRequest(HiKidGroupDetailsActivity.this, HTTPConstant.SEVER_URL_APP + "HxGroupMembersGet.ashx",params, new VolleyRequestListener() {

			@Override
			public void onSuccess(String response) {
				ListResponse<AccountInfo> accounts = GsonUtils.fromJson(
						response, new TypeToken<ListResponse<AccountInfo>>() {
						});
				if (accounts != null) {
					if (accounts.getListData() != null) {
						accountInfos = accounts.getListData();
						setGridData();
					}
				}
				UIUtil.dismissTipDialog(HiKidGroupDetailsActivity.this);
			}

			@Override
			public void onNetError(VolleyError error) {
				UIUtil.dismissTipDialog(HiKidGroupDetailsActivity.this);
			}
		});
	}

	/**
	 * Rebuilds the block list from the stored string, adds or removes groupId without creating
	 * duplicates, hands the list to the chat options and writes it back. For example, blocking "c"
	 * with stored "a,b" saves "a,b,c", and unblocking "a" with stored "a" saves an empty string.
	 */
	private void setThisGroupBlocked(boolean isBlocked) {
		String blockedGroupsId = SharePreferUtil
				.getStringDataFromSharePreference("blockedGroups");
		List<String> blockedIds = new ArrayList<String>();
		if (!TextUtils.isEmpty(blockedGroupsId)) {
			String[] blockStrArr = blockedGroupsId.split(",");
			for (int i = 0; i < blockStrArr.length; i++) {
				blockedIds.add(blockStrArr[i]);
			}
		} else if (blockedIds == null) {
			blockedIds = new ArrayList<String>();
		}

		if (isBlocked) {
			if (!blockedIds.contains(groupId)) {
				blockedIds.add(groupId);
			}
		} else {
			if (blockedIds.contains(groupId)) {
				blockedIds.remove(groupId);
			}
		}

		EMChatManager.getInstance().getChatOptions()
				.setReceiveNotNoifyGroup(blockedIds);

		StringBuilder newBlockedIds = new StringBuilder();
		for (String temp : blockedIds) {
			newBlockedIds.append(temp);
			newBlockedIds.append(",");
		}
		// Drops the trailing comma left by the loop; the length check keeps an empty list from
		// failing here.
		if (newBlockedIds.length() > 0) {
			newBlockedIds.deleteCharAt(newBlockedIds.length() - 1);
		}
		SharePreferUtil.saveStringToSharePrefer("blockedGroups",
				newBlockedIds.toString());

	}

	private boolean getIsThisGroupBlocked() {
		String blockedGroupsId = SharePreferUtil
				.getStringDataFromSharePreference("blockedGroups");
		if (TextUtils.isEmpty(blockedGroupsId)) {
			return false;
		} else {
			// Matches whole elements after the split, so a stored "123" does not count as a block
			// on group "12".
			return Arrays.asList(blockedGroupsId.split(",")).contains(groupId);
		}
	}

	/**
	 * Reads the group from the local cache that updateGroup has just tried to refresh. A missing
	 * group shows an error toast and closes the screen.
	 */
	private void getGroup() {
		// 获取所在组
		group = EMGroupManager.getInstance().getGroup(groupId);
		if (group == null) {
			Toast.makeText(this, "服务器错误", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			groupNameText.setText(group.getGroupName());
		}
		
	}

	// 显示群成员
	private void setGridData() {
		// group members
		adapter = new GridAdapter(this, R.layout.hikid_group_grid, accountInfos);
		// 获取userGrid
		if (userGridview != null) {
			userGridview.setAdapter(adapter);
		} else {
			userGridview = (GridView) findViewById(R.id.user_grid);
			userGridview.setAdapter(adapter);
		}
		if (groupNumberText == null) {
			groupNumberText = (TextView) findViewById(R.id.group_numbers);
		}
		// Shows the member count with a unit suffix, e.g. 5 members become "5人".
		groupNumberText.setText(accountInfos.size() + "人");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only confirmed results are acted on, so cancelling the confirm dialog leaves the history
		// intact.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_CLEAR_ALL_HISTORY:
				// 清空此群聊的聊天记录
				if (resultCode == RESULT_OK) {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(this);
					}
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage("正在清空群消息...");
					progressDialog.show();
					clearGroupHistory();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 清空群聊天记录
	 */
	public void clearGroupHistory() {

		// Relies on group having been loaded by getGroup. It clears the conversation on the
		// calling thread, then hides the progress dialog shown by onActivityResult.
		EMChatManager.getInstance().clearConversation(group.getGroupId());
		progressDialog.dismiss();
	}

	/**
	 * 点击清空群聊天记录
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Only the clear-history view is handled here. It opens the confirm dialog with request
		// code 3, and onActivityResult picks up the answer.
		if (v.getId() == R.id.clear_all_history) {
			// 清空记录
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("cancel", true);
			intent.putExtra("titleIsCancel", true);
			intent.putExtra("msg", "确定清空此群的聊天记录吗？");
			startActivityForResult(intent, REQUEST_CODE_CLEAR_ALL_HISTORY);
		}
	}

	/**
	 * 从服务器更新群组信息
	 */
	protected void updateGroup() {
		// The server call runs off the UI thread. Success or any exception both end in getGroup on
		// the UI thread, so the screen falls back to whatever group is cached locally when the
		// refresh fails.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 去环信网络获取group数据Bean
					EMGroup returnGroup = EMGroupManager.getInstance()
							.getGroupFromServer(groupId);
					// 保存群组到EMGroup数据库
					EMGroupManager.getInstance().createOrUpdateLocalGroup(
							returnGroup);
					runOnUiThread(new Runnable() {
						public void run() {
							getGroup();
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							getGroup();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 群组menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		// The action bar's up button just closes this screen.
		case android.R.id.home:
			HiKidGroupDetailsActivity.this.finish();
			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		return ret;
	}

	/**
	 * 群组成员gridadapter
	 * 
	 */
	private class GridAdapter extends ArrayAdapter<AccountInfo> {

		private int res;
		public boolean isInDeleteMode;

		public GridAdapter(Context context, int textViewResourceId,
				List<AccountInfo> objects) {
			super(context, textViewResourceId, objects);
			res = textViewResourceId;
			isInDeleteMode = false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused; a new row is inflated from the adapter's layout without a
			// parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(res,
						null);
			}

			SquareImageView avatar = (SquareImageView) convertView
					.findViewById(R.id.avatar);
			TextView name = (TextView) convertView
					.findViewById(R.id.member_name);

			AccountInfo user = getItem(position);
			loadAvatar(avatar, user.getPotraitImgUrl());
			name.setText(user.getNickName());

			return convertView;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}
	}

	/**
	 * An empty or null URL loads the default avatar. Any other URL shows that drawable as a
	 * placeholder while loading, and both paths resize to 100×100.
	 */
	private void loadAvatar(ImageView avatarView, String avatarUrl) {
		if (TextUtils.isEmpty(avatarUrl)) {
			Picasso.with(this).load(R.drawable.default_avatar).resize(100, 100)
					.into(avatarView);
		} else {
			Picasso.with(this).load(avatarUrl).placeholder(R.drawable.default_avatar)
					.resize(100, 100).into(avatarView);
		}
	}
}
