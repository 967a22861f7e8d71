/*
 * Feeds a grid of class photos. Each cell loads the small image URL through
 * ImageDownloaderDelegate with a placeholder. A click starts ImageShowActivity with the full-size
 * URLs of all photos and the tapped index.
 */
package com.tellavex.hikid.main.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tellavex.hikid.R;
import com.tellavex.hikid.entity.json.GetClassPicInfoListEntity.ClassPicInfo;
import com.tellavex.hikid.main.showImage.ImageShowActivity;
import com.tellavex.hikid.utils.ImageDownloaderDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级图片的九宫格：正方形小图，点击后全屏查看大图
 */
public class ClassPicAdapter extends BaseAdapter {

	private Context context;
	private List<ClassPicInfo> data;

	public ClassPicAdapter(Context context, List<ClassPicInfo> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid instead of failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public ClassPicInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled cells are always the square ImageView built below, so this cast holds.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// 高度跟随列宽，保持正方形
			imageView = new ImageView(context) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passing the width spec as the height makes each cell as tall as its column
					// is wide.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(4, 4, 4, 4);
		}
		ImageDownloaderDelegate.imageDataLoaded(imageView, data.get(position).getPicUrlSmall(), R.drawable.default_image);
		// The listener is replaced on every bind, so a recycled cell opens its current position.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> urls = new ArrayList<String>();
				// Built at click time from the whole list, so the viewer can page through every
				// photo starting from the tapped one.
				for (ClassPicInfo info : data) {
					urls.add(info.getPicUrl());
				}
				Intent intent = new Intent(context, ImageShowActivity.class);
				intent.putExtra("list", urls);
				intent.putExtra("position", position);
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
