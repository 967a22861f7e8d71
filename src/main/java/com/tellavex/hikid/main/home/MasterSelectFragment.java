package com.tellavex.hikid.main.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.video.util.AsyncTask;
import com.easemob.exceptions.EaseMobException;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.entity.json.GetSchoolClassListEntity;
import com.tellavex.hikid.main.approve.MasterApproveTeacherActivity;
import com.tellavex.hikid.main.notice.NoticeListActivity;
import com.tellavex.hikid.net.GetCityLogic;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.utils.SharePreferUtil;

import java.util.ArrayList;

public class MasterSelectFragment extends HiFragmentBase implements View.OnClickListener {
	private ListView mContentListView;
	private ClassAdapter classAdapter;
    private MainActivity mainActivity;

    private RelativeLayout kgMessageLayout;
    private RelativeLayout chatLayout;
    private RelativeLayout teacherManagerLayout;

	private TextView masterIc;
	private TextView teacherChatIc;
	private TextView teacherManageIc;

	private BroadcastReceiver newNoticeReceiver;
	private IntentFilter newNoticeIntentFilter;

    public static MasterSelectFragment newInstance() {
        return new MasterSelectFragment();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newNoticeReceiver = new NewNoticeBroadCastReceiver();
		newNoticeIntentFilter = new IntentFilter();
		newNoticeIntentFilter.addAction("com.sensiwares.hikid.newnotice.action");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.master_select_class_activity, null);

        view.findViewById(R.id.manager_teacher_layout).setOnClickListener(this);
		mContentListView = (ListView) view.findViewById(R.id.class_listView);

		masterIc = (TextView) view.findViewById(R.id.kg_message_new_info);
		teacherChatIc = (TextView) view.findViewById(R.id.chat_new_info);
		teacherManageIc = (TextView) view.findViewById(R.id.teacher_manager_new_info);
		kgMessageLayout = (RelativeLayout) view.findViewById(R.id.kg_message_layout);
		kgMessageLayout.setOnClickListener(this);

        chatLayout = (RelativeLayout) view.findViewById(R.id.chat_layout);
        chatLayout.setOnClickListener(this);

        teacherManagerLayout = (RelativeLayout) view.findViewById(R.id.manager_teacher_layout);
        teacherManagerLayout.setOnClickListener(this);

		GetCityLogic.getInstance().setHandler(mHandler).getSchoolClass(UserManager.getInstance().getKindergartonId());
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			getActivity().registerReceiver(newNoticeReceiver, newNoticeIntentFilter);
		}
		checkNewNotice();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			getActivity().unregisterReceiver(newNoticeReceiver);
		}
	}

	private void checkNewNotice() {
		if (classAdapter != null) {
			classAdapter.notifyDataSetChanged();
		}

		//获取园所消息条数
		int masterNewNotice = SharePreferUtil.getIntDataFromSharePreference(CommonConstant.MASTER_NEW_NOTICE);
		if (masterNewNotice == 0) {
			masterIc.setVisibility(View.GONE);
		} else {
			masterIc.setVisibility(View.VISIBLE);
			masterIc.setText(masterNewNotice + "");
		}

		//获取老师群创新条数
		int teacherGroupNum = SharePreferUtil.getIntDataFromSharePreference(UserManager.getInstance().getHxKgGroupIdTeachers());
		if (teacherGroupNum == 0) {
			teacherChatIc.setVisibility(View.GONE);
		} else {
			teacherChatIc.setVisibility(View.VISIBLE);
			teacherChatIc.setText(teacherGroupNum + "");
		}

		//获取管理老师的新消息
		int teacherManageNum = SharePreferUtil.getIntDataFromSharePreference(CommonConstant.TEACHER_MANAGE_NOTICE);
		if (teacherManageNum == 0) {
			teacherManageIc.setVisibility(View.GONE);
		} else {
			teacherManageIc.setVisibility(View.VISIBLE);
			teacherManageIc.setText(teacherManageNum + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.kg_message_layout:
				gotoNoticeListActivity(CommonConstant.NOTICE_TYPE_COLUMN);
				break;
            case R.id.chat_layout:
	            gotoChatActivity(UserManager.getInstance().getHxKgGroupIdTeachers());
                break;
            case R.id.manager_teacher_layout:
	            goApproveTeacher();
                break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MasterSelectFragment.this.getActivity()).inflate(R.layout.master_select_class_item, parent, false);
				holder = new Holder();
				holder.className = (TextView) convertView.findViewById(R.id.class_name_text);
				holder.newMessageIc = (TextView) convertView.findViewById(R.id.class_new_info);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			final GetSchoolClassListEntity.ClassInfo info = mList.get(position);
			holder.className.setText(info.getClasName());
			int classChatNum = SharePreferUtil.getIntDataFromSharePreference(info.getHxClasGroupId());
			if (classChatNum == 0) {
				holder.newMessageIc.setVisibility(View.GONE);
			} else {
				holder.newMessageIc.setText("" + classChatNum);
				holder.newMessageIc.setVisibility(View.VISIBLE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserManager.getInstance().setClassId(info.getClasId());
					UserManager.getInstance().setClassName(info.getClasName());
					UserManager.getInstance().setHxGroupId(info.getHxClasGroupId());
					if (mainActivity != null) {
						mainActivity.setHasMasterChosenClass(true);
						mainActivity.selectItem(0);
					}
				}
			});

			return convertView;
		}

		class Holder {
			private TextView className;
			private TextView newMessageIc;
		}
	}

	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		switch (msg.arg1) {
			case HTTPConstant.GET_SCHOOL_CLASS_LIST:
				if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS) {
					GetSchoolClassListEntity entity = (GetSchoolClassListEntity) msg.obj;
					classAdapter = new ClassAdapter(entity.getListData());
					mContentListView.setAdapter(classAdapter);
				}
				break;
			default:
				break;
		}
	}

	private void blockGroupInfo(final GetSchoolClassListEntity entity) {
		AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					EMGroupManager manager = EMGroupManager.getInstance();
					for (GetSchoolClassListEntity.ClassInfo info : entity.getListData()) {
						manager.blockGroupMessage(info.getHxClasGroupId());
					}
				} catch (EaseMobException e1) {
					e1.printStackTrace();
				}
				return null;
			}
		};

		asyncTask.execute();
	}

	private void gotoNoticeListActivity(int type) {
		SharePreferUtil.saveIntToSharePrefer(CommonConstant.MASTER_NEW_NOTICE, 0);
		masterIc.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(getActivity(), NoticeListActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	private void gotoChatActivity(String hxGroupId) {
		if(TextUtils.isEmpty(hxGroupId)){
		    Toast.makeText(getActivity(), "您还没有选择任何班级加入！", Toast.LENGTH_LONG).show();
		}else{
			SharePreferUtil.saveIntToSharePrefer(hxGroupId, 0);
			Intent groupintent = new Intent();
			groupintent.setClass(getActivity(), ChatActivity.class);
			groupintent.putExtra("chatType", 2);
			groupintent.putExtra("groupId", hxGroupId);
			startActivity(groupintent);
		}
	}

	private void goApproveTeacher() {
		SharePreferUtil.saveIntToSharePrefer(CommonConstant.TEACHER_MANAGE_NOTICE, 0);
		teacherManageIc.setVisibility(View.GONE);
		Intent intent = new Intent();
		intent.setClass(getActivity(), MasterApproveTeacherActivity.class);
		startActivity(intent);
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	private class NewNoticeBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			checkNewNotice();
		}
	}
}
