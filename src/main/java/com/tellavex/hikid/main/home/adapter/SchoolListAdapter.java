/*
 * Binds each SchoolInfo in the list to a recycled row that shows the school's logo, name and "city
 * area" address. Tapping a row opens SchoolDetailActivity with that school's kgId. getView reuses
 * inflated rows through a Holder kept in the view's tag. loadImage fetches the logo with Picasso
 * and falls back to a bundled default drawable.
 */
package com.tellavex.hikid.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.MyBaseAdapter;
import com.tellavex.hikid.entity.SchoolInfo;
import com.tellavex.hikid.main.school_detail.SchoolDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SchoolListAdapter extends MyBaseAdapter<SchoolInfo> {

	public SchoolListAdapter(List<SchoolInfo> data, Context context) {
		super(data, context);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Holder holder;
		// Only a fresh row is inflated and has its child views looked up. Recycled rows bring
		// their Holder in the tag, so findViewById runs once per row view.
		if (view == null) {
		    view = LayoutInflater.from(context).inflate(R.layout.school_list_item, null);
		    holder = new Holder();
		    holder.PicImage = (ImageView) view.findViewById(R.id.school_iv);
		    holder.addressText = (TextView) view.findViewById(R.id.school_address_text);
		    holder.schoolName = (TextView) view.findViewById(R.id.school_name_text);
		    view.setTag(holder);
		} else {
		    holder = (Holder) view.getTag();
		}
		final SchoolInfo info = data.get(position);
		// City and area are joined by one space, e.g. city "A" and area "B" show as "A B".
		holder.addressText.setText(info.getKgCityName() + " " + info.getKgCityAreaName());
		holder.schoolName.setText(info.getKgName());
		loadImage(holder.PicImage, info.getKgLogImgUrl());
		// The listener is set again on every bind, so a recycled row opens the school now at this
		// position, not the one it showed before. info is final so the anonymous listener can
		// capture it.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SchoolDetailActivity.class);
				intent.putExtra("kgId", info.getKgId());
				context.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * 加载图片
	 * @param imageView
	 * @param imageUrl
	 */
	private void loadImage(ImageView imageView, String imageUrl) {
		// A null or empty URL loads the default drawable directly. Otherwise the same drawable is
		// the placeholder while the URL loads. Both paths resize to 200x200 pixels.
		if(TextUtils.isEmpty(imageUrl)) {
			Picasso.with(context).load(R.drawable.default_image).resize(200,200).into(imageView);
		} else
        Picasso.with(context).load(imageUrl).placeholder(R.drawable.default_image).resize(200,200).
        into(imageView);
	}
	/**
	 * Caches the three child views of one row so that rebinding skips the view lookups.
	 */
	class Holder {
		private ImageView PicImage;
		private TextView addressText;
		private TextView schoolName;
	}

}
