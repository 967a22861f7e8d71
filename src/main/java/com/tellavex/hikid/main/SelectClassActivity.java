/*
 * Lists the classes of one school and returns the one the user taps. onCreate reads the
 * "school_code" extra and asks GetCityLogic for that school's classes. When the reply reports
 * success and rc 200, doHandlerMessage fills the list through ClassAdapter. A tap puts the class
 * name and code in the result intent with RESULT_OK and closes the screen. Leaving by the back
 * arrow keeps the default cancelled result.
 */
package com.tellavex.hikid.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiActivityBase;
import com.tellavex.hikid.entity.json.GetSchoolClassListEntity;
import com.tellavex.hikid.net.GetCityLogic;
import com.tellavex.hikid.net.HTTPConstant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SelectClassActivity extends HiActivityBase {

	private ListView mContentListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_class_activity);

		getActionBar().setTitle(R.string.register_select_class);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		mContentListView = (ListView) findViewById(R.id.class_listView);

		mContentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's getItem, which is the ClassInfo at that
				// position, so this cast holds while the adapter is a ClassAdapter.
				GetSchoolClassListEntity.ClassInfo item = (GetSchoolClassListEntity.ClassInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("class_name", item.getClasName());
				intent.putExtra("class_code", item.getClasId());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		// The caller must start this screen with extras. The school code taken from them decides
		// which classes are fetched.
		GetCityLogic.getInstance().setHandler(mHandler)
				.getSchoolClass(getIntent().getExtras().getString("school_code"));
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

	/**
	 * 处理handler
	 */
	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		switch (msg.arg1) {
		case HTTPConstant.GET_SCHOOL_CLASS_LIST:
			if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
				GetSchoolClassListEntity entity = (GetSchoolClassListEntity) msg.obj;
				// A reply with any other rc leaves the list as it was, which is empty on the first
				// load.
				if (entity.getRc() == 200) {
					mContentListView.setAdapter(new ClassAdapter(entity
							.getListData()));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the list from one reply. Each successful reply builds a new adapter.
	 */
	class ClassAdapter extends BaseAdapter {

		private ArrayList<GetSchoolClassListEntity.ClassInfo> mList;

		public ClassAdapter(ArrayList<GetSchoolClassListEntity.ClassInfo> list) {
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. Rows are identified by position, which is what the click
			// listener uses.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows carry their Holder as the tag, so findViewById runs only when a row is
			// first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectClassActivity.this)
						.inflate(R.layout.select_class_item, parent, false);
				holder = new Holder();
				holder.className = (TextView) convertView
						.findViewById(R.id.class_name_text);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.className.setText(mList.get(position).getClasName());
			return convertView;
		}

		class Holder {
			private TextView className;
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
