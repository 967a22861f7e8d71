/*
 * Staff login screen with two account forms, school master and teacher. A radio group switches
 * between them so one is visible at a time. Each login button checks its own pair of fields and
 * sends them through the same LoginLogic call with this activity's handler, then shows a waiting
 * dialog. doHandlerMessage passes a successful reply to LoginHelper, or closes the dialog with a
 * retry toast. A register button opens RegisterActivity in teacher mode and closes this screen.
 * Resume and pause are reported to the analytics agent.
 */
package com.tellavex.hikid.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.entity.json.LoginFirstReturnEntity;
import com.tellavex.hikid.main.register.RegisterActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.LoginLogic;
import com.tellavex.hikid.utils.LogUtil;
import com.tellavex.hikid.utils.UIUtil;
import com.umeng.analytics.MobclickAgent;

public class LoginStaffActivity extends HiActivityBase implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

	private EditText mMasterAccount, mMasterPwd, mTeacherAccount, mTeacherPwd;
	private RelativeLayout mMasterLayout, mTeacherLayout;
	public static final int REQUEST_CODE_SETNICK = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		// The layout must be set before the action bar setup and the findViewById calls below, or
		// those lookups find nothing.
		setContentView(R.layout.login_teacher_entry_fragment);
		getActionBar().setTitle(R.string.teacher_entry_string);
		// Turns on the up arrow. Its android.R.id.home press is handled in onOptionsItemSelected
		// by finishing this screen.
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		((RadioGroup) findViewById(R.id.radio_layout)).setOnCheckedChangeListener(this);
		findViewById(R.id.master_login_btn).setOnClickListener(this);
		findViewById(R.id.teacher_login_btn).setOnClickListener(this);
		findViewById(R.id.teacher_register_btn).setOnClickListener(this);
		mMasterAccount = (EditText) findViewById(R.id.master_mobile_edit);
		mMasterPwd = (EditText) findViewById(R.id.master_pwd_edit);
		mTeacherAccount = (EditText) findViewById(R.id.teacher_mobile_edit);
		mTeacherPwd = (EditText) findViewById(R.id.teacher_pwd_edit);
		mMasterLayout = (RelativeLayout) findViewById(R.id.master_layout);
		mTeacherLayout = (RelativeLayout) findViewById(R.id.teacher_layout);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.master_login_btn:
			if(checkMasterValidity()) {
				// Both account types send the same login request and differ only in which fields
				// they read. The server reply, through LoginHelper, decides where the user goes.
				LoginLogic.newInstance().setHandler(mHandler).
				login(mMasterAccount.getText().toString(), mMasterPwd.getText().toString());
				UIUtil.showTipDialog(this, CommonConstant.DIALOG_TYPE_WAITING, "正在处理，请等待");
			}
			break;
		case R.id.teacher_login_btn:
			if(checkTeacherValidity()) {
				LoginLogic.newInstance().setHandler(mHandler).
				login(mTeacherAccount.getText().toString(), mTeacherPwd.getText().toString());
				UIUtil.showTipDialog(this, CommonConstant.DIALOG_TYPE_WAITING, "正在处理，请等待");
			}
			break;
		case R.id.teacher_register_btn:
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			// Registration opens in teacher mode, and this screen finishes, so Back from
			// registration does not return to staff login.
			intent.putExtra(RegisterActivity.REGISTER_TYPE_INTENT, RegisterActivity.REGISTER_TYPE_TEACHER);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Same rule as the master check: both teacher fields must be non-empty, otherwise a toast is
	 * shown and false returned.
	 */
	private boolean checkTeacherValidity() {
		String account = mTeacherAccount.getText().toString();
		String pwd = mTeacherPwd.getText().toString();
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "请输入用户名密码", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}

	private boolean checkMasterValidity() {
		String account = mMasterAccount.getText().toString();
		String pwd = mMasterPwd.getText().toString();
		if(TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
			Toast.makeText(this, "请输入用户名密码", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The up arrow closes this screen and reports the item as handled. Other items go to
			// the superclass.
			case android.R.id.home:
				finish();
				result = true;
				break;
	
			default:
				result = super.onOptionsItemSelected(item);
		}
	
		return result;
	}
	/**
	 * Only the master and teacher radio ids change the layouts. Any other id leaves the visibility
	 * as it is.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.school_master_radio:
			changeToTeacher(false);
			break;
		case R.id.teacher_radio:
			changeToTeacher(true);
			break;

		default:
			break;
		}
	}
	
	/**
	 * After each call exactly one layout is visible: true shows the teacher form and hides the
	 * master form, and false does the reverse.
	 */
	private void changeToTeacher(boolean isTeacher) {
		if(isTeacher) {
			mMasterLayout.setVisibility(View.GONE);
			mTeacherLayout.setVisibility(View.VISIBLE);
		} else {
			mMasterLayout.setVisibility(View.VISIBLE);
			mTeacherLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		// arg1 carries the reply type, and arg2 whether the request succeeded. On success obj
		// holds the parsed LoginFirstReturnEntity.
		switch (msg.arg1) {
		case HTTPConstant.FIRST_LOGIN_RESULT:
			if(msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
				LoginFirstReturnEntity entity = (LoginFirstReturnEntity) msg.obj;
				LogUtil.v("key_down", "the entity :" + entity.getUserType());
				// The helper gets this activity so that it can show toasts and dialogs here and
				// finish this screen when it moves on.
				LoginHelper loginHelper = new LoginHelper(this);
				loginHelper.login(entity);
			} else {
				UIUtil.dismissTipDialog(this);
				Toast.makeText(this, "网速不给力，请重试", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}
	
	/**
	 * Only forwards to the superclass, so results from started activities get no handling of their
	 * own here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below so the analytics agent can time this screen's visible
		// session.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
