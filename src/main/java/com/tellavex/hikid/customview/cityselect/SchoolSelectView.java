/*
 * Shows a three-column picker with cities on the left, areas in the center and schools on the
 * right. Each setXxxData call builds a fresh adapter and click listener for its column. A tap
 * checks the row, empties the adapters of the columns to its right and reports the picked name and
 * code through OnCityItemClickListener. setIsSelectCity hides the right column and sets the flag
 * that setCenterData reads when it builds the center adapter, so it has to run first to take
 * effect.
 */
package com.tellavex.hikid.customview.cityselect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.entity.json.CityInfo;
import com.tellavex.hikid.entity.json.GetCityAreaListEntity.CityAreaInfo;
import com.tellavex.hikid.entity.json.GetSchoolListEntity.SchoolInfo;

import java.util.ArrayList;

public class SchoolSelectView extends LinearLayout{
	private Context mContext;
	private LinearLayout mSelectLayout;
	private ListView mLeftListView, mCenterListView, mRightListView;
	private OnCityItemClickListener mListener;
	/**
	 * Read only in setCenterData and passed on to the new area adapter.
	 */
	private boolean isShowCityAreaArrow;
	
	public void setOnCityItemClickListener(OnCityItemClickListener listener) {
		this.mListener = listener;
	}

	public SchoolSelectView(Context context) {
		super(context);
		init(context);
	}
	
	public SchoolSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SchoolSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * With the right list gone the weight sum drops from 4.0 to 2.0, so the two remaining columns
	 * can fill the width.
	 */
	public void setIsSelectCity(boolean isSelectCity) {
		if (isSelectCity) {
			mRightListView.setVisibility(View.GONE);
			mSelectLayout.setWeightSum(2.0f);
		} else {
			mSelectLayout.setWeightSum(4.0f);
			mRightListView.setVisibility(View.VISIBLE);
		}
		// Area rows show an arrow only when a school column follows them.
		isShowCityAreaArrow = isSelectCity ? false : true;
	}
	
	private void init(Context context) {
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		// Inflating with this as root attaches the layout directly to this view.
		View view = LayoutInflater.from(mContext).inflate(R.layout.school_select_view, this);
		mSelectLayout = (LinearLayout) view.findViewById(R.id.school_select_layout);
		this.mLeftListView = (ListView) view.findViewById(R.id.left_listView);
		this.mCenterListView = (ListView) view.findViewById(R.id.center_listView);
		this.mRightListView = (ListView) view.findViewById(R.id.right_listView);
	}
	
	/**
	 * Null data is ignored, and the old adapter and listener stay in place.
	 */
	public void setLeftData(final ArrayList<CityInfo> data) {
		if (data != null) {
			final CityCheckedListAdapter adapter = new CityCheckedListAdapter(mContext, data);
			mLeftListView.setAdapter(adapter);
			mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position is stored before the view is painted, so a later getView keeps
					// the same row grey.
					adapter.setCheckedPosition(position);
					adapter.setCheckedView(view);
					// Downstream columns are cleared only when a listener is set.
					if (mListener != null) {
						// The cast works because setCenterData is the only code here that gives
						// the center list an adapter.
						if (mCenterListView.getAdapter() != null) {
							((CityAreaCheckedListAdapter) mCenterListView.getAdapter()).clearAllView();
						}
						if (mRightListView.getAdapter() != null) {
							((SchoolCheckedListAdapter) mRightListView.getAdapter()).clearAllView();
						}
						// data is the list captured when this listener was built, so position
						// indexes that list.
						mListener.onCityItemClick(data.get(position).getCityName(), data.get(position).getCityCode());
					}
				}
			});
		}
	}
	
	public void setCenterData(final ArrayList<CityAreaInfo> data) {
		if (data != null) {
			final CityAreaCheckedListAdapter adapter = new CityAreaCheckedListAdapter(mContext, data);
			adapter.SetIsShowArrow(isShowCityAreaArrow);
			mCenterListView.setAdapter(adapter);
			mCenterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					adapter.setCheckedPosition(position);
					adapter.setCheckedView(view);
					if (mListener != null) {
						// Picking a new area empties only the school column.
						if (mRightListView.getAdapter() != null) {
							((SchoolCheckedListAdapter) mRightListView.getAdapter()).clearAllView();
						}
						mListener.onCityAreaItemClick(data.get(position).getCityAreaName(), data.get(position).getCityAreaCode());
					}
				}
			});
		}
	}
	
	public void setRightData(final ArrayList<SchoolInfo> data) {
		if (data != null) {
			final SchoolCheckedListAdapter adapter = new SchoolCheckedListAdapter(mContext, data);
			mRightListView.setAdapter(adapter);
			mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					adapter.setCheckedPosition(position);
					adapter.setCheckedView(view);
					if (mListener != null) {
						// The kindergarten name and id are reported as the school name and id.
						mListener.onSchoolItemClick(data.get(position).getKgName(), data.get(position).getKgId());
					}
				}
			});
		}
	}
	
	/**
	 * Called once per tap, from the column that was tapped.
	 */
	public interface OnCityItemClickListener {
		void onCityItemClick(String cityName, final String cityCode);
		
		void onCityAreaItemClick(String cityAreaName, final String cityAreaCode);
		
		void onSchoolItemClick(String schoolName, final String schoolId);
	}
}
