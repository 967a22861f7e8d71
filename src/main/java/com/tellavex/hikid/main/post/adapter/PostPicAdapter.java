/*
 * Shows a list of image URLs as square, center-cropped image cells. The constructor fixes one cell
 * size so that four cells and five 10dp gaps fill the screen width. getView reuses or creates a
 * padded ImageView, applies that size and hands it to loadImage. loadImage asks Picasso to decode
 * at the same size.
 */
package com.tellavex.hikid.main.post.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.base.MyBaseAdapter;
import com.tellavex.hikid.utils.UIUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PostPicAdapter extends MyBaseAdapter<String> {

	/**
	 * Side length in pixels, shared by the layout params and the Picasso resize so the decoded
	 * bitmap matches the cell exactly.
	 */
	private int mItemWidth;

	public PostPicAdapter(List<String> data, Context context) {
		super(data, context);
		// If the 10dp gap converts to 30 px, a 1080 px wide screen gives (1080 - 5 * 30) / 4 = 232
		// px per cell.
		mItemWidth = (context.getResources().getDisplayMetrics().widthPixels
				- UIUtil.dip2px(context, 10.0F) * 5) / 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(10, 10, 10, 10);
			convertView = imageView;
		}

		// Applied on every bind, not only on creation, so a recycled view always gets the square
		// size.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				mItemWidth, mItemWidth);
		convertView.setLayoutParams(params);
		loadImage(context, (ImageView) convertView, data.get(position),
				R.drawable.default_image);
		return convertView;
	}

	public void loadImage(Context context, ImageView imageView,
			String remoteUrl, int defaultRes) {
		// An empty or null URL falls back to the local drawable, and a resource id of 0 leaves
		// nothing to show, so it is rejected.
		if (TextUtils.isEmpty(remoteUrl)) {
			if (defaultRes == 0)
				throw new IllegalArgumentException(
						"both remoteUrl and defaultRes are null");
			Picasso.with(context).load(defaultRes)
					.resize(mItemWidth, mItemWidth).centerCrop()
					.into(imageView);
		} else {
			// Shows defaultRes while the remote image loads.
			Picasso.with(context).load(remoteUrl).placeholder(defaultRes)
					.resize(mItemWidth, mItemWidth).centerCrop()
					.into(imageView);

		}
	}
}
