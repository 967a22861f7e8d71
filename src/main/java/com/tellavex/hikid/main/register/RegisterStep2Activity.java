/*
 * Runs the second registration step: the user picks a role (parent or teacher), a kindergarten, a
 * class and a name, plus a birthday for parents, and the form is posted to the server. The role
 * radio group sets tab, and changeTab wipes every school and class choice each time. The school
 * and class pickers are started for a result, and onActivityResult stores the chosen codes in
 * mKgId and mClasId. The register button checks the terms checkbox, then checkValidity, then shows
 * the progress dialog and sends one of two Volley JSON requests. A reply code of 200 opens
 * RegisterResultActivity and finishes this screen.
 */
package com.tellavex.hikid.main.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.http.HttpUtil;
import com.tellavex.hikid.common.http.RequestParams;
import com.tellavex.hikid.common.http.VolleyRequestListener;
import com.tellavex.hikid.customview.wheelview.DateSelect;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.main.ProtoActivity;
import com.tellavex.hikid.main.SelectClassActivity;
import com.tellavex.hikid.main.SelectSchoolActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.net.URLConstants;
import com.tellavex.hikid.utils.GsonUtils;
import com.umeng.analytics.MobclickAgent;

public class RegisterStep2Activity extends HiActivityBase implements View.OnClickListener{
	private TextView mSchoolNameText;
	private RelativeLayout mBabyBirthdayLayout;
	private TextView mBabyBirthdayText;
	private TextView mBabyClassText;
	private TextView mBabyClassTipText;
	private EditText mBabyNameEdit;
	private RelativeLayout mBabyClassLayot;
	private TextView mBabyNameTipText;
	private String mCityCode;
	private String mKgId;
	/**
	 * Starts true, so registering is allowed until the terms checkbox is unticked; the checkbox
	 * listener is the only thing that changes it.
	 */
	private boolean isServiceChecked = true;
	private RelativeLayout mScoolNameLayout;
	private ProgressDialog mProgressDialog;
	private String mClasId;
	/**
	 * Gates the class picker, because that picker needs mKgId as its school code; set true by a
	 * successful school pick and reset to false by changeTab.
	 */
	private boolean isSelectSchool = false;
	
	/**
	 * Request codes that onActivityResult uses to tell a school result from a class result.
	 */
	private static final int SELECT_SCHOOL = 1;
	private static final int SELECT_CLASS = 2;
	
	/**
	 * Role values held in tab; they are only compared inside this class and are never sent to the
	 * server.
	 */
	private static final int TAB_PARENT = 1101;
	private static final int TAB_TEACHER = 1102;
	private int tab = TAB_PARENT;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_step_2);
		initViews();
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	private void initViews() {
		mScoolNameLayout = (RelativeLayout) findViewById(R.id.school_name_layout);
		mScoolNameLayout.setOnClickListener(this);
		mBabyClassLayot = (RelativeLayout) findViewById(R.id.baby_class_layout);
		mBabyClassLayot.setOnClickListener(this);
		mBabyBirthdayLayout = (RelativeLayout) findViewById(R.id.baby_birthday_layout);
		mBabyBirthdayLayout.setOnClickListener(this);
		mSchoolNameText = (TextView) findViewById(R.id.school_name_edit);
		mBabyNameEdit = (EditText) findViewById(R.id.baby_name_edit);
		mBabyNameTipText = (TextView) findViewById(R.id.baby_name_tip_text);
		mBabyClassText = (TextView) findViewById(R.id.baby_class_text);
		mBabyClassTipText = (TextView) findViewById(R.id.baby_class_tip_text);
		mBabyBirthdayText = (TextView) findViewById(R.id.baby_birthday_text);
		findViewById(R.id.register_btn).setOnClickListener(this);
		findViewById(R.id.server_clause_text).setOnClickListener(this);
		mProgressDialog = new ProgressDialog(this);
		
		RadioGroup group = (RadioGroup) findViewById(R.id.radio_layout);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.teacher_radio:
					tab = TAB_TEACHER;
					changeTab();
					break;
				case R.id.parent_radio:
					tab = TAB_PARENT;
					changeTab();
					break;
				default:
					break;
				}
			}
		});
		
		((RadioButton) findViewById(R.id.parent_radio)).setChecked(true);
		((RadioButton) findViewById(R.id.teacher_radio)).setChecked(false);
		// Set again and changeTab called directly because the group listener fires only when the
		// checked state actually changes; if the parent radio was already checked, this call is
		// what resets the form.
		tab = TAB_PARENT;
		changeTab();
		
		CheckBox checkBox = (CheckBox) findViewById(R.id.right_icon);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The terms state is read only when register is tapped.
				isServiceChecked = isChecked;
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		int itemId = item.getItemId();
		// Home-as-up goes back to the login screen rather than to whatever screen came before this
		// one.
		if(itemId == android.R.id.home) {
			gotoLogin();
			ret = true;
		}else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		// CLEAR_TOP removes any screens stacked above an existing LoginActivity, and finish() then
		// removes this one as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school_name_layout:
			Intent intent = new Intent();
			intent.setClass(RegisterStep2Activity.this, SelectSchoolActivity.class);
			intent.putExtra("is_select_city", false);
			startActivityForResult(intent, SELECT_SCHOOL);
			break;
		case R.id.baby_class_layout:
			// Without a school there is no school code to pass, so the user is told to pick the
			// kindergarten first.
			if (isSelectSchool) {
				Intent intent2 = new Intent();
				intent2.setClass(RegisterStep2Activity.this, SelectClassActivity.class);
				intent2.putExtra("school_code", mKgId);
				startActivityForResult(intent2, SELECT_CLASS);
			}else {
				Toast.makeText(RegisterStep2Activity.this, "请先选择幼儿园", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.baby_birthday_layout:
			DateSelect dateSelect = new DateSelect(this);
			// checkValidity later reads the birthday back from mBabyBirthdayText's text, so the
			// picker is given that view.
			dateSelect.show(mBabyBirthdayText);
			break;
		case R.id.register_btn:
			// The terms check comes before field validation, and the progress dialog is shown only
			// once both pass; each request callback dismisses it.
			if(!isServiceChecked) {
				Toast.makeText(this, "请先同意服务条款", Toast.LENGTH_LONG).show();
			} else if (checkValidity()) {
				mProgressDialog.setMessage("正在注册...");
				mProgressDialog.show();
				// tab only ever holds TAB_TEACHER or TAB_PARENT, so a request is always sent once
				// the dialog is showing.
				if (tab == TAB_TEACHER) {
					registerTeacher();
				}else if (tab == TAB_PARENT) {
					registerParent();
				}
			}
			break;
		case R.id.server_clause_text:
			Intent intent4 = new Intent(RegisterStep2Activity.this, ProtoActivity.class);
			intent4.putExtra("title_text", getString(R.string.register_data_warn));
			intent4.putExtra("type", CommonConstant.PROTO_TYPE_USER);
			startActivity(intent4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注册家长
	 */
	private void registerParent() {
		// The school and class codes come from the pickers, and KidBirth is sent exactly as the
		// birthday field displays it.
		RequestParams params = new RequestParams();
		params.put("KidName", mBabyNameEdit.getText().toString());
		params.put("KgId", mKgId);
		params.put("ClasId", mClasId);
		params.put("KidBirth", mBabyBirthdayText.getText().toString());
		HttpUtil.jsonRequest(this, URLConstants.REG2_PARENT, params, new VolleyRequestListener() {
			@Override
			public void onSuccess(String response) {
				mProgressDialog.dismiss();
				CommonResult result = GsonUtils.fromJson(response, new TypeToken<CommonResult>() {
				});
				// A code of 200 means success, and the child's name is passed on to the result
				// screen; for any other code the server's own message (rm) is shown.
				if (result.getRc() == 200) {
					goResultFragment(mBabyNameEdit.getText().toString());
				}else {
					Toast.makeText(RegisterStep2Activity.this, result.getRm(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNetError(VolleyError error) {
				mProgressDialog.dismiss();
				Toast.makeText(RegisterStep2Activity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 注册老师
	 */
	private void registerTeacher() {
		RequestParams params = new RequestParams();
		// Teachers reuse the same name box under the key TeacherName, with UserType fixed to "2"
		// and no birthday.
		params.put("TeacherName", mBabyNameEdit.getText().toString());
		params.put("KgId", mKgId);
		params.put("ClasId", mClasId);
		params.put("UserType", "2");
		HttpUtil.jsonRequest(this, URLConstants.REG2_TEACHER, params, new VolleyRequestListener() {
			@Override
			public void onSuccess(String response) {
				mProgressDialog.dismiss();
				CommonResult result = GsonUtils.fromJson(response, new TypeToken<CommonResult>() {
				});
				if (result.getRc() == 200) {
					// Passes the TEACHER_RESULT constant as the "name" extra instead of a person's
					// name.
					goResultFragment(RegisterResultActivity.TEACHER_RESULT);
				}else {
					// On failure this branch shows a fixed server-error text instead of the
					// server's message.
					Toast.makeText(RegisterStep2Activity.this, "服务器出错啦！", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onNetError(VolleyError error) {
				mProgressDialog.dismiss();
				Toast.makeText(RegisterStep2Activity.this, "网络不给力", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Checks run in a fixed order, and only the first failure is shown. For example, with no
	 * school chosen mClasId is also null, because both changeTab and a new school pick clear it,
	 * so the class message appears before the school one.
	 */
	private boolean checkValidity() {
		boolean ret = false;
		if (TextUtils.isEmpty(mClasId)) {
			Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
		}else if (TextUtils.isEmpty(mKgId)) {
			Toast.makeText(this, "请选择幼儿园", Toast.LENGTH_SHORT).show();
		}else if (tab == TAB_TEACHER) {
			if (TextUtils.isEmpty(mBabyNameEdit.getText().toString())) { 
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
			}else {
				ret = true;
			}
		}else if (tab == TAB_PARENT) {
			if (TextUtils.isEmpty(mBabyNameEdit.getText().toString())) { 
				Toast.makeText(this, "请输入宝宝姓名", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(mBabyBirthdayText.getText().toString())) { 
				Toast.makeText(this, "请输入宝宝生日", Toast.LENGTH_SHORT).show();
			}else {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Clears the school and class so a choice made under one role is never sent under the other.
	 * The typed name and the birthday text are kept.
	 */
	private void changeTab() {
		mSchoolNameText.setText("");
		mCityCode = null;
		mKgId = null;
		isSelectSchool = false;
		mBabyClassText.setText("");
		mClasId = null;
		if (tab == TAB_TEACHER) {
			// Hiding the birthday row matches checkValidity, which skips the birthday check for
			// teachers.
			mBabyBirthdayLayout.setVisibility(View.GONE);
			mBabyNameTipText.setText("姓名:");
			mBabyClassTipText.setText("所在班级:");
			mBabyNameEdit.setHint("");
		}else {
			mBabyBirthdayLayout.setVisibility(View.VISIBLE);
			mBabyNameTipText.setText("宝贝姓名:");
			mBabyClassTipText.setText("宝贝班级:");
			mBabyNameEdit.setHint("");
			
		}
	}
	
	/**
	 * open register result page
	 */
	private void goResultFragment(String name) {
		Intent intent = new Intent();
		intent.setClass(this, RegisterResultActivity.class);
		intent.putExtra("name", name);
		startActivity(intent);
		// Finishing means Back from the result screen does not return to the filled-in form.
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_SCHOOL:
			if (resultCode == Activity.RESULT_OK) {
				isSelectSchool = true;
				// Assumes a RESULT_OK reply always carries extras with school_name and
				// school_code.
				mSchoolNameText.setText(data.getExtras().getString("school_name"));
				mKgId = data.getExtras().getString("school_code");
				// A class picked for the previous school no longer applies, so it is cleared.
				mBabyClassText.setText("");
				mClasId = null;
			}
			break;
		case SELECT_CLASS:
			if (resultCode == Activity.RESULT_OK) {
				mBabyClassText.setText(data.getExtras().getString("class_name"));
				// Stores the class code; it stays null until a class result comes back.
				mClasId = data.getExtras().getString("class_code");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page resume to the Umeng analytics agent, paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
