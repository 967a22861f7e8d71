/*
 * Backs a list of city-area rows and keeps one row highlighted in grey. The checked position
 * decides the highlight each time a row is bound in getView. setCheckedView repaints the tapped
 * row at once and remembers that view, so the next tap can turn it back to white. setData swaps in
 * a new list and resets both the remembered view and the position, while clearAllView empties the
 * current list in place.
 */
package com.tellavex.hikid.customview.cityselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.entity.json.GetCityAreaListEntity.CityAreaInfo;

import java.util.ArrayList;

public class CityAreaCheckedListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<CityAreaInfo> mCityAreaData;
	/**
	 * The view last painted grey, kept only so the next selection can paint it white again; it is
	 * a view object, not a position.
	 */
	private View mLastCheckedView = null;
	/**
	 * -1 means no row is checked; getView compares every bound position with this value.
	 */
	private int mCheckedPosition = -1;
	/**
	 * When true, getView makes each row's arrow image visible.
	 */
	private boolean isShowArrow;

	public CityAreaCheckedListAdapter(Context context, ArrayList<CityAreaInfo> cityAreaData) {
		super();
		this.mContext = context;
		this.mCityAreaData = cityAreaData;
	}

	/**
	 * Stores only the index; rows on screen change when setCheckedView runs or at the next getView
	 * pass.
	 */
	public void setCheckedPosition(int position) {
		this.mCheckedPosition = position;
	}
	
	/**
	 * Clears the very list object passed in, so the caller's list empties too.
	 */
	public void clearAllView() {
		if (mCityAreaData != null) {
			mCityAreaData.clear();
			notifyDataSetChanged();
		}
	}
	
	public void SetIsShowArrow(boolean isShowArrow) {
		this.isShowArrow = isShowArrow;
	}

	/**
	 * Resets the remembered view and the position so no stale highlight carries over to the new
	 * data.
	 */
	public void setData(ArrayList<CityAreaInfo> cityAreaData) {
		this.mCityAreaData = cityAreaData;
		this.mLastCheckedView = null;
		mCheckedPosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * Old row first, then new: if the same view is tapped twice it goes white and then grey, so it
	 * ends highlighted.
	 */
	public void setCheckedView(View view) {
		setViewSelected(mLastCheckedView, false);
		setViewSelected(view, true);
	}

	/**
	 * Paints both the row and its textView1, so the text background matches the row; only the
	 * selected branch updates mLastCheckedView.
	 */
	private void setViewSelected(View view, boolean selected) {
		if (view != null) {
			if (selected) {
				int color = mContext.getResources().getColor(R.color.select_city_grey);
				view.findViewById(R.id.textView1).setBackgroundColor(color);
				view.setBackgroundColor(color);
				mLastCheckedView = view;
			} else {
				view.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				view.findViewById(R.id.textView1).setBackgroundColor(mContext.getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public int getCount() {
		return mCityAreaData.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityAreaData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Builds a holder the first time a row view is created; recycled views bring their holder
		// back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_card_number, null);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views are repainted on every bind, so the highlight follows the position and
		// not the view object.
		this.setViewSelected(convertView, mCheckedPosition == position);
		holder.name.setText(mCityAreaData.get(position).getCityAreaName());
		if (isShowArrow) holder.arrowImage.setVisibility(View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView arrowImage;
	}

}
