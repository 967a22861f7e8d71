/*
 * Drives a class home screen with three areas: a class photo area with a date picker, camera
 * upload and weather, an info area with two expandable notice lists and a group chat entry, and a
 * class management entry for main teachers. Each network call goes through a shared logic
 * singleton that is given this fragment's mHandler. Every reply comes back to doHandlerMessage,
 * keyed by msg.arg1, with its status in msg.arg2. The radio group sets currentTab, and switchTab
 * shows one layout and refreshes the options menu, whose publish item depends on both user type
 * and tab. Shared-preference flags and a broadcast receiver, registered from onResume until
 * onPause, decide which lists are fetched again and which new-notice markers show.
 */
package com.tellavex.hikid.main.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.tellavex.hikid.R;
import com.tellavex.hikid.base.HiFragmentBase;
import com.tellavex.hikid.common.CommonConstant;
import com.tellavex.hikid.common.UserManager;
import com.tellavex.hikid.customview.wheelview.CommonWheelView;
import com.tellavex.hikid.customview.wheelview.DateSelect;
import com.tellavex.hikid.entity.User;
import com.tellavex.hikid.entity.json.BaiduWeather;
import com.tellavex.hikid.entity.json.CommonResult;
import com.tellavex.hikid.entity.json.GetClassPicInfoListEntity;
import com.tellavex.hikid.entity.json.GetHeadTeacherNoticeListEntity;
import com.tellavex.hikid.entity.json.GetHeadTeacherWaitParentListEntity;
import com.tellavex.hikid.entity.json.MasterGetPrincloumnListEntity;
import com.tellavex.hikid.main.HiApplication;
import com.tellavex.hikid.main.approve.ClassManageActivity;
import com.tellavex.hikid.main.home.adapter.ClassPicAdapter;
import com.tellavex.hikid.main.home.adapter.MasterColumnAdapter;
import com.tellavex.hikid.main.home.adapter.TeacherNoticeAdapter;
import com.tellavex.hikid.main.notice.PublishInfoActivity;
import com.tellavex.hikid.net.ClassManagerLogic;
import com.tellavex.hikid.net.HTTPConstant;
import com.tellavex.hikid.net.TeacherManagerLogic;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;
import com.tellavex.hikid.utils.LogUtil;
import com.tellavex.hikid.utils.SharePreferUtil;
import com.tellavex.hikid.utils.UIUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Photo capture runs through takePhoto, createImageFile, onActivityResult, compressPhoto,
 * galleryAddPic and an upload whose reply lands in the UPDATE_PIC case; mCurrentPotoPath carries
 * the file from one step to the next.
 */
public class ClassFragment extends HiFragmentBase implements View.OnClickListener {

	/**
	 * Values stored in currentTab; the radio listener maps the happy class and info radio ids to
	 * the first two.
	 */
	private static final int TAB_HAPPY_CLASS = 0;
	private static final int TAB_INFO_WINDOW = 1;
	private static final int TAB_CLASS_MANAGEMENT = 2;
	/**
	 * Item id shared by onCreateOptionsMenu, onPrepareOptionsMenu and onOptionsItemSelected, so
	 * all three must use this same value.
	 */
	private static final int MENU_PUBLISH_ID = 100;

	/**
	 * Read once in onCreateView and reused by the device info and class photo requests, including
	 * photos for a date chosen later.
	 */
	private String ClasId;
	/**
	 * Starts at TAB_HAPPY_CLASS (0); switchTab and onPrepareOptionsMenu both read it.
	 */
	private int currentTab;
	private RadioGroup radioGroup;

	private View mHappyClassLayout;
	private LinearLayout mInfoLayout;
	private View mArrpoveLayout;

	private GridView mPicGrid;
	private TextView mDataText;

	private TextView mPMText;
	private TextView mWeatherText;
	private TextView mRealTimeTemperatureText;
	private TextView mTemperatureText;
	private ImageView mWeatherImage;
	private TextView takePicText, noPicHint;
	/**
	 * Expanded state of the two collapsible lists, flipped on each header tap.
	 */
	private boolean isColumnOpen, isNoticeOpen;

	private ListView mMasterColumnListView;
	private GridView mApproveGrid, mUnApproveGrid;
	private ListView mHeadTeacherNoticeListListView;
	private ImageView headmasterNotice, teacherNotice;
	/**
	 * Phase of the two-round pending-parent fetch: false means the next
	 * HEAD_TEACHER_GET_WAIT_PARENT reply is the "2" round, true means it is the "0" round.
	 */
	private boolean isGetApproveList;

	/**
	 * Created once in onCreate and registered only while the fragment is resumed.
	 */
	private BroadcastReceiver newNoticeReceiver;
	private IntentFilter newNoticeIntentFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newNoticeReceiver = new NewNoticeBroadCastReceiver();
		newNoticeIntentFilter = new IntentFilter();
		// Only broadcasts with this action reach the receiver, which just re-reads the new-notice
		// flags.
		newNoticeIntentFilter.addAction("com.sensiwares.hikid.newnotice.action");
		// Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
		// fragment.
		this.setHasOptionsMenu(true);
	}

	public static ClassFragment newInstance() {
		return new ClassFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.class_fragment, null);

		TextView dateText = (TextView) view.findViewById(R.id.date_text);
		dateText.setText(UIUtil.getTodayDate());

		mPicGrid = (GridView) view.findViewById(R.id.picture_grid);
		// ClasId must be set before getTodayPic runs, because that request sends it.
		ClasId = UserManager.getInstance().getClassId();
		noPicHint = (TextView) view.findViewById(R.id.no_pic_hint);
		// This runs before mDataText is found, which is why getTodayPic null-checks it.
		getTodayPic();

		ClassManagerLogic.getInstance().setHandler(mHandler).getDeviceInfo(ClasId);
		// The weather reply is parsed under GET_BAIDU_TEMPERATURE in doHandlerMessage.
		ClassManagerLogic.getInstance().setHandler(mHandler)
				.getWeather(UserManager.getInstance().getKindergartonCityName());

		mDataText = (TextView) view.findViewById(R.id.another_day_text);
		mDataText.setOnClickListener(this);

		view.findViewById(R.id.master_column_layout).setOnClickListener(this);
		view.findViewById(R.id.head_teacher_notice_layout).setOnClickListener(this);
		view.findViewById(R.id.parent_chat_layout).setOnClickListener(this);
		takePicText = (TextView) view.findViewById(R.id.take_picture_text);
		takePicText.setOnClickListener(this);
		view.findViewById(R.id.take_picture_text).setOnClickListener(this);
		view.findViewById(R.id.another_day_text).setOnClickListener(this);
		view.findViewById(R.id.today_picture_text).setOnClickListener(this);

		mRealTimeTemperatureText = (TextView) view.findViewById(R.id.temperature_text);
		mTemperatureText = (TextView) view.findViewById(R.id.day_temperature_text);
		mPMText = (TextView) view.findViewById(R.id.weather_pm_tip);
		mWeatherText = (TextView) view.findViewById(R.id.weather_text);
		mWeatherImage = (ImageView) view.findViewById(R.id.class_temperature_tip);

		mUnApproveGrid = (GridView) view.findViewById(R.id.unapprove_grid);
		mApproveGrid = (GridView) view.findViewById(R.id.approve_grid);

		mMasterColumnListView = (ListView) view.findViewById(R.id.master_column_list);
		mHeadTeacherNoticeListListView = (ListView) view.findViewById(R.id.head_teacher_notice_list);

		mHappyClassLayout = view.findViewById(R.id.happy_class_layout);
		mInfoLayout = (LinearLayout) view.findViewById(R.id.info_layout);
		mArrpoveLayout = view.findViewById(R.id.approve_layout);

		headmasterNotice = (ImageView) view.findViewById(R.id.master_new_info);
		teacherNotice = (ImageView) view.findViewById(R.id.teacher_new_info);

		// radioGroup
		radioGroup = (RadioGroup) view.findViewById(R.id.radio_layout);
		RadioButton infoRadio = (RadioButton) radioGroup.findViewById(R.id.info_radio);
		RadioButton classManagement = (RadioButton) radioGroup.findViewById(R.id.approve_radio);

		// Only main teachers see the management radio and the camera entry; the info radio takes
		// the center background when a third button follows it and the right-edge background when
		// it is the last one.
		if (UserManager.getInstance().getUserType() == User.USER_TYPE_MAIN_TEACHER) {
			classManagement.setVisibility(View.VISIBLE);
			infoRadio.setBackgroundResource(R.drawable.happy_teacher_class_radio_center);
			takePicText.setVisibility(View.VISIBLE);
		} else {
			classManagement.setVisibility(View.GONE);
			infoRadio.setBackgroundResource(R.drawable.happy_teacher_class_radio_right);
			takePicText.setVisibility(View.GONE);
		}

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.happy_class_radio:
					currentTab = TAB_HAPPY_CLASS;
					break;
				case R.id.info_radio:
					currentTab = TAB_INFO_WINDOW;
					break;
				// Management opens ClassManageActivity instead of showing a tab, then re-checks
				// the earlier radio. That check fires this listener again with the old id, which
				// calls switchTab, so returning here avoids a second call.
				case R.id.approve_radio:
					startActivity(new Intent(getActivity(), ClassManageActivity.class));
					group.check(currentTab == TAB_INFO_WINDOW ? R.id.info_radio : R.id.happy_class_radio);
					return;
				}

				switchTab();
			}
		});

		return view;
	}

	/**
	 * Shows the layout for currentTab and hides the other two. Then it invalidates the options
	 * menu so that onPrepareOptionsMenu re-evaluates the publish item.
	 */
	private void switchTab() {
		switch (currentTab) {
		case TAB_HAPPY_CLASS:
			mHappyClassLayout.setVisibility(View.VISIBLE);
			mInfoLayout.setVisibility(View.GONE);
			mArrpoveLayout.setVisibility(View.GONE);
			break;
		case TAB_INFO_WINDOW:
			mHappyClassLayout.setVisibility(View.GONE);
			mInfoLayout.setVisibility(View.VISIBLE);
			mArrpoveLayout.setVisibility(View.GONE);
			break;
		// Each switch to this tab re-requests the "2" pending list, which starts the two-round
		// fetch in case HEAD_TEACHER_GET_WAIT_PARENT.
		case TAB_CLASS_MANAGEMENT:
			mHappyClassLayout.setVisibility(View.GONE);
			mInfoLayout.setVisibility(View.GONE);
			mArrpoveLayout.setVisibility(View.VISIBLE);
			// get approve list
			TeacherManagerLogic.getInstance().setHandler(mHandler).getWaitParentList("2",
					UserManager.getInstance().getKindergartonId(), UserManager.getInstance().getClassId());
			break;
		}
		// Without this, the publish item would keep the visibility it had on the previous tab.
		getActivity().invalidateOptionsMenu();

	}

	/**
	 * Registers the receiver that onPause removes, refreshes the markers, then fetches again only
	 * the lists whose change flags are set. The approve flag is left set here and cleared only by
	 * the second-round reply. The notice and column flags are cleared as soon as their request is
	 * sent, before any reply arrives.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			getActivity().registerReceiver(newNoticeReceiver, newNoticeIntentFilter);
		}
		checkNewNotice();
		if (SharePreferUtil.getIsApproveDataChange()) {
			TeacherManagerLogic.getInstance().setHandler(mHandler).getWaitParentList("2",
					UserManager.getInstance().getKindergartonId(), UserManager.getInstance().getClassId());
		}
		if (SharePreferUtil.getIsNoticeDataChange()) {
			ClassManagerLogic.getInstance().setHandler(mHandler)
					.getHeadTeacherNoticeList(UserManager.getInstance().getClassId());
			SharePreferUtil.saveIsNoticeDataChang(false);
		}
		if (SharePreferUtil.getIsColumnDataChange()) {
			ClassManagerLogic.getInstance().setHandler(mHandler)
					.getPrinCloumn(UserManager.getInstance().getKindergartonId());
			SharePreferUtil.saveIsColumnDataChang(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			getActivity().unregisterReceiver(newNoticeReceiver);
		}
	}

	/**
	 * Resets the date label and requests the class photos for today in GMT+8. Time.month is
	 * zero-based, hence the +1. The parts aren't zero-padded, so month index 2 and day 5 give
	 * year-3-5.
	 */
	private void getTodayPic() {
		Time time = new Time("GMT+8");
		if (mDataText != null) {
			mDataText.setText("其他日期");
		}
		time.setToNow();
		ClassManagerLogic.getInstance().setHandler(mHandler)
				.getClasPic(ClasId, time.year + "-" + (time.month + 1) + "-" + time.monthDay);
	}

	/**
	 * Shows each new-notice marker whose stored flag is true, and does nothing until both marker
	 * views have been found.
	 */
	private void checkNewNotice() {
		if (headmasterNotice != null && teacherNotice != null) {

			if (SharePreferUtil.getBooleanDataFromSharePreference("isNewHeadMasterNotice")) {
				headmasterNotice.setVisibility(View.VISIBLE);
			} else {
				headmasterNotice.setVisibility(View.GONE);
			}

			if (SharePreferUtil.getBooleanDataFromSharePreference("isNewTeacherNotice")) {
				teacherNotice.setVisibility(View.VISIBLE);
			} else {
				teacherNotice.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Dispatches replies by request type in msg.arg1, with the status in msg.arg2. A reply that
	 * arrives while no activity is attached is dropped, since the toasts and adapters below need
	 * one.
	 */
	@Override
	protected void doHandlerMessage(Message msg) {
		super.doHandlerMessage(msg);
		if (getActivity() != null) {
			// Any reply except an upload (UPDATE_PIC) that fails gets one generic failure
			// toast and skips the switch. Upload replies always reach their case, which handles its
			// own failure.
			if (msg.arg1 != HTTPConstant.UPDATE_PIC && msg.arg2 == HTTPConstant.GET_MESSAGE_ERROR) {
				Toast.makeText(HiApplication.getContext(), "获取失败，请重试", Toast.LENGTH_LONG).show();
			} else {
				switch (msg.arg1) {
				case HTTPConstant.UPDATE_PIC:
					// Success needs the success status, a reply object and rc 200; today's photos
					// are then reloaded so the new upload shows.
					if (msg.arg2 == HTTPConstant.GET_MESSAGE_SUCCESS && msg.obj != null && ((CommonResult) msg.obj).getRc() == 200) {
						Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
						getTodayPic();
					} else {
						Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
					}
					break;
				case HTTPConstant.GET_HEAD_TEACHER_NOTICE_LIST:
					GetHeadTeacherNoticeListEntity noticeEntity = (GetHeadTeacherNoticeListEntity) msg.obj;
					// On any other rc the list keeps whatever adapter it already had.
					if (noticeEntity.getRc() == 200) {
						mHeadTeacherNoticeListListView.setVisibility(View.VISIBLE);
						mHeadTeacherNoticeListListView
								.setAdapter(new TeacherNoticeAdapter(getActivity(), noticeEntity.getListData()));
						UIUtil.setListViewHeightBasedOnChildren(mHeadTeacherNoticeListListView);
					}
					break;
				case HTTPConstant.MASTER_GET_PRIN_CLOUMNS:
					MasterGetPrincloumnListEntity masterEntity = (MasterGetPrincloumnListEntity) msg.obj;
					if (masterEntity.getRc() == 200) {
						mMasterColumnListView.setVisibility(View.VISIBLE);
						mMasterColumnListView
								.setAdapter(new MasterColumnAdapter(getActivity(), masterEntity.getListData()));
						UIUtil.setListViewHeightBasedOnChildren(mMasterColumnListView);
					}
					break;
				case HTTPConstant.GET_CLASS_ROOM_PIC_LIST:
					GetClassPicInfoListEntity entity = (GetClassPicInfoListEntity) msg.obj;
					if (entity.getRc() == 200) {
						// A null list and an empty list both swap the grid for the no-photo hint.
						if (null == entity.getListData() || entity.getListData().size() == 0) {
							mPicGrid.setVisibility(View.GONE);
							noPicHint.setVisibility(View.VISIBLE);
						} else {
							mPicGrid.setVisibility(View.VISIBLE);
							noPicHint.setVisibility(View.GONE);
							mPicGrid.setAdapter(new ClassPicAdapter(getActivity(), entity.getListData()));
						}

					}
					break;
				case HTTPConstant.HEAD_TEACHER_GET_WAIT_PARENT:
					GetHeadTeacherWaitParentListEntity unApproveEntity = (GetHeadTeacherWaitParentListEntity) msg.obj;
					if (unApproveEntity.getRc() == 200) {
						// The first reply flips the flag and requests the "0" list without calling
						// setHandler again. The second reply resets the flag so that the next
						// refresh starts from round one, and clears the change flag so that
						// onResume stops fetching again.
						if (!isGetApproveList) {
							isGetApproveList = true;
							LogUtil.v("key_up",
									"the unApprove adapter size is : " + unApproveEntity.getListData().size());
							TeacherManagerLogic.getInstance().getWaitParentList("0",
									UserManager.getInstance().getKindergartonId(),
									UserManager.getInstance().getClassId());
						} else {
							isGetApproveList = false;
							LogUtil.v("key_up",
									"the Approve adapter size is : " + unApproveEntity.getListData().size());
							SharePreferUtil.saveIsApproveDataChang(false);
						}
					}
					break;
				case HTTPConstant.GET_BAIDU_TEMPERATURE:
					BaiduWeather weather = (BaiduWeather) msg.obj;
					// Only the first result and the first day of its weather data are used.
					if (weather.getStatus().equals("success")) {
						BaiduWeather.Results.WeatherData weatherData = weather.getResults().get(0).getWeather_data()
								.get(0);
						mTemperatureText.setText(weatherData.getTemperature());
						mPMText.setText("空气质量 " + weather.getResults().get(0).getPm25());
						mWeatherText.setText(weatherData.getWeather());
						String data = weatherData.getDate();
						// The text between the full-width colon and ")" is the current
						// temperature. For "ab：31)" the colon is at 2, so index is 3 and endIndex
						// is 5, giving "31". With no colon, index becomes 0; with no ")", endIndex
						// is -1 and the label is left unchanged.
						int index = data.indexOf("：") + 1;
						int endIndex = data.indexOf(")");
						if (endIndex > index) {
							String temp = data.substring(index, endIndex);
							LogUtil.v("key_on", " the weather temp date is : " + temp);
							mRealTimeTemperatureText.setText(temp);
						}
						// Hours 6 through 18 inclusive use the day icon, so 18:59 still counts as
						// day and 19:00 switches to night.
						int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
						if (hour <= 18 && hour >= 6) {
							ImageDownloaderDelegate.imageDataLoaded(mWeatherImage,
									weather.getResults().get(0).getWeather_data().get(0).getDayPictureUrl());
						} else {
							ImageDownloaderDelegate.imageDataLoaded(mWeatherImage,
									weather.getResults().get(0).getWeather_data().get(0).getNightPictureUrl());
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Clears the stored flag as well as the marker, so a later checkNewNotice from onResume or the
	 * receiver keeps the marker hidden.
	 */
	private void disShowTeacherNotice() {
		SharePreferUtil.saveBooleanToSharePrefer("isNewTeacherNotice", false);
		teacherNotice.setVisibility(View.GONE);
	}

	/**
	 * Same as disShowTeacherNotice, for the headmaster marker and its own flag.
	 */
	private void disShowMasterNotice() {
		SharePreferUtil.saveBooleanToSharePrefer("isNewHeadMasterNotice", false);
		headmasterNotice.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_picture_text:
			Toast.makeText(getContext(), "正在获取今日图片", Toast.LENGTH_SHORT).show();
			getTodayPic();
			break;

		case R.id.take_picture_text:
			takePhoto();
			break;

		case R.id.another_day_text:
			selectDate(mDataText);
			break;

		// Tapping the header clears its new marker and toggles the list. Each opening fetches the
		// list again, while closing only hides it.
		case R.id.master_column_layout:
			disShowMasterNotice();
			isColumnOpen = !isColumnOpen;
			LogUtil.v("key_up", "master_column_layout the kg id is : " + UserManager.getInstance().getKindergartonId());
			if (isColumnOpen) {
				mMasterColumnListView.setVisibility(View.VISIBLE);
				ClassManagerLogic.getInstance().setHandler(mHandler)
						.getPrinCloumn(UserManager.getInstance().getKindergartonId());
			} else {
				mMasterColumnListView.setVisibility(View.GONE);
			}
			break;
		case R.id.head_teacher_notice_layout:
			disShowTeacherNotice();
			isNoticeOpen = !isNoticeOpen;
			LogUtil.v("key_up", "head_teacher_notice_layout the kg id is : " + UserManager.getInstance().getClassId());
			if (isNoticeOpen) {
				mHeadTeacherNoticeListListView.setVisibility(View.VISIBLE);
				ClassManagerLogic.getInstance().setHandler(mHandler)
						.getHeadTeacherNoticeList(UserManager.getInstance().getClassId());
			} else {
				mHeadTeacherNoticeListListView.setVisibility(View.GONE);
			}
			break;
		case R.id.parent_chat_layout:
			// Chat needs a group id; with one, ChatActivity is opened with chatType 2 and that
			// group id.
			if (TextUtils.isEmpty(UserManager.getInstance().getHxGroupId())) {
				Toast.makeText(getActivity(), "您还没有选择任何班级加入！", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChatActivity.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("groupId", UserManager.getInstance().getHxGroupId());
				startActivity(intent);
			}

		default:
			break;
		}
	}

	/**
	 * Shows the date wheel on mDataText. OK requests photos for whatever text tempText then shows,
	 * so that text is the date sent. Cancel restores the "another day" label.
	 */
	private void selectDate(TextView tempText) {
		DateSelect select = new DateSelect(getContext());
		select.show(mDataText);
		select.setClickListener(new CommonWheelView.CommonWheelClickListener() {
			@Override
			public void onOkBtnClicked() {
				String date = tempText.getText().toString();
				ClassManagerLogic.getInstance().setHandler(mHandler).getClasPic(ClasId, date);
			}

			@Override
			public void onCancelBtnClicked() {
				tempText.setText(getResources().getString(R.string.anoter_day_picture));
			}
		});

	}

	/**
	 * Absolute path of the latest capture file; createImageFile sets it, and compressPhoto,
	 * galleryAddPic and the upload in onActivityResult read it.
	 */
	String mCurrentPotoPath;
	private Uri photoUri;

	/**
	 * Makes a uniquely named .jpg in the app folder on external storage; createTempFile inserts a
	 * generated number between the timestamp prefix and the suffix, so two captures in the same
	 * second still differ. mkdir creates only the last folder, and if the folder is still missing,
	 * createTempFile throws IOException.
	 */
	private File createImageFile() throws IOException {
		// Create an image file name

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		String storagePath = Environment.getExternalStorageDirectory() + File.separator + CommonConstant.EXTERNAL_STORAGE;
		File storageDir = new File(storagePath);
		if (!storageDir.exists()) {
			storageDir.mkdir();
		}
		File image = File.createTempFile(imageFileName, /* prefix */
				".jpg", /* suffix */
				storageDir /* directory */
		);
		mCurrentPotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Needs mounted external storage. The camera writes the full image into photoFile, passed as
	 * EXTRA_OUTPUT, so onActivityResult reads the file rather than the result intent. If no file
	 * could be made, the camera is not launched.
	 */
	private void takePhoto() {
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (photoFile != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				startActivityForResult(intent, 1);
			}
		} else {
			Toast.makeText(getActivity(), "内存卡不存在", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens PublishInfoActivity; the item is visible only where onPrepareOptionsMenu allows
		// it.
		if (item.getItemId() == MENU_PUBLISH_ID) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PublishInfoActivity.class);
			startActivity(intent);
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Always shown in the action bar when visible; onPrepareOptionsMenu decides whether it is
		// visible.
		menu.add(0, MENU_PUBLISH_ID, 0, "发布").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The item is visible only to headmasters and main teachers, and only on the info tab.
		MenuItem menuItem = menu.findItem(MENU_PUBLISH_ID);
		int userType = UserManager.getInstance().getUserType();

		if (userType == User.USER_TYPE_HEADMASTER || userType == User.USER_TYPE_MAIN_TEACHER) {
			if (currentTab == TAB_INFO_WINDOW) {
				menuItem.setVisible(true);
			} else {
				menuItem.setVisible(false);
			}
		} else {
			menuItem.setVisible(false);
		}
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Asks the media scanner to index the saved photo so that gallery apps list it; any failure,
	 * such as a missing activity, is only printed.
	 */
	private void galleryAddPic() {
		try {
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File f = new File(mCurrentPotoPath);
			Uri contentUri = Uri.fromFile(f);
			mediaScanIntent.setData(contentUri);
			getActivity().sendBroadcast(mediaScanIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			LogUtil.v("key_up", "the photo uri is : " + photoUri);
			compressPhoto();
			galleryAddPic();
			ClassManagerLogic.getInstance().setHandler(mHandler).uploadClassPic(new File(mCurrentPotoPath),
					UserManager.getInstance().getClassId(), HTTPConstant.PIC_TYPE_CLAS_PIC, "0");
		}
	}

	/**
	 * Re-encodes the captured photo in place as JPEG; a photo that can't be decoded is left as it
	 * is. Any exception is only logged.
	 */
	private void compressPhoto() {
		try {
			Bitmap bitmap = null;
			int compressPercent = 100;
			File file = new File(mCurrentPotoPath);
			// Quality drops with the size in whole KB: 1,100,000 bytes is 1074 KB, giving 25;
			// 600,000 is 585, giving 50; 400,000 is 390, giving 75; 300 KB or less keeps 100.
			if (file.length() / 1024 > 1000) {
				compressPercent = 25;
			} else if (file.length() / 1024 > 500) {
				compressPercent = 50;
			} else if (file.length() / 1024 > 300) {
				compressPercent = 75;
			}
			try {
				FileInputStream in = new FileInputStream(file);
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			if (bitmap == null) {
				return;
			}
			// The file is opened for writing only after the whole bitmap has been decoded into
			// memory, and it is then overwritten with the JPEG.
			FileOutputStream fos = new FileOutputStream(mCurrentPotoPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressPercent, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			Log.e("MyLog", e.toString());
		}
	}

	/**
	 * Re-reads the new-notice flags on each matching broadcast; it is registered only from
	 * onResume until onPause.
	 */
	private class NewNoticeBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			checkNewNotice();
		}
	}
}
