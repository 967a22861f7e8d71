package com.tellavex.hikid.main.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.customview.wheelview.DateSelect;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.main.SelectClassActivity;
import com.tellavex.hikid.main.SelectSchoolActivity;
import com.tellavex.hikid.main.login.LoginActivity;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.RegisterLogic;

public class ParentBookingFragment extends HiFragmentBase implements View.OnClickListener{
	private TextView mKidBirthText;
	private TextView mSchoolNameText;
	private TextView mClassNameText;
	private boolean isSelectSchool;
	private String mClassId;
	private String mSchoolId;
	private static final int SELECT_SCHOOL = 1;
	private static final int SELECT_CLASS = 2;
	public static ParentBookingFragment newInstance() {
		ParentBookingFragment fragment = new ParentBookingFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.parent_booking_fragment, null);
		mKidBirthText = (TextView) view.findViewById(R.id.baby_birthday_text);
		mSchoolNameText = (TextView) view.findViewById(R.id.school_text);
		mClassNameText = (TextView) view.findViewById(R.id.class_name_text);
		view.findViewById(R.id.school_layout).setOnClickListener(this);
		view.findViewById(R.id.class_layout).setOnClickListener(this);
		view.findViewById(R.id.baby_birthday_layout).setOnClickListener(this);
		view.findViewById(R.id.booking_btn).setOnClickListener(this);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		if(getActivity() == null) return;
		boolean bookingOk = false;
		switch(msg.arg1){
			case HTTPConstant.NON_PARENT_ENROLL:
				if(msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS){
					CommonResult res = (CommonResult) msg.obj;
					bookingOk = (res.getRc() == 200) ;
				}
				if(bookingOk){
					Toast.makeText(getActivity(), "预约成功", Toast.LENGTH_LONG).show();
					UserManager.getInstance().logout();
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}else{
					Toast.makeText(getActivity(), "预约失败，请重试", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.baby_birthday_layout:
				DateSelect dateSelect = new DateSelect(getContext());
				dateSelect.show(mKidBirthText);
				break;
			case R.id.school_layout:
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectSchoolActivity.class);
				intent.putExtra("is_select_city", false);
				startActivityForResult(intent, SELECT_SCHOOL);
				break;
			case R.id.class_layout:
				if(isSelectSchool){
					Intent intentClass = new Intent();
					intentClass.setClass(getActivity(), SelectClassActivity.class);
					intentClass.putExtra("school_code", mSchoolId);
					startActivityForResult(intentClass, SELECT_CLASS);
				}else{
					Toast.makeText(getActivity(), "请先选择幼儿园", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.booking_btn:
				if(!TextUtils.isEmpty(mSchoolId) && !TextUtils.isEmpty(mClassId) && !TextUtils.isEmpty(mKidBirthText.getText().toString())){
					RegisterLogic.getInstance().setHandler(mHandler).nonParentEnroll(mClassId, mSchoolId, mKidBirthText.getText().toString());
				}else{
					Toast.makeText(getActivity(), "请补全信息", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case SELECT_SCHOOL:
				if(resultCode == Activity.RESULT_OK){
					isSelectSchool = true;
					mSchoolNameText.setText(data.getExtras().getString("school_name"));
					mSchoolId = data.getExtras().getString("school_code");
					// 换了幼儿园，原来选的班级不再有效
					mClassNameText.setText("");
					mClassId = null;
				}
				break;
			case SELECT_CLASS:
				if(resultCode == Activity.RESULT_OK){
					mClassNameText.setText(data.getExtras().getString("class_name"));
					mClassId = data.getExtras().getString("class_code");
				}
				break;
		}
	}
}
