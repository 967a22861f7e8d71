/*
 * A three-column picker for city, area and school, filled by replies from GetCityLogic. The
 * "is_select_city" extra sets the mode. In city mode, an area tap returns that area's name and
 * code. Otherwise, an area tap loads schools, and a school tap returns the school name and code. A
 * column is filled only from a reply whose arg1 matches its request and whose arg2 reports
 * success, so a failed request leaves that column as it was. The result goes back through
 * setResult with RESULT_OK, and then the screen closes.
 */
package com.tellavex.hikid.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.customview.cityselect.SchoolSelectView;
import com.tellavex.hikid.entity.json.GetCityAreaListEntity;
import com.tellavex.hikid.entity.json.GetCityListEntity;
import com.tellavex.hikid.entity.json.GetSchoolListEntity;
import com.tellavex.hikid.net.GetCityLogic;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

public class SelectSchoolActivity extends HiActivityBase {
	private SchoolSelectView mSchoolSelectPicker;
	/**
	 * Read once from the intent in onCreate. Both the picker and the area-tap callback use it to
	 * decide whether to finish or to fetch schools.
	 */
	boolean isSelectCity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selcte_school_activity);
		
		// The intent must carry extras. Without "is_select_city", getBoolean returns false, which
		// selects school mode.
		isSelectCity = getIntent().getExtras().getBoolean("is_select_city");
		if (isSelectCity) {
			getActionBar().setTitle("选择城市");
		}else{
			getActionBar().setTitle("选择学校");
		}
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		mSchoolSelectPicker = (SchoolSelectView) findViewById(R.id.value_picker);
		mSchoolSelectPicker.setIsSelectCity(isSelectCity);
		mSchoolSelectPicker.setOnCityItemClickListener(new SchoolSelectView.OnCityItemClickListener(){

			@Override
			public void onCityItemClick(String CityName, String cityCode) {
				// Every tap sends a new request. The reply comes back as GET_CITY_AREA_LIST and fills the
				// center column.
				GetCityLogic.getInstance().setHandler(mHandler).getCityArea(cityCode);
			}

			@Override
			public void onCityAreaItemClick(String cityAreaName, String cityAreaCode) {
				if (isSelectCity) {
					Intent intent =new Intent();
					// City mode ends here. The result keys differ from the school keys, so callers
					// must read the keys that match the mode they asked for.
					intent.putExtra("city_area_name", cityAreaName);
					intent.putExtra("city_area_code", cityAreaCode);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// In school mode an area tap asks for schools. The reply comes back as GET_SCHOOL_LIST
					// and fills the right column.
					GetCityLogic.getInstance().setHandler(mHandler).getSchool(cityAreaCode);
				}
			}

			@Override
			public void onSchoolItemClick(String schoolName, String schoolID) {
				Intent intent =new Intent();
				LogUtil.v("key_on", "the school name is : "+schoolName);
				intent.putExtra("school_name", schoolName);
				intent.putExtra("school_code", schoolID);
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		
		// First request. Its reply comes back as GET_CITY_LIST and fills the left column.
		GetCityLogic.getInstance().setHandler(mHandler).getCityList();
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
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		// Replies are matched by request type only, so whichever area or school reply arrives last
		// fills its column.
		switch (msg.arg1) {
		case HTTPConstant.GET_CITY_LIST:
			disposeCityInfo(msg);
			break;
		case HTTPConstant.GET_CITY_AREA_LIST:
			disposeCityAreaInfo(msg);
			break;
		case HTTPConstant.GET_SCHOOL_LIST:
			disposeSchoolInfo(msg);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理获取到的城市详情信息
	 * @param msg
	 */
	private void disposeCityInfo(Message msg){
		switch (msg.arg2) {
		case HTTPConstant.GET_MESSAGE_SUCCESS:
			// Each dispose method casts msg.obj to the entity type of its own request, and only on
			// GET_MESSAGE_SUCCESS.
			mSchoolSelectPicker.setLeftData(((GetCityListEntity)msg.obj).getListData());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理获取到的城区详情信息
	 * @param msg
	 */
	private void disposeCityAreaInfo(Message msg){
		switch (msg.arg2) {
		case HTTPConstant.GET_MESSAGE_SUCCESS:
			mSchoolSelectPicker.setCenterData(((GetCityAreaListEntity)msg.obj).getListData());
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理获取到的学校详情信息
	 * @param msg
	 */
	private void disposeSchoolInfo(Message msg){
		switch (msg.arg2) {
		case HTTPConstant.GET_MESSAGE_SUCCESS:
			mSchoolSelectPicker.setRightData(((GetSchoolListEntity)msg.obj).getListData());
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
