/*
 * Backs a single-choice list of city names. getView highlights the row whose position equals
 * mCheckedPosition, and setCheckedView moves the highlight directly on views by turning off the
 * last highlighted view and lighting the new one. Neither setter calls the other, so callers use
 * setCheckedPosition for rows drawn later and setCheckedView for the row already on screen.
 */
package com.tellavex.hikid.customview.cityselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.entity.json.CityInfo;

import java.util.ArrayList;

/**
 * 城市列的适配器，结构同 CityAreaCheckedListAdapter：一次只选中一行，按位置重绘、按上次的视图取消高亮。
 */
public class CityCheckedListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<CityInfo> mCityData;
	/**
	 * The view most recently highlighted, either by setCheckedView or by getView; because rows are
	 * recycled it may now show a different position.
	 */
	private View mLastCheckedView = null;
	/**
	 * -1 表示没有选中行。
	 */
	private int mCheckedPosition = -1;

	public CityCheckedListAdapter(Context context, ArrayList<CityInfo> cityData) {
		super();
		this.mContext = context;
		this.mCityData = cityData;
	}

	/**
	 * Only affects rows drawn afterwards; nothing is redrawn here.
	 */
	public void setCheckedPosition(int position) {
		this.mCheckedPosition = position;
	}

	public void setCheckedView(View view) {
		setViewSelected(mLastCheckedView, false);
		setViewSelected(view, true);
	}

	/**
	 * Paints both the row and its textView1, grey when selected and white otherwise; a null view
	 * is ignored, which covers the first setCheckedView call when no view has been highlighted
	 * yet.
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
		// Holds the caller's list object itself, so a null list fails here, and caller changes
		// appear after notifyDataSetChanged.
		return mCityData.size();
	}

	@Override
	public Object getItem(int position) {
		return mCityData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the inflater does not apply the layout params of the
			// item root.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_card_number, null);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 复用的行可能带着别的行的高亮，每次按位置重绘
		this.setViewSelected(convertView, mCheckedPosition == position);
		holder.name.setText(mCityData.get(position).getCityName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
	}

}
